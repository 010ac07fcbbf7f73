/*
 * Serializable root of the game state: the mission's empires, stars and ships, plus the
 * left/right/top/bottom bounds that CamHandler clamps the camera to.
 */
package nl.dorlaren.exo.game.state;

import com.badlogic.gdx.utils.Array;

import java.io.Serializable;

public class Galaxy implements Serializable {
	private static final long serialVersionUID = 2536416035306098581L;
	
	public String missionName;
	
	public Array<Empire> empires;
	
	public Array<Star> stars;
	
	public Array<Ship> ships;
	
	public float left, right, top, bottom;
}
