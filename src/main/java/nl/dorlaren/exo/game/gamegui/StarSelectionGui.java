/*
 * Tracks which of the human empire's stars are selected and draws them. A tap selects the nearest
 * owned star within 100 units and adds it to the selection. A drag runs from startDrag through
 * updateDrag to finishDrag and replaces the selection with the owned stars inside the circle whose
 * diameter runs from the press point to the release point. update() rotates and contracts the
 * indicators each frame and drops stars the empire no longer owns. Each selection change resets
 * the indicator animation and notifies the listener.
 */
package nl.dorlaren.exo.game.gamegui;

import static com.badlogic.gdx.math.MathUtils.PI2;
import static com.badlogic.gdx.math.MathUtils.radiansToDegrees;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.game.control.HumanPlayer;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.lib.math.MathUtils;

public class StarSelectionGui {

	/**
	 * render draws the drag circle only once the press-to-current distance exceeds this;
	 * finishDrag does not check it.
	 */
	public static final float MINIMUM_DRAG_DISTANCE = 100f;
	/**
	 * A tap selects a star only if it lies strictly closer than this.
	 */
	public static final float SELECT_MAX_RANGE = 100f;

	public static final int INDICATORS = 5;
	public static final float INDICATOR_DELAY = 0.2f;
	public static final float INDICATOR_MIN_RANGE = 40f;
	/**
	 * Extra radius per second of remaining delay. At the full 0.2 s delay the indicators start 40
	 * + 60 = 100 units out and close in to 40.
	 */
	public static final float INDICATOR_DELTA_RANGE = 300f;
	public static final float INDICATOR_ROTATION_SPEED = -0.5f;
	
	private boolean dragging;
	private float indicatorDelay;
	private float indicatorAngle;
	/**
	 * p1 is the press point and p2 the current or release point. Outside a drag they coincide, so
	 * draggedFarEnough is false.
	 */
	private Vector2 p1;
	private Vector2 p2;
	/**
	 * Scratch vector shared by getCenter and render, so the vector returned by getCenter is
	 * overwritten by the next call.
	 */
	private Vector2 tmp;
	private ShapeRenderer renderer;
	private Array<Star> selected;
	private Galaxy galaxy;
	private Camera camera;
	private HumanPlayer humanPlayer;
	private IStarSelectionGuiListener listener;
	
	private TextureRegion indicatorTexture;
	private TextureRegion barTexture;

	public StarSelectionGui(Galaxy galaxy, Camera camera, HumanPlayer humanPlayer, IStarSelectionGuiListener listener) {
		p1 = new Vector2();
		p2 = new Vector2();
		tmp = new Vector2();
		renderer = new ShapeRenderer();
		selected = new Array<Star>();
		this.galaxy = galaxy;
		this.camera = camera;
		this.humanPlayer = humanPlayer;
		this.listener = listener;

		// The drag circle uses the human empire's colour, set once here.
		renderer.setColor(humanPlayer.empire.color);
		
		TextureAtlas atlas = ExoGame.getInstance().getAssets().get("data/gamegui.atlas", TextureAtlas.class);
		indicatorTexture = atlas.findRegion("starselect");
		barTexture = atlas.findRegion("bar");
		resetIndicator();
	}

	public Array<Star> getSelected() {
		return selected;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean draggedFarEnough() {
		return p2.dst(p1) > MINIMUM_DRAG_DISTANCE;
	}

	public Vector2 getP1() {
		return p1;
	}

	public Vector2 getP2() {
		return p2;
	}

	public Vector2 getCenter() {
		// Midpoint of p1 and p2: p1 = (0,0) and p2 = (200,0) give (100,0), and getRadius returns
		// 100.
		return tmp.set(p2).sub(p1).div(2).add(p1);
	}

	public float getRadius() {
		return getCenter().dst(p1);
	}

	public void update(float delta) {
		indicatorDelay -= delta;
		// Clamped at zero so the indicator range never drops below INDICATOR_MIN_RANGE.
		if (indicatorDelay <= 0f)
			indicatorDelay = 0f;
		indicatorAngle += INDICATOR_ROTATION_SPEED * delta;
		while (indicatorAngle > PI2)
			indicatorAngle -= PI2;
		for (int s = 0; s < selected.size; s++) {
			Star star = selected.get(s);
			if (star.owner != humanPlayer.empire)
				selected.removeIndex(s--);
		}
	}

	public void render(SpriteBatch batch) {
		batch.begin();
		for (int s = 0; s < selected.size; s++) {
			Star star = selected.get(s);
			batch.setColor(humanPlayer.empire.color);
			for (int i = 0; i < INDICATORS; i++) {
				// Spaces the markers evenly, 2π/5 (72 degrees) apart, all offset by the shared
				// rotation angle.
				float angle = indicatorAngle + i / (float) INDICATORS * PI2;
				// Shrinks from 100 to 40 units as indicatorDelay falls from 0.2 to 0.
				float range = INDICATOR_MIN_RANGE + indicatorDelay * INDICATOR_DELTA_RANGE;
				// Placed on a circle around the star with the origin at the region's centre, so
				// each marker also turns about its own middle to face along its angle.
				batch.draw(
						indicatorTexture, 
						(star.position.x - indicatorTexture.getRegionWidth() / 2) + MathUtils.cos(angle) * range, 
						(star.position.y - indicatorTexture.getRegionHeight() / 2) + MathUtils.sin(angle) * range,
						indicatorTexture.getRegionWidth() / 2, 
						indicatorTexture.getRegionHeight() / 2, 
						indicatorTexture.getRegionWidth(), 
						indicatorTexture.getRegionHeight(), 
						1f, 
						1f, 
						angle * radiansToDegrees);
			}
			// Each bar is a black 40-unit background overdrawn with a fill scaled by the value, so
			// infrastructure 0.5 fills 20 units.
			batch.setColor(Color.BLACK);
			batch.draw(barTexture, star.position.x - 20f, star.position.y + 3f, 40f, 8f);
			batch.setColor(Color.CYAN);
			batch.draw(barTexture, star.position.x - 20f, star.position.y + 3f, star.infrastructure * 40f, 8f);
			batch.setColor(Color.BLACK);
			batch.draw(barTexture, star.position.x - 20f, star.position.y - 11f, 40f, 8f);
			batch.setColor(Color.WHITE);
			batch.draw(barTexture, star.position.x - 20f, star.position.y - 11f, star.productionProgress * 40f, 8f);
		}
		// Resets the tint to white so later draws with this batch are not tinted.
		batch.setColor(Color.WHITE);
		batch.end();

		// Drawn after batch.end() because the ShapeRenderer has its own begin/end. Using
		// camera.combined puts p1 and p2 in world coordinates.
		if (draggedFarEnough()) {
			renderer.setProjectionMatrix(camera.combined);
			tmp.set(p2).sub(p1).div(2).add(p1);
			renderer.begin(ShapeRenderer.ShapeType.Line);
			renderer.circle(tmp.x, tmp.y, tmp.dst(p1));
			renderer.end();
		}
	}

	public void selectNearest(float x, float y) {
		Star nearestStar = getNearest(x, y, false);
		// Only owned stars are searched, and the identity contains check prevents duplicates. Even
		// when no star is found, the indicator resets and the listener is told.
		if (nearestStar != null && !selected.contains(nearestStar, true))
			selected.add(nearestStar);
		resetIndicator();
		listener.selectionChanged();
	}
	
	/**
	 * With all set to true, stars of any owner count. Returns null when no star lies within
	 * SELECT_MAX_RANGE.
	 */
	public Star getNearest(float x, float y, boolean all) {
		float nearestDistance = Float.MAX_VALUE;
		Star nearestStar = null;
		for (int s = 0; s < galaxy.stars.size; s++) {
			Star star = galaxy.stars.get(s);
			if ((!all) && (star.owner != humanPlayer.empire))
				continue;
			float distance = star.position.dst(x, y);
			if (distance < nearestDistance && distance < SELECT_MAX_RANGE) {
				nearestDistance = distance;
				nearestStar = star;
			}
		}
		return nearestStar;
	}

	public void deselect() {
		selected.clear();
		listener.selectionChanged();
	}

	public void startDrag(float x1, float y1) {
		p1.set(x1, y1);
		p2.set(x1, y1);
		dragging = true;
		// Short vibration to signal that a drag has started.
		Gdx.input.vibrate(20);
	}

	public void updateDrag(float x2, float y2) {
		p2.set(x2, y2);
	}

	public void finishDrag(float x2, float y2) {
		p2.set(x2, y2);
		// Clearing first, which also notifies the listener, makes the drag replace the selection
		// rather than add to it.
		deselect();
		// center is the shared scratch vector. getRadius recomputes the same midpoint into it, so
		// center stays valid through the loop.
		Vector2 center = getCenter();
		float radius = getRadius();
		for (int s = 0; s < galaxy.stars.size; s++) {
			Star star = galaxy.stars.get(s);
			if (star.owner != humanPlayer.empire)
				continue;
			if (star.position.dst(center) < radius)
				selected.add(star);
		}
		dragging = false;
		// Collapsing p1 onto p2 makes draggedFarEnough false, so render stops drawing the circle.
		p1.set(p2);
		resetIndicator();
		listener.selectionChanged();
	}

	private void resetIndicator() {
		indicatorDelay = INDICATOR_DELAY;
	}

	/**
	 * Releases the ShapeRenderer's resources; call this once the GUI is no longer used.
	 */
	public void dispose() {
		renderer.dispose();
	}

}
