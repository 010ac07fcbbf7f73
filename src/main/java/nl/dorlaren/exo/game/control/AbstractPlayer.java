/*
 * Base of both player kinds: it holds the galaxy and the controlled empire, and subclasses
 * implement control(), which gets the frame's elapsed time and each star's temporary data.
 */
package nl.dorlaren.exo.game.control;

import java.util.HashMap;

import nl.dorlaren.exo.game.mechanics.tmpdata.StarTempData;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Star;

public abstract class AbstractPlayer {
	
	protected Galaxy galaxy;
	public Empire empire;
	
	public AbstractPlayer(Galaxy galaxy, Empire empire) {
		this.galaxy = galaxy;
		this.empire = empire;
	}

	public abstract void control(float delta, HashMap<Star, StarTempData> starTmp);

}
