package nl.dorlaren.exo.game.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;

public class ExplosionEffect {
	public Vector2 position = new Vector2();
	public Vector2 velocity = new Vector2();
	/** 0..EFFECT_LIFETIME.
	 *  If this is zero or less then the effect is inactive. */
	public float lifetime;
	/**
	 * Set on each spawn and only read while lifetime is above zero.
	 */
	public Color color;
}
