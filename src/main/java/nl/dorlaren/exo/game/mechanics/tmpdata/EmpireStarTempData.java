/*
 * Holds one empire's ships around one star, split into ships in orbit and ships heading there.
 */
package nl.dorlaren.exo.game.mechanics.tmpdata;

import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.game.state.Ship;

public class EmpireStarTempData {
	public Array<Ship> orbitingShips = new Array<Ship>();
	public Array<Ship> incomingShips = new Array<Ship>();

	public void clear() {
		orbitingShips.clear();
		incomingShips.clear();
	}

}
