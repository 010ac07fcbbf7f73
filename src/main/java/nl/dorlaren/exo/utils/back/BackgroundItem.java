/*
 * One background sprite: position, layer z, texture region and a tint starting opaque white.
 */
package nl.dorlaren.exo.utils.back;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

public class BackgroundItem {
    public float x;
    public float y;
    public float z;
    public TextureRegion texture;
    public Color color = new Color(1f, 1f, 1f, 1f);
}
