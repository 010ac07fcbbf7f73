/*
 * Bundles a galaxy with camera position, zoom and a difficulty number.
 */
package nl.dorlaren.exo.profile;

import nl.dorlaren.exo.game.state.Galaxy;

public class SaveGalaxy {
    public Galaxy galaxy;

    public float camX;
    public float camY;
    public float camZoom;

    public int difficulty;
}
