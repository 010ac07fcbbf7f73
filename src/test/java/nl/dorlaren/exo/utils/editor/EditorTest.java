/*
 * Drives the map editor end to end through AppDriver. One ExoEditor is started for the whole
 * class, and before each test New and a camera reset put the editor on an empty map with a known
 * view. Tests act as a user would, by clicking widgets, tapping and dragging world points and
 * picking list entries on the render thread. They then read the editor's private fields (map,
 * selected star, name field) by reflection to check the result. Save and load go through
 * FileChooserDialog and real files in EditorScreen.MAP_DIRECTORY, and each test deletes the files
 * it makes in a finally block.
 */
package nl.dorlaren.exo.utils.editor;

import static nl.dorlaren.lib.game.AppDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import nl.dorlaren.exo.missions.Mission;
import nl.dorlaren.exo.missions.MissionStar;

public class EditorTest {

	static EditorScreen editor;

	@BeforeClass
	public static void startEditor() throws Exception {
		start(new ExoEditor());
		editor = waitForScreen(EditorScreen.class);
	}

	@Before
	public void newMap() throws Exception {
		// Clears a faked shift key and mouse position left by an earlier test; with mouseX at -1,
		// AppDriver's input proxy passes getX and getY through to the real input again.
		shift = false;
		mouseX = -1;
		click("New");
		// tapWorld and dragWorld project world points through this camera, so resetting it makes
		// the same world point land on the same screen point in every test.
		perform(() -> game().resetCamera());
	}

	static Mission map() throws Exception {
		return field(editor, "map");
	}

	static MissionStar selected() throws Exception {
		return field(editor, "selected");
	}

	static TextField nameField() throws Exception {
		return field(editor, "nameTextField");
	}

	/**
	 * Maps a screen point in pixels back to world coordinates, the inverse of AppDriver.toScreen;
	 * it touches the camera, so callers wrap it in run.
	 */
	static Vector3 unproject(int screenX, int screenY) {
		Vector3 v = new Vector3(screenX, screenY, 0);
		game().camera.unproject(v);
		return v;
	}

	/** Adds stars by clicks at these world points. */
	static void stars(float... xy) throws Exception {
		// Values are taken in pairs, x then y, so an odd count fails on its last index.
		for (int i = 0; i < xy.length; i += 2) {
			tapWorld(xy[i], xy[i + 1]);
		}
	}

	/** Text the editor draws, seen as light pixels in the box at the bottom left. */
	static int countTextPixels() throws Exception {
		return run(() -> {
			game().render();
			// Reads a 200 by 40 pixel box from the bottom-left corner, 4 bytes per pixel; the
			// render just before ensures the buffer holds the current drawing.
			byte[] rgba = com.badlogic.gdx.utils.ScreenUtils.getFrameBufferPixels(0, 0, 200, 40, false);
			int n = 0;
			for (int i = 0; i < rgba.length; i += 4) {
				// Counts pixels whose red byte is above 150; the & 0xff turns the signed byte into
				// 0 to 255, so byte -56 counts as 200.
				n += (rgba[i] & 0xff) > 150 ? 1 : 0;
			}
			return n;
		});
	}

	@Test
	public void startShowsNameFileWindowAndStarCount() throws Exception {
		assertEquals("New map", run(() -> nameField().getText()));
		find("File");
		find("Load");
		find("Save");
		find("New");
		assertFalse(shown("Star properties"));
		assertTrue(countTextPixels() > 20);
	}

	@Test
	public void clicksAddSelectMoveAndRemoveStars() throws Exception {
		stars(200, 200);
		assertEquals(1, map().stars.size());
		assertSame(map().stars.get(0), selected());
		find("Star properties");
		// Adds no star: this point lies about 141 world units from the star at (200, 200).
		stars(300, 300);
		assertEquals(1, map().stars.size());
		stars(600, 200, 200, 500);
		assertEquals(3, map().stars.size());

		// Dragging a star moves it, but not within 250 of another.
		MissionStar moved = map().stars.get(1);
		// Star 1 was added at (600, 200) and ends about 510 and 538 units from the other two, so
		// the move is allowed.
		dragWorld(600, 200, 700, 300);
		assertEquals(700, moved.position.x, 1);
		assertEquals(300, moved.position.y, 1);
		// The target lies about 224 units from (200, 200), so the star must stop short of it; only
		// the direction and the spacing are checked.
		dragWorld(700, 300, 400, 300);
		assertTrue(moved.position.x < 700);
		for (MissionStar other : map().stars) {
			assertTrue(other == moved || other.position.dst(moved.position) >= 250);
		}

		// A tap with shift held removes the star under it instead of selecting it.
		shift = true;
		tapWorld(moved.position.x, moved.position.y);
		shift = false;
		assertEquals(2, map().stars.size());
		assertFalse(map().stars.contains(moved));
		// Selects the star at (200, 500) so that Remove acts on it, which also leaves nothing
		// selected.
		tapWorld(200, 500);
		click("Remove");
		assertEquals(1, map().stars.size());
		assertNull(selected());

		// Dragging empty space pans; the wheel zooms around the cursor.
		final Vector3 cam = game().camera.position;
		float x = cam.x;
		dragWorld(1000, 100, 900, 100);
		// The 15 tolerance accepts a camera x from 75 to 105 units further right.
		assertEquals(x + 90, cam.x, 15);
		// Fakes the mouse position that the zoom handler reads through Gdx.input, so zooming
		// centres on this screen point.
		mouseX = 100;
		mouseY = 100;
		Vector3 before = run(() -> unproject(100, 100));
		run(() -> input().scrolled(1));
		assertEquals(1.2f, game().camera.zoom, 0.001f);
		Vector3 after = run(() -> unproject(100, 100));
		// The world point under the cursor stays within 1 unit across the zoom, showing that it
		// zooms around the cursor.
		assertEquals(before.x, after.x, 1);
		assertEquals(before.y, after.y, 1);
	}

	@Test
	public void starPropertiesSetOwnerAndInfrastructure() throws Exception {
		stars(200, 200);
		SelectBox owner = field(editor, "empireSelectBox");
		// 14 entries: "Unowned" first, then Empire 0 to Empire 12.
		String[] names = new String[14];
		names[0] = "Unowned";
		for (int i = 0; i < 13; i++) {
			names[i + 1] = "Empire " + i;
		}
		assertArrayEquals(names, owner.getItems());
		// Index 2 is "Empire 1", so the stored empire is the index minus one; choosing an owner
		// also sets infrastructure to 1.
		choose(owner, 2);
		assertEquals(1, selected().empire);
		assertEquals(1, selected().infrastructure, 0);
		click((Slider) field(editor, "infraSlider"), 0.5f, 0.5f);
		assertEquals(0.5f, selected().infrastructure, 0.15f);
		// Index 0 stores -1 and zeroes infrastructure.
		choose(owner, 0);
		assertEquals(-1, selected().empire);
		assertEquals(0, selected().infrastructure, 0);
		choose(owner, 1);
		click("Clear");
		assertEquals(-1, selected().empire);
		assertEquals(0, selected().infrastructure, 0);
	}

	@Test
	public void saveWritesTheCentredMapUnderTheChosenName() throws Exception {
		File file = new File(EditorScreen.MAP_DIRECTORY, "editor-test.map");
		try {
			// The last star added is selected.
			stars(200, 200, 600, 200, 400, 600);
			// Owns the selected third star (400, 600) with Empire 0, then the star at (600, 200)
			// with Empire 2.
			choose((SelectBox) field(editor, "empireSelectBox"), 1);
			tapWorld(600, 200);
			choose((SelectBox) field(editor, "empireSelectBox"), 3);
			perform(() -> nameField().setText("Test map"));
			click("Save");
			final FileChooserDialog saving = find(FileChooserDialog.class);
			java.util.List<String> listed = Arrays.asList(find(List.class).getItems());
			// The chooser lists the maps already in the directory, and these two must be among
			// them.
			assertTrue(listed.contains("first_contact.map") && listed.contains("three_suns.map"));
			perform(() -> ((TextField) field(saving, "fileNameTextField")).setText("editor-test.map"));
			click(find(saving, "Cancel"));
			assertFalse(file.exists());

			click("Save");
			final FileChooserDialog dialog = find(FileChooserDialog.class);
			perform(() -> ((TextField) field(dialog, "fileNameTextField")).setText("editor-test.map"));
			click(find(dialog, "Save"));
			Mission saved;
			// The saved file holds one Java-serialized Mission.
			try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
				saved = (Mission) in.readObject();
			}
			assertEquals("Test map", saved.name);
			assertEquals(2, saved.empires);
			assertEquals(3, saved.stars.size());
			float sumX = 0, sumY = 0;
			for (MissionStar star : saved.stars) {
				sumX += star.position.x;
				sumY += star.position.y;
			}
			// Saving centres the map on the origin: the stars average (400, 333.3) and are shifted
			// by that, so their coordinates sum to 0.
			assertEquals(0, sumX, 0.1f);
			assertEquals(0, sumY, 0.1f);
			// Stars keep the order they were added, so their owners read -1, 2 and 0.
			assertEquals(-1, saved.stars.get(0).empire);
			assertEquals(2, saved.stars.get(1).empire);
			assertEquals(0, saved.stars.get(2).empire);
		} finally {
			file.delete();
		}
	}

	@Test
	public void loadReplacesTheMapUnlessTheFileCantBeRead() throws Exception {
		File broken = new File(EditorScreen.MAP_DIRECTORY, "broken.map");
		try {
			click("Load");
			FileChooserDialog dialog = find(FileChooserDialog.class);
			List files = find(List.class);
			pick(files, Arrays.asList(files.getItems()).indexOf("three_suns.map"));
			click(find(dialog, "Open"));
			assertEquals("Three suns", run(() -> nameField().getText()));
			assertEquals(12, map().stars.size());

			try (FileOutputStream out = new FileOutputStream(broken)) {
				// These bytes are not a serialized object, so reading this map fails.
				out.write("not a map".getBytes());
			}
			Mission before = map();
			click("Load");
			dialog = find(FileChooserDialog.class);
			files = find(List.class);
			pick(files, Arrays.asList(files.getItems()).indexOf("broken.map"));
			click(find(dialog, "Open"));
			// The same Mission object as before shows that a failed load leaves the map and its
			// name in place.
			assertSame(before, map());
			assertEquals("Three suns", run(() -> nameField().getText()));
		} finally {
			broken.delete();
		}
	}

	@Test
	public void newStartsAnEmptyMap() throws Exception {
		stars(200, 200);
		// Changes the name so that New must reset both the map's name and the field.
		perform(() -> {
			nameField().setText("Other");
		});
		click("New");
		assertEquals(0, map().stars.size());
		assertEquals("New map", map().name);
		assertEquals("New map", run(() -> nameField().getText()));
	}
}
