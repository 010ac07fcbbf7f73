/*
 * Serializable ship state that is meant to be reused. create() resets it for a new owner and marks
 * it active, and destroy() only clears the active flag. move() sets a destination star, and a null
 * destination is what inOrbit() reports as being in orbit.
 */
package nl.dorlaren.exo.game.state;

import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;

import nl.dorlaren.exo.Constants;

public class Ship implements Serializable {
	private static final long serialVersionUID = -5837000031039847347L;
	
	public Vector2 position = new Vector2();
	
	public Vector2 velocity = new Vector2();
	
	public Empire owner;
	
	public boolean active;
	
	/** If inOrbit() then destination is also null */
	public Star destination;
	
	public Star origin;
	
	public float orbitRange;
	
	public float moveDeltaX;
	
	public float moveDeltaY;
	
	public boolean inOrbit() {
		return destination == null;
	}
	
	public void create(Empire owner) {
		this.owner = owner;
		position.set(0, 0);
		velocity.set(0, 0);
		origin = null;
		destination = null;
		// Each offset lies in -0.5..0.5 times SHIP_DELTA_XY_MAX; for example, a random value of
		// 0.8 gives 0.3 times the maximum.
		moveDeltaX = (MathUtils.random() - 0.5f) * Constants.SHIP_DELTA_XY_MAX;
		moveDeltaY = (MathUtils.random() - 0.5f) * Constants.SHIP_DELTA_XY_MAX;
		active = true;
	}
	
	public void destroy() {
		active = false;
	}
	
	public void move(Star destination) {
		this.destination = destination;
	}
}
