/*
 * Builds the main menu: a fixed window with continue, new game, options and exit buttons over the
 * shared starry background, with a credit line at the bottom. The constructor takes the font and
 * tap sound from the already loaded AssetManager and deserialises each file listed in
 * data/maps/maps.txt into a Mission. Each time the screen becomes active it reloads the completion
 * record and enables Continue only when a save exists. Continue loads the save into a GameScreen;
 * New game opens a SectorSelectWindow and, when that window reports a choice, deletes the old save
 * and starts a GameScreen for the chosen mission and difficulty.
 */
package nl.dorlaren.exo.mainmenu;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.io.ObjectInputStream;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.game.GameScreen;
import nl.dorlaren.exo.missions.Mission;
import nl.dorlaren.exo.options.OptionsScreen;
import nl.dorlaren.exo.profile.Completion;
import nl.dorlaren.exo.profile.SaveGalaxy;
import nl.dorlaren.exo.profile.SaveLoad;
import nl.dorlaren.lib.game.AbstractGame;
import nl.dorlaren.lib.game.AbstractScreen;

public class MainMenuScreen extends AbstractScreen {
	
	
	
	public static final String BOTTOM_TEXT = "\u00a9 Jan Jansen, 2014 - www.studio.example";	
	
	public static final String MAP_DIRECTORY = "data/maps";
	
	
	/**
	 * Reloaded on every activation, so the sector window built on each New game click shows
	 * victories recorded since the menu was last shown.
	 */
	private Completion completion;
	
	
	/**
	 * Passed back into getBounds on every frame, so measuring the credit line does not create a
	 * new bounds object per render.
	 */
	private BitmapFont.TextBounds textBounds = new BitmapFont.TextBounds();
	
	
	private BitmapFont font;
	private Sound tapSound;
	
	private TextButton continueButton;
	private TextButton playButton;
	private TextButton optionsButton;
	private TextButton exitButton;
	
	
	/**
	 * Filled once in the constructor and handed by reference to every SectorSelectWindow, whose
	 * list indices map directly onto it.
	 */
	private Array<Mission> maps;
	
	
	public MainMenuScreen(AbstractGame game) throws Exception {
		super(game);		
		
		backgroundColor.set(0.01f, 0.01f, 0.08f, 1);
		
		font = game.getAssets().get("data/fonts/iceland24.fnt", BitmapFont.class);
		tapSound = game.getAssets().get("data/sound/tap1.wav", Sound.class);
		
		Window window = new Window("Main menu", game.guiSkin);
		window.setMovable(false);
		window.pad(10).padTop(35);
		window.defaults().space(10);
		guiRoot.add(window).padTop(220);
		
		continueButton = new TextButton("Continue\ngame", game.guiSkin);
		continueButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A ClickListener still receives clicks on a disabled button, so the disabled
				// state set from SaveLoad.saveExists is checked here before loading.
				if (!continueButton.isDisabled()) {
					tapSound.play(game.guiVolume);
					try {
						SaveGalaxy sGalaxy = SaveLoad.loadGame();
						GameScreen gameScreen = new GameScreen(game, sGalaxy);
						game.activateScreen(gameScreen);
					} catch (Exception e) {
						// A failed load is only logged and the menu stays active.
						Gdx.app.error("MainMenuScreen", "Error loading game", e);
					}
				}
			}
		});
		window.add(continueButton).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
		
		playButton = new TextButton("New\ngame", game.guiSkin);
		playButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// A new window is built on each click with the current completion record, then
				// added to guiStage below.
				final SectorSelectWindow missionWindow = new SectorSelectWindow(game.guiSkin, maps, completion);
				missionWindow.addListener(new ChangeListener() {					
					@Override
					public void changed(ChangeEvent event, Actor actor) {
						// Change events from the window's child widgets, such as the list or the
						// select box, bubble up to this listener too, so only the event whose
						// actor is the window itself, fired by its Play button, starts a game.
						if (actor == missionWindow) {
							tapSound.play(game.guiVolume);
							try {
								// The previous save is deleted before the new game starts, so
								// Continue can no longer resume it.
								SaveLoad.removeSave();
								GameScreen gameScreen = new GameScreen(game, missionWindow.getSelectedMission(), missionWindow.getDifficulty());
								game.activateScreen(gameScreen);
							} catch (Exception e) {
								Gdx.app.error("MainMenuScreen", "Error starting game", e);
							}							
						}
					}
				});
				guiStage.addActor(missionWindow);
			}
		});
		window.add(playButton).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
		window.row();
		
		optionsButton = new TextButton("Options", game.guiSkin);
		// Options and Exit are handled by this screen's own changed() rather than by inline
		// listeners.
		optionsButton.addListener(this);
		window.add(optionsButton).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
		
		exitButton = new TextButton("Exit", game.guiSkin);
		exitButton.addListener(this);		
		window.add(exitButton).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
				
		// Load maps
		maps = new Array<Mission>();
		FileHandle mapsFile = Gdx.files.internal(MAP_DIRECTORY + "/maps.txt");		
		// Splitting on LF or CRLF accepts either line ending; blank or whitespace-only lines are
		// skipped below.
		String[] mapFileNames = mapsFile.readString().split("\\r?\\n");
		for (String fileName : mapFileNames) {
			if (!fileName.trim().isEmpty()) {
				// The order of maps.txt becomes the list order and the index that
				// getSelectedMission uses.
				maps.add(loadMap(fileName));
			}
		}
	}
	
	
	/**
	 * Any read or class error propagates to the constructor, so one bad map file stops the whole
	 * menu from being built.
	 */
	private Mission loadMap(String name) throws Exception {
		FileHandle mapFile = Gdx.files.internal(MAP_DIRECTORY + "/" + name);		
		ObjectInputStream oin = null;
		try {
			oin = new ObjectInputStream(mapFile.read());
			return (Mission)oin.readObject();
		} finally {
			// If the ObjectInputStream constructor throws, oin is still null and close throws a
			// NullPointerException; the empty catch swallows it, so the original exception still
			// propagates.
			try {
				oin.close();
			} catch (Exception e) {}
		}
	}

	
	
	@Override
	public void onActivate() {		
		completion = SaveLoad.loadCompletion();
		game.resetCamera();
		setContinueButtonVisibility();
	}

	
	/**
	 * Repeats the onActivate steps each time the screen becomes active again, so the completion
	 * record and the Continue state reflect saves made in the meantime.
	 */
	@Override
	public void onReactivate() {
		completion = SaveLoad.loadCompletion();
		game.resetCamera();
		setContinueButtonVisibility();
	}
	
	
	@Override
	public void update(float delta) throws Exception {
		((ExoGame) game).getBackground().update(delta);
	}
	
	
	@Override
	public void render() throws Exception {
		((ExoGame) game).getBackground().render(0, 0, true);
		
		game.batch.begin();	
		
		textBounds = font.getBounds(BOTTOM_TEXT, textBounds);		
		// Centres the credit line horizontally, so an 800 px wide screen and 300 px of text give x
		// = 250. With y at text height + 10, the line sits about 10 px above the bottom edge.
		font.draw(game.batch, BOTTOM_TEXT, Gdx.graphics.getWidth() / 2 - textBounds.width / 2, textBounds.height + 10);
		
		game.batch.end();
	}
	
	
	@Override
	public void changed(ChangeListener.ChangeEvent event, Actor actor) {
		if (actor == optionsButton) {
			tapSound.play(game.guiVolume);
			OptionsScreen optionsScreen = new OptionsScreen(game);
			game.activateScreen(optionsScreen);
		} else if (actor == exitButton) {
			tapSound.play(game.guiVolume);
			// Exit flags this screen for removal after fading out and deactivates it; no call in
			// the shown code ends the application directly.
			setRemoveAfterFadeOut(true);
			game.deactivateScreen();
		}
	}
	
	
	private void setContinueButtonVisibility() {
		continueButton.setDisabled(!SaveLoad.saveExists());
	}
}
