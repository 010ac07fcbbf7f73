/*
 * Advances the galaxy simulation each frame. update first rebuilds per-star and per-empire scratch
 * data from the current stars and ships, then grows stars and launches newly built ships, then
 * moves ships, resolves combat in orbit and star capture, and returns inactive ships to a pool.
 * The scratch holders and neighbour lists are created once in the constructor from the galaxy's
 * stars and empires, so stars or empires added later have no entries. The counts and orbit lists
 * built at the start of update are read by the two later phases, so that order must be kept.
 */
package nl.dorlaren.exo.game.mechanics;

import static com.badlogic.gdx.math.MathUtils.radiansToDegrees;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;

import java.util.HashMap;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.game.control.HumanPlayer;
import nl.dorlaren.exo.game.control.ShipPool;
import nl.dorlaren.exo.game.mechanics.tmpdata.EmpireStarTempData;
import nl.dorlaren.exo.game.mechanics.tmpdata.EmpireTempData;
import nl.dorlaren.exo.game.mechanics.tmpdata.NeighbourStar;
import nl.dorlaren.exo.game.mechanics.tmpdata.StarTempData;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Ship;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.exo.game.view.ExplosionEffects;
import nl.dorlaren.lib.math.MathUtils;

public class GalaxyMechanics {
	/**
	 * Scratch data per star, filled once by initTempData and cleared and refilled by each
	 * updateTempData.
	 */
	private HashMap<Star, StarTempData> starTmp = new HashMap<Star, StarTempData>();
	private HashMap<Empire, EmpireTempData> empTmp = new HashMap<Empire, EmpireTempData>();
	/**
	 * Reused by boomSound for screen projection so no vector is allocated per explosion.
	 */
	private Vector3 tmp = new Vector3();
	private Galaxy galaxy;
	private ExplosionEffects explosions;
	private HumanPlayer humanPlayer;
	private Sound explosionSound;
	private ShipPool shipPool;

	// temp

	private int currentStarBases, maxStarBases;

	public GalaxyMechanics(Galaxy galaxy, ExplosionEffects explosions,
	                       HumanPlayer humanPlayer) {
		this.galaxy = galaxy;
		this.explosions = explosions;
		this.humanPlayer = humanPlayer;
		this.explosionSound = ExoGame.getInstance().getAssets()
				.get("data/sound/small_boom.wav", Sound.class);
		shipPool = new ShipPool();
		// Must run after the fields are set, because it reads the galaxy's stars and empires to
		// build the maps.
		initTempData(galaxy);
	}

	public int getCurrentStarBases() {
		return currentStarBases;
	}

	public int getMaxStarBases() {
		return maxStarBases;
	}

	/**
	 * Returns the live map itself, whose orbit lists are rebuilt at the start of every update.
	 */
	public HashMap<Star, StarTempData> getStarTmp() {
		return starTmp;
	}

	public HashMap<Empire, EmpireTempData> getEmpTmp() {
		return empTmp;
	}

	public void update(float delta) {
		// Counts and orbit lists must be current before stars check ship limits and before ships
		// look for enemies.
		updateTempData();
		updateStars(delta);
		updateShips(delta);
	}

	private void updateStars(float delta) {
		Star star;
		Ship ship;
		EmpireTempData empireData;

		for (int s = 0; s < galaxy.stars.size; s++) {
			star = galaxy.stars.get(s);
			// Flash fades linearly to zero over STAR_FLASH_DURATION; a value that overshoots below
			// zero is clamped on the next frame.
			star.flash = star.flash > 0 ? star.flash - (delta / Constants.STAR_FLASH_DURATION) : 0;
			if (star.owner != null) {
				star.infrastructure += delta / Constants.STAR_INFRASTRUCTURE_GROWTH_DURATION;
				if (star.infrastructure > 1.0f) {
					star.infrastructure = 1.0f;
				}

				// boost production if a star base is present
				float productionFactor = 1.0f;
				// Star bases only grow once started, up to STARBASE_PARTS, and each part adds
				// STARBASE_PART_PRODUCTION_BONUS to the production factor.
				if (star.starBase > 0) {
					star.starBase += delta / Constants.STARBASE_GROWTH_DURATION;
					if (star.starBase > Constants.STARBASE_PARTS) {
						star.starBase = Constants.STARBASE_PARTS;
					}
					productionFactor += Constants.STARBASE_PART_PRODUCTION_BONUS * star.starBase;
				}

				// boost production if empire receives status effect
				productionFactor *= star.owner.productionEffectiveness;

				// limit number of ships to empire's number of stars * 5
				empireData = empTmp.get(star.owner);
				// Counts come from the start of this frame, so ships launched earlier in this loop
				// are not counted yet.
				if (empireData.numberOfShips < empireData.numberOfStars * Constants.SHIPS_PER_STAR) {
					star.productionProgress += star.infrastructure * delta
							* productionFactor / Constants.STAR_SHIP_PRODUCTION_DURATION;
				}
				// Progress already at 1 still launches a ship even while the empire is at its ship
				// limit.
				if (star.productionProgress >= 1.0f) {
					ship = shipPool.get(star.owner);
					ship.position.set(star.position);
					// random launch direction, angle converted from radians to degrees
					ship.velocity.set(500f / 60.0f, 0).rotate(
							MathUtils.randomAngle() * radiansToDegrees);
					// Without a redirect the destination stays unset, so updateTempData files the
					// new ship as orbiting its origin star.
					ship.origin = star;
					star.productionProgress = 0;
					if (star.productionRedirect != null) {
						ship.destination = star.productionRedirect;
					}
					galaxy.ships.add(ship);
				}
			}
		}
	}

	private void updateShips(float delta) {
		Ship ship, enemy;
		int shipCount = galaxy.ships.size;

		// shipCount is cached so that removals inside the loop can shrink it.
		for (int sh = 0; sh < shipCount; sh++) {
			ship = galaxy.ships.get(sh);
			if (ship.active) {
				if (ship.inOrbit()) {
					shipOrbitalMovement(delta, ship);
				} else {
					shipTransitMovement(delta, ship);
				}

				if (ship.inOrbit()) {
					// ship combat
					enemy = starTmp.get(ship.origin).getEnemyShip(ship);
					if (enemy != null) {
						explosions.add(ship.position, ship.owner.color);
						explosions.add(enemy.position, enemy.owner.color);
						boomSound(ship.position);
						ship.destroy();
						enemy.destroy();
					} else {
						// capture star if present
						if (ship.origin.owner != ship.owner) {
							// A star base absorbs one attacking ship per part, so a star with two
							// parts needs three ships in orbit to be captured.
							if (ship.origin.starBase > 0) {
								ship.origin.starBase -= 1;
								explosions.add(ship.origin.position,
										ship.origin.owner.color);
								explosions.add(ship.origin.position,
										ship.origin.owner.color);
								boomSound(ship.position);
								ship.destroy();
							} else {
								ship.origin.changeOwnership(ship.owner);
							}
						}
					}
				}
			} else {
				// Decrementing both shipCount and sh makes the element shifted into slot sh get
				// processed instead of skipped.
				shipPool.put(ship);
				galaxy.ships.removeIndex(sh);
				shipCount--;
				sh--;
			}
		}
	}

	private void shipTransitMovement(float delta, Ship ship) {
		// The target point is the destination shifted by twice the ship's move deltas, and the
		// pull grows with distance to that point.
		float dx = ship.destination.position.x + ship.moveDeltaX * 2
				- ship.position.x;
		float dy = ship.destination.position.y + ship.moveDeltaY * 2
				- ship.position.y;
		float destAttraction = 4f;
		ship.velocity.add(dx * destAttraction * delta, dy * destAttraction
				* delta);

		float maxSpeed = Constants.SHIP_MOVE_SPEED;
		// Between two stars of the ship's own empire, with a star base at the destination, the
		// speed cap is raised by STARBASE_INTER_SPEED_FACTOR.
		if (ship.origin != null && ship.destination != null
				&& ship.origin.owner == ship.owner
				&& ship.destination.owner == ship.owner
				&& ship.destination.starBase > 0) {
			// second speedlane
			maxSpeed *= Constants.STARBASE_INTER_SPEED_FACTOR;
		}

		// max ship velocity
		float len = ship.velocity.len();
		if (len > maxSpeed) {
			ship.velocity.nor().scl(maxSpeed);
		}
		// ship velocity
		ship.position.add(ship.velocity.x * delta, ship.velocity.y * delta);

		// orbit now?
		if (ship.position.dst(ship.destination.position) <= 170 / 2.5f) {
			// Within 68 units (170 / 2.5) of the destination, the ship switches to orbiting it.
			ship.origin = ship.destination;
			ship.destination = null;
		}
	}

	private void shipOrbitalMovement(float delta, Ship ship) {
		// vector from ship to star origin
		float currentRange = ship.position.dst(ship.origin.position);
		// The pull scales with the distance error, for example orbitRange 40 at range 57 gives 25
		// * 17 / 68 = 6.25.
		float rangeAttraction = 25f;
		// enlarge to get impact
		rangeAttraction *= Math.abs(ship.orbitRange - currentRange)
				/ (170 / 2.5f);
		if (currentRange > ship.orbitRange) {
			// move toward star
			ship.velocity.add(
					(ship.origin.position.x - ship.position.x)
							* rangeAttraction * delta, (ship.origin.position.y
							- ship.position.y)
							* rangeAttraction * delta);
		} else {
			// move away from star
			ship.velocity.add(
					(ship.position.x - ship.origin.position.x)
							* rangeAttraction * delta, (ship.position.y
							- ship.origin.position.y)
							* rangeAttraction * delta);
		}

		// delta vector from origin to ship
		float xa = ship.position.x - ship.origin.position.x;
		float ya = ship.position.y - ship.origin.position.y;
		// (-ya, xa) is perpendicular to the radius, so this pushes the ship around the star rather
		// than toward it.
		float alignAttraction = 2.5f;
		// tangent to circle
		ship.velocity.add(-ya * alignAttraction * delta, xa * alignAttraction
				* delta);

		// max ship velocity
		float len = ship.velocity.len();
		if (len > Constants.SHIP_ORBIT_SPEED) {
			ship.velocity.nor();
			ship.velocity.scl(Constants.SHIP_ORBIT_SPEED);
		}
		// ship velocity
		ship.position.add(ship.velocity.x * delta, ship.velocity.y * delta);
	}

	private void initTempData(Galaxy galaxy) {
		Empire emp;
		Star star, otherStar;
		StarTempData sTmp;
		NeighbourStar neighbour;
		EmpireStarTempData empTmp;

		// empire temp data
		for (int e = 0; e < galaxy.empires.size; e++) {
			emp = galaxy.empires.get(e);
			// init
			this.empTmp.put(emp, new EmpireTempData());
		}

		// list of adjacent stars for each star
		for (int s = 0; s < galaxy.stars.size; s++) {
			star = galaxy.stars.get(s);
			// init
			sTmp = new StarTempData();
			this.starTmp.put(star, sTmp);
			// Capacity is the star count minus one, since each star lists every other star.
			sTmp.neighbours = new Array<NeighbourStar>(
					galaxy.stars.size - 1);
			// get sorted list of neighbours
			for (int os = 0; os < galaxy.stars.size; os++) {
				otherStar = galaxy.stars.get(os);
				if (otherStar != star) {
					neighbour = new NeighbourStar();
					neighbour.star = otherStar;
					neighbour.distance = star.position
							.dst(otherStar.position);
					sTmp.neighbours.add(neighbour);
				}
			}
			// Sorts ascending by distance through NeighbourStar.compareTo, so index 0 is the
			// nearest star.
			sTmp.neighbours.sort();
			// list of empire temp data
			sTmp.empire = new EmpireStarTempData[galaxy.empires.size];
			for (int i = 0; i < galaxy.empires.size; i++) {
				empTmp = new EmpireStarTempData();
				sTmp.empire[i] = empTmp;
			}
		}
	}

	private void updateTempData() {
		Empire empire;
		Ship ship;
		Star star;
		StarTempData sTmp;
		int ownedStars = 0;
		currentStarBases = 0;
		maxStarBases = 0;

		// empire data
		for (int e = 0; e < galaxy.empires.size; e++) {
			empire = galaxy.empires.get(e);
			empTmp.get(empire).numberOfShips = 0;
			empTmp.get(empire).numberOfStars = 0;
		}

		// ship and star data
		for (int s = 0; s < galaxy.stars.size; s++) {
			star = galaxy.stars.get(s);

			if (star.owner != null)
				empTmp.get(star.owner).numberOfStars++;
			if (star.owner == humanPlayer.empire) {
				ownedStars++;
				if (star.starBase > 0) {
					currentStarBases++;
				}
			}

			sTmp = starTmp.get(star);
			sTmp.clear();
		}

		// With 12 owned stars and a ratio of 5 this gives 2; with no owned stars it still gives 1.
		maxStarBases = Math.max(1, MathUtils.floor(ownedStars / Constants.STARS_PER_STARBASE));

		for (int sh = 0; sh < galaxy.ships.size; sh++) {
			ship = galaxy.ships.get(sh);
			empTmp.get(ship.owner).numberOfShips++;
			// A ship with a destination counts as incoming there, and any other ship counts as
			// orbiting its origin.
			if (ship.destination != null) {
				sTmp = starTmp.get(ship.destination);
				sTmp.empire[ship.owner.index].incomingShips.add(ship);
			} else {
				sTmp = starTmp.get(ship.origin);
				sTmp.empire[ship.owner.index].orbitingShips.add(ship);
			}
		}
	}

	private void boomSound(Vector2 position) {
		tmp.set(position.x, position.y, 0);
		OrthographicCamera cam = ExoGame.getInstance().camera;
		cam.project(tmp);
		// in screen bounds
		if (tmp.x > 0 && tmp.y > 0 && tmp.x < Gdx.graphics.getWidth()
				&& tmp.y < Gdx.graphics.getHeight()) {
			// level out for zoom
			float volume = ExoGame.getInstance().effectsVolume
					* ((1f / (cam.zoom - 1)) * 3f);
			if (volume > 0) {
				// Pitch is 0.6 plus a random share of 0.8, and pan stays centred.
				this.explosionSound.play(volume, 0.6f
								+ MathUtils.randomFloat() * 0.8f,
						0.0f);
			}
		}
	}

}
