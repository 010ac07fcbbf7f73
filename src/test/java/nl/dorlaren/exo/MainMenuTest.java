/*
 * Drives one running ExoGame through its main menu with the static helpers of AppDriver, checking
 * screens, widgets, saved files and preferences. The tests run in name order on the same game, so
 * each one starts where the one before left the game, and g12 must sort last because it ends the
 * program. The class setup removes both profile files and writes the volume preferences before the
 * game starts, so the first test sees no save and known volumes. play is public and static because
 * GameTest starts its games through it.
 */
package nl.dorlaren.exo;

import static nl.dorlaren.lib.game.AppDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.lwjgl.LwjglPreferences;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import nl.dorlaren.exo.game.GameScreen;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.init.LoadingScreen;
import nl.dorlaren.exo.mainmenu.MainMenuScreen;
import nl.dorlaren.exo.mainmenu.SectorSelectWindow;
import nl.dorlaren.exo.options.OptionsScreen;
import nl.dorlaren.exo.profile.Completion;
import nl.dorlaren.exo.profile.MissionCompletion;
import nl.dorlaren.exo.profile.SaveLoad;

/**
 * The game's main menu jobs, in order on one running game: exit comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MainMenuTest {

	/**
	 * Filled in once during setup, because by the time g01 runs the assets may already be loaded
	 * and the loading screen gone.
	 */
	static boolean startedWithLoadingScreen;

	@BeforeClass
	public static void startGame() throws Exception {
		// With no save file, Continue starts disabled. With no completion file, the mission list
		// starts without victories.
		new File(SaveLoad.SAVE_FILE).delete();
		new File(SaveLoad.COMPLETION_FILE).delete();
		// Flushed before start so that create reads 0.4, 0.6 and 0.8, the values g01 expects back.
		// That only holds if the game reads its preferences under this same name.
		Preferences prefs = new LwjglPreferences("exo-preferences");
		prefs.putFloat("musicVolume", 0.4f);
		prefs.putFloat("guiVolume", 0.6f);
		prefs.putFloat("effectsVolume", 0.8f);
		prefs.flush();
		start(new ExoGame());
		// Checked right after start, while asset progress is still below 1.
		startedWithLoadingScreen = run(() -> screen() instanceof LoadingScreen && game().getAssets().getProgress() < 1);
	}

	/**
	 * The cast reaches ExoGame's own getMusic, which AbstractGame lacks.
	 */
	static ExoGame exo() {
		return (ExoGame) game();
	}

	/**
	 * The mission is an index into the sector list (0 First contact, 1 Three suns) and the
	 * difficulty an index into the select box (0 Easy, 1 Normal, 2 Hard, 3 Extreme), as g02 lists
	 * them. Play is looked up inside the window.
	 */
	public static GameScreen play(int mission, int difficulty) throws Exception {
		waitForScreen(MainMenuScreen.class);
		click("New\ngame");
		SectorSelectWindow window = find(SectorSelectWindow.class);
		pick(find(List.class), mission);
		choose(find(SelectBox.class), difficulty);
		click(find(window, "Play"));
		return waitForScreen(GameScreen.class);
	}

	@Test
	public void g01StartLoadsAssetsThenShowsMenuWithMusicAtStoredVolume() throws Exception {
		assertTrue(startedWithLoadingScreen);
		waitForScreen(MainMenuScreen.class);
		assertEquals(1f, game().getAssets().getProgress(), 0);
		// Disabled because the setup deleted the save file.
		assertTrue(((TextButton) find("Continue\ngame")).isDisabled());
		find("New\ngame");
		find("Options");
		find("Exit");
		assertTrue(exo().getMusic().isPlaying());
		assertTrue(exo().getMusic().isLooping());
		assertEquals(0.4f, exo().getMusic().getVolume(), 0.001f);
		assertEquals(0.6f, game().guiVolume, 0.001f);
		assertEquals(0.8f, game().effectsVolume, 0.001f);
	}

	@Test
	public void g02NewGameListsMissionsAndStartsTheChosenOne() throws Exception {
		// onReactivate is what changeScreen calls on the screen below when the top one leaves, so
		// calling it here makes the menu reread the completion stored just before.
		perform(() -> {
			Completion completion = new Completion();
			MissionCompletion mc = new MissionCompletion();
			mc.mission = "Three suns";
			mc.difficulty = 2;
			completion.mission.put(mc.mission, mc);
			SaveLoad.saveCompletion(completion);
			screen().onReactivate();
		});
		click("New\ngame");
		// The stored difficulty 2 shows as a Hard victory behind the mission name.
		assertArrayEquals(new String[] { "First contact", "Three suns (Hard victory)" }, find(List.class).getItems());
		SelectBox difficulty = find(SelectBox.class);
		assertArrayEquals(new String[] { "Easy", "Normal", "Hard", "Extreme" }, difficulty.getItems());
		assertEquals("Normal", difficulty.getSelection());
		click("Back");
		assertNull(find(SectorSelectWindow.class));

		// The empty save written here must be gone once a new game starts, which the check after
		// Play proves.
		perform(() -> {
			SaveLoad.saveGame(new nl.dorlaren.exo.profile.SaveGalaxy());
		});
		click("New\ngame");
		// Nothing is picked, so the defaults play: the first mission on Normal, where the second
		// empire's production is 0.75.
		click(find(find(SectorSelectWindow.class), "Play"));
		GameScreen screen = waitForScreen(GameScreen.class);
		assertFalse(run(SaveLoad::saveExists));
		Galaxy galaxy = screen.getGalaxy();
		assertEquals("First contact", galaxy.missionName);
		assertEquals(0.75f, galaxy.empires.get(1).productionEffectiveness, 0);
		// A new game centres the camera on the first star.
		assertEquals(galaxy.stars.get(0).position.x, game().camera.position.x, 0.01f);
		assertEquals(galaxy.stars.get(0).position.y, game().camera.position.y, 0.01f);
		click("Menu");

		// Three suns on Hard, where the second empire's production is 1.
		galaxy = play(1, 2).getGalaxy();
		assertEquals("Three suns", galaxy.missionName);
		assertEquals(1f, galaxy.empires.get(1).productionEffectiveness, 0);
		click("Menu");
		waitForScreen(MainMenuScreen.class);
	}

	@Test
	public void g10MenuSavesAndContinueResumesTheSameGame() throws Exception {
		// Hard again, so that the check on the resumed game can tell a kept difficulty from the
		// Easy that an unset one gives.
		Galaxy galaxy = play(0, 2).getGalaxy();
		perform(() -> {
			galaxy.stars.get(1).owner = galaxy.empires.get(0);
			game().camera.zoom = 1.5f;
			game().camera.position.set(-100, 50, 0);
		});
		// Twenty frames let the galaxy run, so the save holds ships and changes, not just the
		// starting state.
		frames(20);
		int ships = run(() -> galaxy.ships.size);
		click("Menu");
		waitForScreen(MainMenuScreen.class);
		assertTrue(run(SaveLoad::saveExists));
		assertFalse(((TextButton) find("Continue\ngame")).isDisabled());

		click("Continue\ngame");
		Galaxy resumed = waitForScreen(GameScreen.class).getGalaxy();
		// A new object that still shares references: the same empire object owns several stars, as
		// SaveLoad's kept references restore them.
		assertNotSame(galaxy, resumed);
		assertEquals("First contact", resumed.missionName);
		assertSame(resumed.empires.get(0), resumed.stars.get(0).owner);
		assertSame(resumed.empires.get(0), resumed.stars.get(1).owner);
		assertSame(resumed.empires.get(1), resumed.stars.get(7).owner);
		// At least as many ships as before saving, since production keeps running until the save
		// is written.
		assertTrue(resumed.ships.size >= ships);
		assertEquals(1.5f, game().camera.zoom, 0.001f);
		assertEquals(-100, game().camera.position.x, 0.01f);
		assertEquals(50, game().camera.position.y, 0.01f);
		// Hard, not the Easy that an unset difficulty would give.
		assertEquals(1f, resumed.empires.get(1).productionEffectiveness, 0);

		// Closing the window pauses the application, which saves the game.
		perform(() -> {
			// Removing the save first proves that pause writes a new one, not that an older save
			// survived.
			SaveLoad.removeSave();
			game().pause();
		});
		assertTrue(run(SaveLoad::saveExists));
		click("Menu");
		waitForScreen(MainMenuScreen.class);

		// The save is removed behind the menu's back, and onReactivate makes the menu check again,
		// so Continue turns disabled.
		perform(() -> {
			SaveLoad.removeSave();
			screen().onReactivate();
		});
		assertTrue(((TextButton) find("Continue\ngame")).isDisabled());
		click("Continue\ngame");
		// Thirty frames give a change of screen time to start. The menu still being on top shows
		// the disabled button did nothing.
		frames(30);
		assertTrue(screen() instanceof MainMenuScreen);
	}

	@Test
	public void g11OptionsApplyVolumesAtOnceAndStoreThemOnBack() throws Exception {
		waitForScreen(MainMenuScreen.class);
		click("Options");
		waitForScreen(OptionsScreen.class);
		OptionsScreen options = (OptionsScreen) screen();
		// The click lands at a fraction of the slider's width, so the volume ends near that
		// fraction. The slider runs from 0 to 100, while the volume runs from 0 to 1.
		click(field(options, "musicVolumeSlider"), 0.25f, 0.5f);
		click(field(options, "guiVolumeSlider"), 0.5f, 0.5f);
		click(field(options, "effectsVolumeSlider"), 0.75f, 0.5f);
		float music = game().musicVolume, gui = game().guiVolume, effects = game().effectsVolume;
		assertEquals(0.25f, music, 0.1f);
		assertEquals(0.5f, gui, 0.1f);
		assertEquals(0.75f, effects, 0.1f);
		assertEquals(music, exo().getMusic().getVolume(), 0.001f);
		assertEquals(music * 100, ((Slider) field(options, "musicVolumeSlider")).getValue(), 0.001f);

		click(options.backButton);
		waitForScreen(MainMenuScreen.class);
		// A fresh preferences object reads what Back stored, not the game's copy in memory.
		Preferences stored = new LwjglPreferences("exo-preferences");
		assertEquals(music, stored.getFloat("musicVolume"), 0.001f);
		assertEquals(gui, stored.getFloat("guiVolume"), 0.001f);
		assertEquals(effects, stored.getFloat("effectsVolume"), 0.001f);
	}

	@Test
	public void g12ExitEndsTheProgram() throws Exception {
		waitForScreen(MainMenuScreen.class);
		click("Exit");
		// Must stay the last test in name order, since no running game is left after it.
		assertTrue(app.ended());
	}
}
