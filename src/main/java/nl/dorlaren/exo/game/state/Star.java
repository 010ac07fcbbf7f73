/*
 * Serializable star state; changeOwnership() hands the star to a new empire, resets its economy
 * and clears any production redirect.
 */
package nl.dorlaren.exo.game.state;

import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;

public class Star implements Serializable {
	private static final long serialVersionUID = -3404636801201707343L;
	
	public Vector2 position;
	
	public Empire owner;
	
	public float infrastructure;
	
	public float starBase;
	
	public float productionProgress;
	
	public Star productionRedirect;
	
	public float flash;
	
	public void changeOwnership(Empire newOwner) {
		owner = newOwner;
		infrastructure = 0.1f;
		starBase = 0;
		productionProgress = 0;
		productionRedirect = null;
		// GalaxyView blends the owner colour toward white by flash, so a value of 1 draws the star
		// pure white.
		flash = 1;
	}
}
