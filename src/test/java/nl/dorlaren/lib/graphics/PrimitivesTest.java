/*
 * Checks that Primitives.renderTriangle fills the lower-right half of the frame and reuses its
 * meshes across calls. A bare application provides the GL context, and a camera makes the unit
 * square fill the frame over a black background before four pixels are sampled.
 */
package nl.dorlaren.lib.graphics;

import static nl.dorlaren.lib.game.AppDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.utils.ScreenUtils;

import org.junit.Test;

public class PrimitivesTest {

	/**
	 * Reads the red byte, 0 to 255, of one pixel at these fractions of the frame, counted from the
	 * bottom left.
	 */
	static int red(float fx, float fy) {
		return ScreenUtils.getFrameBufferPixels((int) (Gdx.graphics.getWidth() * fx),
				(int) (Gdx.graphics.getHeight() * fy), 1, 1, false)[0] & 0xff;
	}

	@Test
	public void drawsTheRightTriangleWithItsShader() throws Exception {
		start(new ApplicationAdapter() {
		});
		int[] reds = run(() -> {
			// The unit square fills the frame.
			OrthographicCamera camera = new OrthographicCamera(1, 1);
			camera.position.set(0.5f, 0.5f, 0);
			camera.update();
			Gdx.gl.glClearColor(0, 0, 0, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			Primitives primitives = new Primitives();
			primitives.renderTriangle(camera);
			// The second render must leave the managed-mesh status unchanged, so no new mesh is
			// made per call.
			String meshes = Mesh.getManagedStatus();
			primitives.renderTriangle(camera);
			assertEquals(meshes, Mesh.getManagedStatus());
			// The first three points lie below the diagonal y = x, (0.95, 0.9) just below it, and
			// the last lies above it, where the frame must stay black.
			return new int[] { red(0.75f, 0.25f), red(0.95f, 0.9f), red(0.3f, 0.05f), red(0.25f, 0.75f) };
		});
		assertNotEquals(0, reds[0]);
		assertNotEquals(0, reds[1]);
		assertNotEquals(0, reds[2]);
		assertEquals(0, reds[3]);
	}
}
