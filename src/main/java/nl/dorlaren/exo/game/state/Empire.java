/*
 * Serializable record of one empire; stars and ships point to it as their owner, and GalaxyView
 * uses its index to pick the ship texture.
 */
package nl.dorlaren.exo.game.state;

import com.badlogic.gdx.graphics.Color;

import java.io.Serializable;

public class Empire implements Serializable {
	private static final long serialVersionUID = -3003154449576029707L;
	
	public int index;
	
	public String name;
	
	public Color color;
	
	public float productionEffectiveness;
}
