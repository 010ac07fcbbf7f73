/*
 * Toggle button for transferring the selected stars' production, with three states: idle, choosing
 * a destination, and transferring. Checking it only enters the choosing state and shows a prompt.
 * setRedirecting is what actually marks it checked. Unchecking clears productionRedirect on every
 * selected star.
 */
package nl.dorlaren.exo.game.gamegui;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

public class RedirectButton extends TextButton {
	
	public static final float ANIMATION_SPEED = 10f;
	public static final String TXT_NOTREDIRECTING = "Transfer\nproduced\nships";
	public static final String TXT_SELECTING = "Transfer\nwhere?";
	public static final String TXT_REDIRECTING = "Cancel\ntransfer";
	
	private boolean selecting;
	private StarSelectionGui starSelectGui;

	public boolean isSelecting() {
		return selecting;
	}
	
	public RedirectButton(Skin skin, StarSelectionGui starSelectGui) {
		super(TXT_NOTREDIRECTING, skin);
		this.starSelectGui = starSelectGui;
		selecting = false;
		setWidth(150f);
	}
	
	@Override
	public void setChecked(boolean isChecked) {
		// While choosing, any setChecked call just leaves the choosing state; the checked flag
		// stays as it was and the prompt text is not changed.
		if (selecting)
			selecting = false;
		else if (!isChecked) {
			super.setChecked(false);
			selecting = false;
			setText(TXT_NOTREDIRECTING);
			for (int s = 0; s < starSelectGui.getSelected().size; s++)
				starSelectGui.getSelected().get(s).productionRedirect = null;
		} else {
			// super.setChecked is not called here, so the button stays unchecked until
			// setRedirecting(true).
			selecting = true;
			setText(TXT_SELECTING);
		}
	}

	@Override
	public void toggle() {
		// Routes taps through the overridden setChecked, so a tap while choosing cancels the
		// choice and a tap while transferring unchecks and clears the redirects.
		if (selecting)
			selecting = false;
		else
			setChecked(!isChecked());
	}

	public void setRedirecting(boolean active) {
		selecting = false;
		if (active) {
			super.setChecked(true);
			setText(TXT_REDIRECTING);
		} else {
			super.setChecked(false);
			setText(TXT_NOTREDIRECTING);
		}
	}

}
