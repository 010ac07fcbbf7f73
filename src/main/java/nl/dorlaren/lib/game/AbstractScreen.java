package nl.dorlaren.lib.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;

/**
 * One screen on the game's screen stack. It listens to changes of its own widgets, and the game
 * hands it the frames and the input that its guiStage leaves unhandled, in world coordinates.
 */
public abstract class AbstractScreen extends ChangeListener {

	protected AbstractGame game;
	protected Color backgroundColor = new Color(0, 0, 0, 1);
	protected Stage guiStage;
	protected Table guiRoot;

	boolean loadingScreen;
	boolean removeAfterFadeOut;

	public AbstractScreen(AbstractGame game) {
		this.game = game;
		guiStage = new Stage(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false, game.batch);
		guiRoot = new Table();
		guiRoot.setFillParent(true);
		guiStage.addActor(guiRoot);
	}

	/**
	 * A loading screen is shown at once, without fading.
	 */
	public void setLoadingScreen(boolean loadingScreen) {
		this.loadingScreen = loadingScreen;
	}

	/**
	 * Set to take this screen off the stack and dispose it once it is faded out.
	 */
	public void setRemoveAfterFadeOut(boolean removeAfterFadeOut) {
		this.removeAfterFadeOut = removeAfterFadeOut;
	}

	public void onActivate() throws Exception {
	}

	public void onReactivate() throws Exception {
	}

	public void onDeactivate() throws Exception {
	}

	public void onResize(int width, int height) throws Exception {
	}

	public void onPause() throws Exception {
	}

	public void onDispose() throws Exception {
	}

	public void update(float delta) throws Exception {
	}

	public void render() throws Exception {
	}

	@Override
	public void changed(ChangeEvent event, Actor actor) {
	}

	public boolean handleTouchDown(float worldX, float worldY) {
		return false;
	}

	public boolean handleTouchUp(float worldX, float worldY) {
		return false;
	}

	public boolean handleTouchDragged(float worldX, float worldY) {
		return false;
	}

	public boolean handleScrolled(int amount) {
		return false;
	}

	public boolean handleKeyDown(int keycode) {
		return false;
	}

	public boolean handleTap(float worldX, float worldY) {
		return false;
	}

	public boolean handleLongPress(float worldX, float worldY) {
		return false;
	}

	public boolean handlePan(float worldX, float worldY, float deltaX, float deltaY) {
		return false;
	}

	public boolean handleZoom(float initialDistance, float distance) {
		return false;
	}
}
