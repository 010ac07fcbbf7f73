/*
 * Shows a modal, fixed 500 by 400 window centred on screen that lists missions in their given
 * order, marks missions already won with the difficulty of the recorded victory, and offers a
 * difficulty choice that starts at Normal. Back just removes the window. Play fires a ChangeEvent
 * on the window itself and then removes it. The owner reads getSelectedMission and getDifficulty
 * while handling that event. Both getters read the live widgets, and list indices match the
 * missions array one to one.
 */
package nl.dorlaren.exo.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.missions.Mission;
import nl.dorlaren.exo.profile.Completion;
import nl.dorlaren.exo.profile.MissionCompletion;

public class SectorSelectWindow extends Window {

	
	/**
	 * The index is the difficulty value: getDifficulty returns the select box index and a saved
	 * MissionCompletion.difficulty is looked up here by the same index, so 0 is Easy and 3 is
	 * Extreme.
	 */
	public static final String[] DIFFICULTY = {
		"Easy", "Normal", "Hard", "Extreme"
	};
	
	
	private Array<Mission> missions;
	private List missionList;
	private SelectBox difficultyBox;
	
	
	public Mission getSelectedMission() {
		// Relies on the list holding exactly one entry per mission in the same order, which the
		// constructor builds from the same array.
		return missions.get(missionList.getSelectedIndex());
	}
	
	
	public int getDifficulty() {
		return difficultyBox.getSelectionIndex();
	}
	
	
	public SectorSelectWindow(Skin skin, Array<Mission> missions, Completion completion) {
		super("Select sector to conquer", skin);
		this.missions = missions;
		
		setModal(true);
		padTop(35);
		defaults().space(5);
		setSize(500, 400);		
		// Centres the window by subtracting half its fixed size; an 800 by 480 screen gives the
		// position 150, 40.
		setPosition(Gdx.graphics.getWidth() / 2 - 250, Gdx.graphics.getHeight() / 2 - 200);
		setMovable(false);
		
		String[] missionNames = new String[missions.size];
		for (int i = 0; i < missionNames.length; i++) {
			Mission mission = missions.get(i);
			missionNames[i] = mission.name;
			// Completion is keyed by mission name, so missions with the same name share one
			// record; a mission with a recorded difficulty of 2 is shown with the suffix " (Hard
			// victory)".
			if (completion.mission.containsKey(mission.name)) {
				MissionCompletion mc = completion.mission.get(mission.name);
				missionNames[i] += " (" + DIFFICULTY[mc.difficulty] + " victory)";
			}
		}
		
		missionList = new List(missionNames, skin);
		
		ScrollPane scrollPane = new ScrollPane(missionList, skin);
		// The vertical scrollbar is always shown and never fades; horizontal scrolling is not
		// forced.
		scrollPane.setForceScroll(false, true);
		scrollPane.setFadeScrollBars(false);
		
		Table container = new Table();
		container.add(scrollPane).fill().expand();
		// The list spans both columns of the next row, which holds the difficulty label and the
		// select box.
		add(container).colspan(2).fill().expand().row();

		scrollPane.layout();
		
		Label label = new Label("Difficulty: ", skin);		
		add(label).right();
		
		difficultyBox = new SelectBox(DIFFICULTY, skin);
		// Index 1 preselects Normal.
		difficultyBox.setSelection(1);
		add(difficultyBox).left().row();
		
		TextButton backButton = new TextButton("Back", skin);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				remove();
			}
		});
		add(backButton).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
		
		TextButton playButton = new TextButton("Play", skin);
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// The ChangeEvent targets the window itself, which MainMenuScreen's listener
				// recognises by actor identity; the window then leaves the stage.
				fire(new ChangeListener.ChangeEvent());
				remove();					
			}
		});
		add(playButton).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
	}
	
}
