/*
 * Recycles Ship objects. The constructor prebuilds 500 of them, get() pops one and initialises it
 * for an owner, and put() hands it back for reuse. An empty cache makes get() build a new ship
 * first, so get() never runs out. Each ship receives its random orbit range once, when built, and
 * keeps it across reuse.
 */
package nl.dorlaren.exo.game.control;

import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Ship;
import nl.dorlaren.lib.math.MathUtils;

public class ShipPool {
	
	public static final int SHIP_CACHE_SIZE = 500;
	
	private Array<Ship> shipCache;

	public ShipPool() {
		shipCache = new Array<Ship>(SHIP_CACHE_SIZE);
		for (int i = 0; i < SHIP_CACHE_SIZE; i++) 
			add();
	}

	public Ship get(Empire owner) {
		if (shipCache.size <= 0)
			add();
		Ship ship = shipCache.pop();
		ship.create(owner);
		return ship;
	}

	public void put(Ship ship) {
		shipCache.add(ship);
	}

	private void add() {
		Ship ship = new Ship();
		ship.orbitRange = Constants.SHIP_ORBIT_MIN + MathUtils.randomFloat() * Constants.SHIP_ORBIT_BAND;
		shipCache.add(ship);
	}

}
