/*
 * Window with a vertical slider for choosing what fraction of the ships orbiting the selected
 * stars to move. Every slider event recounts, per selected star, the human empire's orbiting ships
 * and how many the fraction picks. It then updates the "selected/total" label and hides the window
 * when no ships orbit. Callers read the chosen count through getSelectedNoShips.
 */
package nl.dorlaren.exo.game.gamegui;

import com.badlogic.gdx.scenes.scene2d.Event;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.StringBuilder;

import nl.dorlaren.exo.game.control.HumanPlayer;
import nl.dorlaren.exo.game.mechanics.GalaxyMechanics;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.lib.math.MathUtils;

public class ShipMoveGui extends Window {
    private StringBuilder countSb = new StringBuilder();
	private StarSelectionGui starSelect;
	private HumanPlayer player;
	private GalaxyMechanics mechanics;
	private int selectedNoShips;
	private int totalNoShips;
	private Slider slider;
	private Label countLabel;

	public ShipMoveGui(Skin skin, StarSelectionGui starSelect, HumanPlayer player, GalaxyMechanics mechanics) {
		super("", skin);
		this.starSelect = starSelect;
		this.player = player;
		this.mechanics = mechanics;
		
		add(new Label("Move", skin)).row();
		// Range 0 to 1 in steps of 0.001, so the value is the fraction of each star's ships to
		// pick.
		slider = new Slider(0f, 1.0f, 0.001f, true, skin);
		slider.addListener(new EventListener() {

			@Override
			public boolean handle(Event event) {
				update();
				return false;
			}

		});
		add(slider).height(250f).row();
		countLabel = new Label("1 / 1", skin);
		add(countLabel);
	}

	public float getSelectionFactor() {
		return slider.getValue();
	}

	public void setSelectionFactor(float factor) {
		slider.setValue(factor);
		update();
	}

	public int getSelectedNoShips() {
		// Guards the empty case, where the clamp's lower bound of 1 is above a total of 0.
		return totalNoShips > 0 ? selectedNoShips : 0;
	}

	public void update() {
		countShips();
		updateCountLabel();
		if (totalNoShips > 0)
			setVisible(true);
		else
			setVisible(false);
	}

	private void countShips() {
		float factor = slider.getValue();
		totalNoShips = 0;
		selectedNoShips = 0;
		for (int s = 0; s < starSelect.getSelected().size; s++) {
			Star star = starSelect.getSelected().get(s);
			int shipsHere = mechanics.getStarTmp().get(star).getNoOrbitingShips(player.empire);
			totalNoShips += shipsHere;
			if (shipsHere > 0) {
				// Each star with ships contributes at least one: 7 ships at factor 0.3 give 2 (2.1
				// truncated), and at factor 0 they give 1.
				shipsHere = (int) Math.max(1.0f, shipsHere * factor);
				selectedNoShips += shipsHere;
			}
		}
		// Keeps the count between 1 and the total. For example, two stars with 1 ship each at
		// factor 0 give 2/2.
		selectedNoShips = MathUtils.clamp(selectedNoShips, 1, totalNoShips);
	}

	private void updateCountLabel() {
		// Reuses one StringBuilder so the label can be refreshed on every slider event without
		// building new strings.
		countSb.setLength(0);
		countSb.append(selectedNoShips);
		countSb.append("/");
		countSb.append(totalNoShips);
		countLabel.setText(countSb);
	}

}
