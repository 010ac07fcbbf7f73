package nl.dorlaren.exo.desktop;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;

import nl.dorlaren.exo.utils.editor.ExoEditor;

/**
 * Starts the map editor in a desktop window.
 */
public class EditorLauncher {

    public static void main(String[] args) {
        new LwjglApplication(new ExoEditor(), DesktopLauncher.config("Exo map editor"));
    }
}
