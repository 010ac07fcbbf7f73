/*
 * Drives a computer-controlled empire. The constructor maps difficulty 0 to 3 onto the defend and
 * help flags, the empire's production effectiveness and a seconds-between-actions interval.
 * control() is called with each frame's elapsed time, and when the countdown expires it walks a
 * window of stars that starts where the previous action stopped. From each owned star with
 * orbiting ships that passes a coin flip, it sends ships to the nearest star this empire does not
 * own.
 */
package nl.dorlaren.exo.game.control;

import java.util.HashMap;

import nl.dorlaren.exo.game.mechanics.tmpdata.EmpireStarTempData;
import nl.dorlaren.exo.game.mechanics.tmpdata.StarTempData;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.lib.math.MathUtils;

public class AIPlayer extends AbstractPlayer {
	
	private int lastStarIndex;

	protected int difficulty;
	protected float delayUntilAction;
	protected int starsPerAction;
	protected boolean defend;
	protected boolean help;
	protected float actionInterval;
	
	public AIPlayer(Galaxy galaxy, Empire empire, int difficulty) {
		super(galaxy, empire);
		this.difficulty = difficulty;
		
		switch (difficulty) {
		case 0:
			defend = false;
			help = false;
			empire.productionEffectiveness = 0.5f;
			actionInterval = 2f;
			break;
		case 1:
			defend = true;
			help = false;
			empire.productionEffectiveness = 0.75f;
			actionInterval = 1f;
			break;
		case 2:
			defend = true;
			help = true;
			empire.productionEffectiveness = 1f;
			actionInterval = 0.5f;
			break;
		case 3:
			defend = true;
			help = true;
			empire.productionEffectiveness = 1.5f;
			actionInterval = 0.25f;
			break;
		}
		
		delayUntilAction = MathUtils.randomFloat() * actionInterval;
		// Integer division, so 10 stars give a window of 2. With fewer than 4 stars the window is
		// 0 and no star is ever visited.
		starsPerAction = galaxy.stars.size / 4;
	}

	@Override
	public void control(float delta, HashMap<Star, StarTempData> starTmp) {
		delayUntilAction -= delta;
		if (delayUntilAction <= 0f) {
			for (int s = 0; s < starsPerAction; s++) {
				if (!MathUtils.randomBoolean())
					continue;
				Star star = galaxy.stars.get((lastStarIndex + s) % galaxy.stars.size);
				if (star.owner != empire) 
					continue;
				EmpireStarTempData eStarTmp = starTmp.get(star).empire[empire.index];
				if (eStarTmp.orbitingShips.size <= 0) 
					continue;
				Star target = null;
				float nearestDistance = Float.MAX_VALUE;
				// Includes unowned stars, whose owner is not this empire; the target stays null
				// only when this empire owns every star.
				for (int t = 0; t < galaxy.stars.size; t++) {
					Star tStar = galaxy.stars.get(t);
					if (tStar.owner == empire)
						continue;
					float tDist = star.position.dst(tStar.position);
					if (tDist < nearestDistance) {
						target = tStar;
						nearestDistance = tDist;
					}
				}
				if (target == null) 
					continue;
				// At least one ship moves, taken from the front of the orbiting list.
				int nrToMove = MathUtils.randomInt(eStarTmp.orbitingShips.size) + 1;
				for (int i = 0; i < nrToMove; i++) 
					eStarTmp.orbitingShips.get(i).move(target);
			}
			// Advancing by the window size sweeps the star list round-robin: with 10 stars and a
			// window of 2, actions start at 0, 2, 4, 6, 8, then 0 again.
			lastStarIndex = (lastStarIndex + starsPerAction) % galaxy.stars.size;
			// Resets to the full interval instead of carrying over any overshoot from this frame's
			// delta.
			delayUntilAction = actionInterval;
		}
	}

}
