/*
 * Tests a game in two ways. The first tests start the first mission from the menu through
 * MainMenuTest.play, then feed taps, drags, keys, wheel turns and pinches through the game's
 * input. They check the galaxy's state, the labels and the pixels drawn on screen. The later tests
 * build small galaxies with galaxy and step a GalaxyMechanics directly inside perform, with no
 * screen involved. The Before method puts the menu back on top before every test, and play fills
 * the shared fields that the first tests use.
 */
package nl.dorlaren.exo.game;

import static nl.dorlaren.lib.game.AppDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ScreenUtils;

import java.io.File;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.MainMenuTest;
import nl.dorlaren.exo.game.control.AIPlayer;
import nl.dorlaren.exo.game.control.HumanPlayer;
import nl.dorlaren.exo.game.mechanics.GalaxyMechanics;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Ship;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.exo.game.view.ExplosionEffects;
import nl.dorlaren.exo.mainmenu.MainMenuScreen;
import nl.dorlaren.exo.profile.SaveGalaxy;
import nl.dorlaren.exo.profile.SaveLoad;

/**
 * A game started from the main menu (the first mission, Normal unless said), driven through its
 * input; then the rules the galaxy runs on, on galaxies built here.
 */
public class GameTest {

	/**
	 * Filled by play. The rules tests leave these fields unused and work on their own galaxies.
	 */
	GameScreen screen;
	Galaxy galaxy;
	Empire human, enemy;
	Star home, near;

	@BeforeClass
	public static void startGame() throws Exception {
		// The victory labels checked in gameOverByVictoryOrDefeat must start empty.
		new File(SaveLoad.COMPLETION_FILE).delete();
		start(new ExoGame());
		waitForScreen(MainMenuScreen.class);
	}

	@Before
	public void backToMenu() throws Exception {
		// Clears the modifier and mouse state that an earlier test may have set through AppDriver.
		shift = false;
		mouseX = -1;
		// In AbstractGame, deactivateScreen pops the top screen, and the removeAfterFadeOut flag
		// makes changeScreen dispose it too. The menu below then gets onReactivate.
		if (run(() -> screen() instanceof GameScreen)) {
			perform(() -> {
				screen().setRemoveAfterFadeOut(true);
				game().deactivateScreen();
			});
		}
		waitForScreen(MainMenuScreen.class);
	}

	void play(int difficulty) throws Exception {
		screen = MainMenuTest.play(0, difficulty);
		galaxy = screen.getGalaxy();
		human = galaxy.empires.get(0);
		enemy = galaxy.empires.get(1);
		home = galaxy.stars.get(0);
		near = galaxy.stars.get(1);
		// No new ships unless a test asks for them.
		run(() -> home.infrastructure = 0);
	}

	/** Adds a ship of this owner in orbit around the star, as produced ships are. */
	static Ship ship(final Galaxy galaxy, final Star star, final Empire owner) throws Exception {
		// Starts 50 units to the right of the star, on the orbitRange of 50, with the star as
		// origin, so it counts as in orbit there.
		return run(() -> {
			Ship ship = new Ship();
			ship.orbitRange = 50;
			ship.create(owner);
			ship.origin = star;
			ship.position.set(star.position).add(50, 0);
			galaxy.ships.add(ship);
			return ship;
		});
	}

	/** Counts the active ships that pass the test; call it on the render thread. */
	int count(Predicate<Ship> test) {
		// Ships that are no longer active stay in the array, so they are skipped here.
		int n = 0;
		for (Ship ship : galaxy.ships) {
			if (ship.active && test.test(ship)) {
				n++;
			}
		}
		return n;
	}

	/** Renders a frame and counts the pixels of a screen box, from the bottom, with this colour. */
	static int pixels(final int x, final int y, final int w, final int h, final boolean red) throws Exception {
		// A frame is rendered first so that the frame buffer holds what the game shows right now.
		// The box is counted from the bottom of the window, as GL reads pixels unflipped.
		return run(() -> {
			game().render();
			byte[] rgba = ScreenUtils.getFrameBufferPixels(x, y, w, h, false);
			int n = 0;
			for (int i = 0; i < rgba.length; i += 4) {
				// The masks turn signed bytes into 0 to 255. A byte of -56, for example, becomes
				// 200.
				int r = rgba[i] & 0xff, g = rgba[i + 1] & 0xff, b = rgba[i + 2] & 0xff;
				// Blue must stay below 40 in both cases. Red means r above 150 and g below 40, so
				// (200, 10, 5) counts. Green is the same with r and g swapped.
				if (b < 40 && (red ? r > 150 && g < 40 : g > 150 && r < 40)) {
					n++;
				}
			}
			return n;
		});
	}

	/**
	 * Ownership changes go through run, so they happen between the game's frames.
	 */
	void set(final Star star, final Empire owner) throws Exception {
		run(() -> star.owner = owner);
	}

	String transferText() throws Exception {
		// The redirect button is a private field, so it is reached through AppDriver.field.
		return run(() -> ((nl.dorlaren.exo.game.gamegui.RedirectButton) field(screen, "redirectButton")).getText().toString());
	}

	@Test
	public void galaxyRunsProductionOrbitsAndShipCount() throws Exception {
		play(1);
		perform(() -> {
			// Half infrastructure and 0.95 progress make the home star produce a ship within a
			// short wait.
			home.infrastructure = 0.5f;
			home.productionProgress = 0.95f;
		});
		waitFor("a produced ship", () -> galaxy.ships.size > 0 && galaxy.ships.get(0).owner == human);
		Ship produced = galaxy.ships.get(0);
		assertTrue(run(() -> home.infrastructure > 0.5f));
		assertSame(home, produced.origin);
		assertTrue(produced.inOrbit());
		Thread.sleep(2000);
		// After two seconds the produced ship is 20 to 90 units from its star, which is orbiting,
		// not flying off.
		assertEquals(55, run(() -> produced.position.dst(home.position)), 35);

		// The ship count turns red at the cap of five per owned star.
		int w = Gdx.graphics.getWidth();
		// A 300 by 40 pixel strip at the bottom centre of the screen. With one ship at one owned
		// star, it holds no red.
		assertEquals(0, pixels(w / 2 - 150, 0, 300, 40, true));
		for (int i = 0; i < 4; i++) {
			// Four more ships make five for the one owned star, which is the cap.
			ship(galaxy, home, human);
		}
		assertTrue(pixels(w / 2 - 150, 0, 300, 40, true) > 20);
	}

	@Test
	public void clickAndCircleSelectOwnStars() throws Exception {
		play(1);
		set(near, human);
		for (int i = 0; i < 3; i++) {
			ship(galaxy, home, human);
		}
		ship(galaxy, near, human);
		ship(galaxy, near, human);
		// A tap 30 units off the star's centre still selects it.
		tapWorld(home.position.x + 30, home.position.y);
		find("1/3");
		assertEquals("Transfer\nproduced\nships", transferText());
		// A tap on this empty spot clears the selection, which hides the transfer button. Later
		// tests tap here for the same reason.
		tapWorld(-450, -150);
		assertFalse(shown("Transfer\nproduced\nships"));

		// A long press, then a drag, draws the circle.
		final Vector2 from = toScreen(-700, -400), to = toScreen(-200, 100);
		// The press is held longer than the gesture detector waits for a long press, so the drag
		// that follows draws a circle instead of panning.
		run(() -> input().touchDown((int) from.x, (int) from.y, 0, 0));
		Thread.sleep(1500);
		drag(from, to);
		find("2/5");

		tapWorld(-450, -150);
		// With shift down a drag draws the circle at once, with no long press. This smaller box
		// only holds the home star.
		shift = true;
		dragWorld(-700, -400, -500, -200);
		find("1/3");
	}

	@Test
	public void selectedShipsGoByShareToTheClickedStar() throws Exception {
		play(1);
		for (int i = 0; i < 4; i++) {
			ship(galaxy, home, human);
		}
		tapWorld(home.position.x, home.position.y);
		// The number key sets the share of each selected star's ships to send. With 4 ships the
		// label then reads 2/4, and 2 ships leave.
		key(Input.Keys.NUM_3);
		find("2/4");
		tapWorld(near.position.x, near.position.y);
		assertEquals(2, (int) run(() -> count(ship -> ship.destination == near)));
		// The two ships capture the unowned star and go into orbit there, with it as their new
		// origin.
		waitFor("the ships to orbit the target", () -> near.owner == human
				&& count(ship -> ship.origin == near && ship.inOrbit()) == 2);

		// Each selected star with ships sends at least one, whatever the share.
		shift = true;
		dragWorld(-700, -400, -200, 100);
		shift = false;
		// The smallest share still sends one ship from each of the two selected stars, as the next
		// checks count.
		key(Input.Keys.NUM_1);
		find("2/4");
		final Star target = galaxy.stars.get(2);
		tapWorld(target.position.x, target.position.y);
		assertEquals(1, (int) run(() -> count(ship -> ship.destination == target && ship.origin == home)));
		assertEquals(1, (int) run(() -> count(ship -> ship.destination == target && ship.origin == near)));
	}

	@Test
	public void transferSendsNewShipsToTheClickedStarUntilCancelled() throws Exception {
		play(1);
		ship(galaxy, home, human);
		tapWorld(home.position.x, home.position.y);
		click("Transfer\nproduced\nships");
		assertEquals("Transfer\nwhere?", transferText());
		tapWorld(near.position.x, near.position.y);
		assertSame(near, run(() -> home.productionRedirect));
		// Production at 0.99 makes the next ship at once. It becomes the second ship in the array
		// and heads for the redirect star.
		run(() -> home.productionProgress = 0.99f);
		waitFor("a ship sent to the transfer star", () -> galaxy.ships.size == 2 && galaxy.ships.get(1).destination == near);

		tapWorld(home.position.x, home.position.y);
		assertEquals("Cancel\ntransfer", transferText());
		click("Cancel\ntransfer");
		assertNull(run(() -> home.productionRedirect));
		assertEquals("Transfer\nproduced\nships", transferText());
		// The T key starts a transfer just as the button does.
		key(Input.Keys.T);
		assertEquals("Transfer\nwhere?", transferText());
	}

	@Test
	public void starbaseIsBuiltOnOneSelectedStarBelowTheCap() throws Exception {
		play(1);
		tapWorld(home.position.x, home.position.y);
		click("Build\nstarbase");
		float started = run(() -> home.starBase);
		assertTrue(started > 0);
		Thread.sleep(500);
		assertTrue(run(() -> home.starBase) > started);
		assertFalse(shown("Build\nstarbase"));

		// Two owned stars allow one starbase, which the home star has.
		set(near, human);
		// The empty-spot tap deselects home first, so near becomes the only selected star.
		tapWorld(-450, -150);
		tapWorld(near.position.x, near.position.y);
		frames(2);
		assertFalse(shown("Build\nstarbase"));
	}

	@Test
	public void cameraPansZoomsAndStaysInTheGalaxy() throws Exception {
		play(1);
		final Vector3 cam = game().camera.position;
		final int cx = 640, cy = 360;
		run(() -> input().touchDown(cx, cy, 0, 0));
		// Screen y grows downward, so this drag goes 100 pixels left and 50 down. The camera moves
		// the other way, by the pixels times 1.8 here: 180 and 90 world units.
		drag(new Vector2(cx, cy), new Vector2(cx - 100, cy + 50));
		assertEquals(-600 + 180, cam.x, 25);
		assertEquals(-300 + 90, cam.y, 15);
		run(() -> input().touchDown(cx, cy, 0, 0));
		// A drag 600 pixels to the right would carry the camera past the galaxy's left edge, so it
		// stops at galaxy.left.
		drag(new Vector2(cx, cy), new Vector2(cx + 600, cy));
		assertEquals(galaxy.left, cam.x, 0.01f);

		// The wheel zooms around the cursor, from 1 to the zoom that fits the galaxy.
		final Vector2 under = toScreen(near.position.x, near.position.y);
		mouseX = (int) under.x;
		mouseY = (int) under.y;
		// A negative amount zooms in. The point under the cursor must stay on the near star.
		run(() -> input().scrolled(-1));
		assertEquals(1.6f, game().camera.zoom, 0.001f);
		Vector3 world = run(() -> {
			Vector3 v = new Vector3(mouseX, mouseY, 0);
			game().camera.unproject(v);
			return v;
		});
		assertEquals(near.position.x, world.x, 1);
		assertEquals(near.position.y, world.y, 1);
		// Ten steps each way hit both limits: 1 when zoomed in, 2 when zoomed out, the zoom that
		// fits this galaxy.
		for (int i = 0; i < 10; i++) {
			run(() -> input().scrolled(-1));
		}
		assertEquals(1, game().camera.zoom, 0);
		for (int i = 0; i < 10; i++) {
			run(() -> input().scrolled(1));
		}
		assertEquals(2, game().camera.zoom, 0);

		// Spreading two pointers to twice their distance halves the zoom.
		run(() -> input().touchDown(500, 360, 0, 0) | input().touchDown(700, 360, 1, 0));
		// Pointer 1 moves from 700 to 900 while pointer 0 stays at 500, so the distance grows from
		// 200 to 400. Twice the distance halves the zoom from 2 to 1.
		run(() -> input().touchDragged(800, 360, 1) | input().touchDragged(900, 360, 1));
		run(() -> input().touchUp(900, 360, 1, 0) | input().touchUp(500, 360, 0, 0));
		assertEquals(1, game().camera.zoom, 0.001f);
		assertTrue(cam.x >= galaxy.left && cam.x <= galaxy.right && cam.y >= galaxy.bottom && cam.y <= galaxy.top);
	}

	@Test
	public void gameOverByVictoryOrDefeat() throws Exception {
		play(1);
		// An enemy ship at a star that starts out as the second empire's, which must vanish when
		// that empire loses its last star.
		final Ship enemyShip = ship(galaxy, galaxy.stars.get(7), enemy);
		perform(() -> {
			((nl.dorlaren.exo.game.view.CamHandler) field(screen, "camHandler")).moveTo(0, -350);
			// Writing a save here lets the test check that a finished game removes it.
			SaveLoad.saveGame(new SaveGalaxy());
			for (Star star : galaxy.stars) {
				star.owner = human;
			}
		});
		frames(2);
		assertFalse(enemyShip.active);
		assertFalse(run(SaveLoad::saveExists));
		int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
		// A green strip near the top of the screen marks victory. The red strip checked later
		// marks defeat.
		assertTrue(pixels(w / 2 - 150, h - 100, 300, 40, false) > 20);
		click("Exit");
		waitForScreen(MainMenuScreen.class);
		click("New\ngame");
		assertEquals("First contact (Normal victory)", find(List.class).getItems()[0]);
		click("Back");

		// A win on Easy keeps the Normal victory.
		play(0);
		perform(() -> {
			for (Star star : galaxy.stars) {
				star.owner = human;
			}
		});
		click("Exit");
		waitForScreen(MainMenuScreen.class);
		click("New\ngame");
		assertEquals("First contact (Normal victory)", find(List.class).getItems()[0]);
		click("Back");

		play(1);
		final Ship humanShip = ship(galaxy, home, human);
		perform(() -> {
			((nl.dorlaren.exo.game.view.CamHandler) field(screen, "camHandler")).moveTo(0, -350);
			for (Star star : galaxy.stars) {
				star.owner = enemy;
			}
		});
		frames(2);
		assertFalse(humanShip.active);
		assertTrue(pixels(w / 2 - 150, h - 100, 300, 40, true) > 20);
		click("Exit");
		waitForScreen(MainMenuScreen.class);
	}

	/** A galaxy of two empires, the first the human's, with unowned stars at these points. */
	static Galaxy galaxy(float... xy) {
		// Unowned stars are built from x,y pairs, so (0, 0, 500, 0) makes two stars. An odd count
		// runs past the end of the array.
		Galaxy galaxy = new Galaxy();
		galaxy.stars = new Array<Star>();
		galaxy.ships = new Array<Ship>();
		galaxy.empires = new Array<Empire>();
		for (int e = 0; e < 2; e++) {
			Empire empire = new Empire();
			empire.index = e;
			empire.color = new Color(Constants.EMPIRE_COLORS[e]);
			// A production of 1 leaves the rules tests with unscaled rates.
			empire.productionEffectiveness = 1;
			galaxy.empires.add(empire);
		}
		for (int i = 0; i < xy.length; i += 2) {
			Star star = new Star();
			star.position = new Vector2(xy[i], xy[i + 1]);
			galaxy.stars.add(star);
		}
		return galaxy;
	}

	static GalaxyMechanics mechanics(Galaxy galaxy) {
		return new GalaxyMechanics(galaxy, new ExplosionEffects(), new HumanPlayer(galaxy, galaxy.empires.get(0)));
	}

	static void update(GalaxyMechanics mechanics, float seconds) {
		// Steps of 0.05 seconds, about 64 of them for 3.2 seconds, since float sums can add one
		// more. A time of 0 runs none.
		for (float t = 0; t < seconds; t += 0.05f) {
			mechanics.update(0.05f);
		}
	}

	@Test
	public void shipsAreProducedUpToFivePerOwnedStar() throws Exception {
		perform(() -> {
			Galaxy g = galaxy(0, 0, 500, 0);
			Star star = g.stars.get(0);
			star.owner = g.empires.get(0);
			star.infrastructure = 1;
			GalaxyMechanics mechanics = mechanics(g);
			// At full infrastructure, 3.2 seconds give exactly one ship.
			update(mechanics, 3.2f);
			assertEquals(1, g.ships.size);
			for (int i = 0; i < 4; i++) {
				ship(g, star, star.owner);
			}
			float progress = star.productionProgress;
			update(mechanics, 10);
			assertEquals(5, g.ships.size);
			// At the cap, production neither makes ships nor stores progress for later.
			assertEquals(progress, star.productionProgress, 0);
		});
	}

	@Test
	public void starbasesAreCappedAndGrowAndRaiseProductionAndSpeed() throws Exception {
		perform(() -> {
			Galaxy g = galaxy(0, 0, 500, 0, 1000, 0, 0, 500, 500, 500, 1000, 500, 0, 1000);
			Empire human = g.empires.get(0);
			GalaxyMechanics mechanics = mechanics(g);
			g.stars.get(0).owner = human;
			g.stars.get(1).owner = human;
			// A zero-length update lets the mechanics recount the stars: two owned stars allow one
			// starbase, seven allow two.
			mechanics.update(0);
			assertEquals(1, mechanics.getMaxStarBases());
			for (Star star : g.stars) {
				star.owner = human;
				star.infrastructure = 1;
			}
			// A starbase only half built already counts as a current one.
			g.stars.get(0).starBase = 0.5f;
			mechanics.update(0);
			assertEquals(2, mechanics.getMaxStarBases());
			assertEquals(1, mechanics.getCurrentStarBases());

			update(mechanics, 10);
			// Ten seconds of growth stop the starbase at 5.
			assertEquals(5, g.stars.get(0).starBase, 0);
			g.stars.get(0).productionProgress = 0;
			g.stars.get(1).productionProgress = 0;
			mechanics.update(1);
			// One second at full infrastructure gives 1/3 of a ship. The full starbase raises that
			// by half, to 1.5/3.
			assertEquals(1.5f / 3, g.stars.get(0).productionProgress, 0.001f);
			assertEquals(1f / 3, g.stars.get(1).productionProgress, 0.001f);

			// Ships between own stars fly faster toward a starbase.
			Ship fast = ship(g, g.stars.get(6), human);
			Ship slow = ship(g, g.stars.get(6), human);
			fast.move(g.stars.get(0));
			slow.move(g.stars.get(2));
			for (int i = 0; i < 10; i++) {
				mechanics.update(0.1f);
			}
			assertTrue(fast.velocity.len() > 90);
			assertTrue(slow.velocity.len() <= 40.01f);
			Vector2 from = slow.position.cpy();
			mechanics.update(0.1f);
			// 0.1 seconds at 40 units a second move the slow ship 4 units.
			assertEquals(4, slow.position.dst(from), 0.01f);
		});
	}

	@Test
	public void attackersFightDefendersThenStarbaseThenCapture() throws Exception {
		perform(() -> {
			Galaxy g = galaxy(0, 0, 500, 0);
			Empire human = g.empires.get(0), enemy = g.empires.get(1);
			Star star = g.stars.get(0);
			star.owner = human;
			GalaxyMechanics mechanics = mechanics(g);
			Ship defender = ship(g, star, human);
			Ship attacker = ship(g, star, enemy);
			// One defender and one attacker destroy each other, and the star keeps its owner.
			mechanics.update(0.01f);
			mechanics.update(0.01f);
			assertFalse(defender.active);
			assertFalse(attacker.active);
			assertSame(human, star.owner);

			star.starBase = 2;
			attacker = ship(g, star, enemy);
			mechanics.update(0.01f);
			mechanics.update(0.01f);
			assertFalse(attacker.active);
			// A starbase of 2 absorbs the attacker and drops by about 1.
			assertEquals(1, star.starBase, 0.05f);
			assertSame(human, star.owner);

			star.starBase = 0;
			ship(g, star, enemy);
			mechanics.update(0.01f);
			mechanics.update(0.01f);
			assertSame(enemy, star.owner);
			// With no defenders and no starbase, one attacker takes the star, and the star
			// flashes.
			assertEquals(1, star.flash, 0.05f);
		});
	}

	@Test
	public void aiProductionByDifficultyAndAttackOnTheNearestStar() throws Exception {
		perform(() -> {
			// The second empire's production for each difficulty from 0 to 3.
			float[] production = { 0.5f, 0.75f, 1f, 1.5f };
			for (int difficulty = 0; difficulty < 4; difficulty++) {
				Galaxy g = galaxy(0, 0);
				new AIPlayer(g, g.empires.get(1), difficulty);
				assertEquals(production[difficulty], g.empires.get(1).productionEffectiveness, 0);
			}
			// The enemy owns the stars at (0, 0) and (400, 0). The unowned star at (-300, 0) is
			// nearest to them, 300 units from the first, while the others are at least 900 units
			// away in x or y.
			Galaxy g = galaxy(0, 0, 400, 0, -300, 0, 0, 900, 900, 900, -900, 900, 900, -900, -900, -900);
			Empire enemy = g.empires.get(1);
			g.stars.get(0).owner = enemy;
			g.stars.get(1).owner = enemy;
			GalaxyMechanics mechanics = mechanics(g);
			AIPlayer ai = new AIPlayer(g, enemy, 3);
			Ship ship = ship(g, g.stars.get(0), enemy);
			// Up to 80 AI turns of 0.25 seconds each. mechanics.update(0) fills the star list that
			// control reads, and the loop ends once the ship has a destination.
			for (int i = 0; i < 80 && ship.destination == null; i++) {
				mechanics.update(0);
				ai.control(0.25f, mechanics.getStarTmp());
			}
			assertSame(g.stars.get(2), ship.destination);
		});
	}
}
