/*
 * Moves and zooms an orthographic camera over the galaxy, and each zoom or move ends by clamping
 * the camera centre to the galaxy's bounds. Zooming keeps the world point under the mouse fixed.
 * It unprojects the cursor before and after the zoom change, then shifts the camera by the
 * difference.
 */
package nl.dorlaren.exo.game.view;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import nl.dorlaren.exo.game.state.Galaxy;

public class CamHandler {
	public static final float CAMERA_MARGIN = 150;
	
	public static final float CAMERA_ZOOM_CORRECTION_SPEED = 1.5f;
	
	public static final float CAMERA_MOVE_CORRECTION_SPEED = 1000;
	
	private Galaxy galaxy;
	private OrthographicCamera camera;
	
	private Vector3 v1 = new Vector3();
	private Vector3 v2 = new Vector3();
	
	public CamHandler(Galaxy galaxy, OrthographicCamera camera) {
		this.galaxy = galaxy;
		this.camera = camera;
	}
	
	public void zoomTo(float newZoom) {
		int mouseX = Gdx.input.getX();
		int mouseY = Gdx.input.getY();
		
		v1.set(mouseX, mouseY, 0);
		camera.unproject(v1);
		
		camera.zoom = newZoom;
		// The largest zoom fits the galaxy plus a 150-pixel margin per side into the window, but
		// is never below 2; for example, a 4000-wide galaxy in a 1300-wide window gives 4000/1000
		// = 4.
		float maxZoom = Math.max(2f, Math.max((galaxy.right - galaxy.left) / (Gdx.graphics.getWidth() - CAMERA_MARGIN * 2), (galaxy.top - galaxy.bottom) / (Gdx.graphics.getHeight() - CAMERA_MARGIN * 2)));
		if (camera.zoom > maxZoom)
			camera.zoom = maxZoom;
		else if (camera.zoom < 1f)
			camera.zoom = 1f;
		camera.update();
		
		v2.set(mouseX, mouseY, 0);
		camera.unproject(v2);
		
		// v1 - v2 is how far the world point under the cursor drifted during the zoom, so adding
		// it puts that point back under the mouse.
		camera.position.add(v1.sub(v2));
		keepCameraInBounds();
	}
	
	public void zoom(float factor) {
		zoomTo(camera.zoom * factor);
	}
	
	public void move(float xd, float yd) {
		camera.translate(-xd, -yd);
		keepCameraInBounds();
	}
	
	public void moveTo(float x, float y) {
		camera.position.set(x, y, 0);
		keepCameraInBounds();
	}
	
	/**
	 * Only the camera centre is clamped, not the visible edges.
	 */
	private void keepCameraInBounds() {
		if (camera.position.x < galaxy.left)
			camera.position.x = galaxy.left;
		if (camera.position.x > galaxy.right)
			camera.position.x = galaxy.right;
		if (camera.position.y < galaxy.bottom)
			camera.position.y = galaxy.bottom;
		if (camera.position.y > galaxy.top)
			camera.position.y = galaxy.top;
	}
}
