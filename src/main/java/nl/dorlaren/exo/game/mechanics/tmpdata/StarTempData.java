/*
 * Holds per-star scratch data: nearby stars sorted by distance and one ship holder per empire,
 * indexed by empire index.
 */
package nl.dorlaren.exo.game.mechanics.tmpdata;

import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Ship;
import nl.dorlaren.lib.math.MathUtils;

public class StarTempData {
	public Array<NeighbourStar> neighbours;
	public EmpireStarTempData[] empire;

	public Ship getEnemyShip(Ship ship) {
		Array<Ship> ships;
		// Starting at a random slot spreads the picks, for example with 3 empires and start 2 the
		// order is 2, 0, 1.
		int start = MathUtils.randomInt(empire.length);
		for (int i = 0; i < empire.length; i++) {
			int index = (start + i) % empire.length;
			if (index != ship.owner.index && empire[index].orbitingShips.size > 0) {
				ships = empire[index].orbitingShips;
				for (int s = 0; s < ships.size; s++) {
					if (ships.get(s).active) {
						return ships.get(s);
					}
				}
			}
		}
		return null;
	}

	public int getNoOrbitingShips(Empire emp) {
		int count = 0;
		Array<Ship> ships = empire[emp.index].orbitingShips;
		for (int s = 0; s < ships.size; s++) {
			if (ships.get(s).active) {
				count++;
			}
		}
		return count;
	}

	public void clear() {
		for (int i = 0; i < empire.length; i++) {
			empire[i].clear();
		}
	}
}
