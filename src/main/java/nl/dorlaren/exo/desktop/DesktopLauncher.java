package nl.dorlaren.exo.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import nl.dorlaren.exo.ExoGame;

/**
 * Starts the game in a desktop window.
 */
public class DesktopLauncher {

    public static LwjglApplicationConfiguration config(String title) {
        LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
        config.title = title;
        // Primitives' shader needs GL 2.0.
        config.useGL20 = true;
        config.width = 1280;
        config.height = 720;
        // Leaving ends the process normally instead of with System.exit(-1).
        config.forceExit = false;
        return config;
    }

    public static void main(String[] args) {
        new LwjglApplication(new ExoGame(), config("Exo"));
    }
}
