/*
 * Top-level game object that starts looping background music on create and then activates a
 * LoadingScreen. It keeps a StarryBackground that other code sets and that is regenerated to the
 * new size on each resize.
 */
package nl.dorlaren.exo;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;

import nl.dorlaren.exo.init.LoadingScreen;
import nl.dorlaren.exo.utils.back.StarryBackground;
import nl.dorlaren.lib.game.AbstractGame;

public class ExoGame extends AbstractGame {

    private StarryBackground background;
    private Music music;

    public Music getMusic() {
        return music;
    }

    public StarryBackground getBackground() {
        return background;
    }

    public void setBackground(StarryBackground background) {
        this.background = background;
    }

    public ExoGame() {
        super("exo-preferences");
    }

    @Override
    public void onCreate() throws Exception {
        music = Gdx.audio.newMusic(Gdx.files.internal("data/music/colossus_rising.ogg"));
        // musicVolume comes from AbstractGame.
        music.setVolume(musicVolume);
        music.setLooping(true);
        music.play();

        LoadingScreen loadingScreen = new LoadingScreen(this);
        activateScreen(loadingScreen);
    }

    @Override
    public void onResize(int width, int height) throws Exception {
        // The background stays null until setBackground is called, so earlier resizes skip
        // regeneration.
        if (background != null) {
            background.generate(width, height);
        }
    }

    @Override
    public void onPause() throws Exception {

    }

    @Override
    public void onResume() throws Exception {

    }

    @Override
    public void onDispose() throws Exception {
        // music is only assigned in onCreate, so this relies on onCreate having run first.
        music.dispose();
    }
}
