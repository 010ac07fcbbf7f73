/*
 * Player driven by the person using the device: it fixes the empire's production effectiveness at
 * 1, and its per-frame control() does nothing.
 */
package nl.dorlaren.exo.game.control;

import java.util.HashMap;

import nl.dorlaren.exo.game.mechanics.tmpdata.StarTempData;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Star;

public class HumanPlayer extends AbstractPlayer {

	public HumanPlayer(Galaxy galaxy, Empire empire) {
		super(galaxy, empire);
		empire.productionEffectiveness = 1f;
	}

	@Override
	public void control(float delta, HashMap<Star, StarTempData> starTmp) {
		
	}

}
