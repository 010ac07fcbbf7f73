/*
 * Builds an options window with music, GUI and effects volume sliders and a Back button, all
 * handled by one change method on this screen. Sliders show the game's 0–1 volumes scaled to
 * 0–100; moving one stores the value divided by 100 in the game field and in the preferences. Back
 * plays a tap sound, flushes the preferences and deactivates the screen. While shown, the screen
 * animates and draws the game's shared starry background with its title art.
 */
package nl.dorlaren.exo.options;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.lib.game.AbstractGame;
import nl.dorlaren.lib.game.AbstractScreen;

public class OptionsScreen extends AbstractScreen {

    public TextButton backButton;
    public TextButton exitButton;

    private boolean exitPressed = false;
    private Sound tapSound;

    private Slider musicVolumeSlider;
    private Slider guiVolumeSlider;
    private Slider effectsVolumeSlider;

    public OptionsScreen(AbstractGame game) {
        super(game);

        backgroundColor.set(0.01f, 0.01f, 0.08f, 1f);

        // Taken from the asset manager, so the sound must already be loaded there.
        tapSound = game.getAssets().get("data/sound/tap1.wav", Sound.class);

        Window window = new Window("Options", game.guiSkin);
        window.setMovable(false);
        window.pad(10).padTop(35);
        guiRoot.add(window);

        Table formTable = new Table(game.guiSkin);
        formTable.defaults().space(10);
        // Fixed column widths keep labels at 220 and sliders at 240 in every row.
        formTable.columnDefaults(0).width(220);
        formTable.columnDefaults(1).width(240);

        window.add(formTable).pad(10);
        window.row();

        Label mvLabel = new Label("Music volume", game.guiSkin);
        formTable.add(mvLabel);

        musicVolumeSlider = new Slider(0, 100, 1, false, game.guiSkin);
        // The listener is attached before setValue, and setValue fires a change event, so
        // changed() runs once here and writes the same volume back; a stored 0.4 shows as 40.
        musicVolumeSlider.addListener(this);
        musicVolumeSlider.setValue(game.musicVolume * 100);
        formTable.add(musicVolumeSlider);
        formTable.row();

        Label gvLabel = new Label("GUI volume", game.guiSkin);
        formTable.add(gvLabel);

        guiVolumeSlider = new Slider(0, 100, 1, false, game.guiSkin);
        guiVolumeSlider.addListener(this);
        guiVolumeSlider.setValue(game.guiVolume * 100);
        formTable.add(guiVolumeSlider);
        formTable.row();

        Label evLabel = new Label("Effects volume", game.guiSkin);
        formTable.add(evLabel);

        effectsVolumeSlider = new Slider(0, 100, 1, false, game.guiSkin);
        effectsVolumeSlider.addListener(this);
        effectsVolumeSlider.setValue(game.effectsVolume * 100);
        formTable.add(effectsVolumeSlider);
        formTable.row();

        backButton = new TextButton("Back", game.guiSkin);
        backButton.addListener(this);
        window.add(backButton).colspan(2).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
    }

    public boolean isExitPressed() {
        return exitPressed;
    }

    @Override
    public void onActivate() {
        game.resetCamera();
    }

    @Override
    public void onReactivate() {
        game.resetCamera();
    }

    @Override
    public void onDeactivate() {
    }

    @Override
    public void onResize(int width, int height) throws Exception {
    }

    @Override
    public void update(float delta) throws Exception {
        ((ExoGame) game).getBackground().update(delta);
    }

    @Override
    public void render() throws Exception {
        ((ExoGame) game).getBackground().render(0f, 0f, true);
    }

    /**
     * Dispatches on actor identity; a slider value in 0..100 is divided by 100, so 75 becomes a
     * stored volume of 0.75.
     */
    @Override
    public void changed(ChangeListener.ChangeEvent event, Actor actor) {
        if (actor == musicVolumeSlider) {
            game.musicVolume = musicVolumeSlider.getValue() / 100f;
            // Music is the only channel also applied at once, to the game's music object; GUI and
            // effects values are just stored for later plays.
            game.prefs.putFloat("musicVolume", game.musicVolume);
            ((ExoGame) game).getMusic().setVolume(game.musicVolume);
        } else if (actor == effectsVolumeSlider) {
            game.effectsVolume = effectsVolumeSlider.getValue() / 100f;
            game.prefs.putFloat("effectsVolume", game.effectsVolume);
        } else if (actor == guiVolumeSlider) {
            game.guiVolume = guiVolumeSlider.getValue() / 100f;
            game.prefs.putFloat("guiVolume", game.guiVolume);
        } else if (actor == backButton || actor == exitButton) {
            // The tap plays at the current GUI volume, so it reflects any slider change just made.
            tapSound.play(ExoGame.getInstance().guiVolume);
            exitPressed = actor == exitButton;
            // Any exception from flushing is swallowed, so closing the screen goes ahead even if
            // saving fails.
            try {
                game.prefs.flush();
            } catch (Exception e) {
            }
            // Set before deactivation so the screen is removed once its fade-out ends.
            setRemoveAfterFadeOut(true);
            game.deactivateScreen();
        }
    }

}
