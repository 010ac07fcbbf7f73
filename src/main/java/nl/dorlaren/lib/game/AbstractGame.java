package nl.dorlaren.lib.game;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

/**
 * Runs a stack of screens: the top one gets the frames and the input, and screen changes fade
 * out and in. Input goes to the top screen's guiStage first, then to its handle methods as raw
 * touches and keys, then as gestures, all in world coordinates.
 */
public abstract class AbstractGame implements ApplicationListener {

	public static final float FADE_DURATION = 0.2f;

	private static AbstractGame instance;

	public SpriteBatch batch;
	public OrthographicCamera camera;
	public OrthographicCamera guiCamera;
	public Skin guiSkin;
	public Preferences prefs;
	public float musicVolume;
	public float guiVolume;
	public float effectsVolume;

	private String preferencesName;
	private AssetManager assets;
	private Array<AbstractScreen> screens = new Array<AbstractScreen>();
	/**
	 * The screen to put on top once the current one is faded out; null takes the top one away.
	 */
	private AbstractScreen nextScreen;
	private boolean changePending;
	/**
	 * 0 shows the screen, 1 covers it in black.
	 */
	private float fade;
	private ShapeRenderer fadeRenderer;
	private Vector3 touch = new Vector3();
	private InputMultiplexer input = new InputMultiplexer();

	private final InputAdapter screenInput = new InputAdapter() {
		@Override
		public boolean touchDown(int screenX, int screenY, int pointer, int button) {
			unproject(screenX, screenY);
			if (getActiveScreen().handleTouchDown(touch.x, touch.y)) {
				// The gesture detector misses this touch, so it must not take its release as a tap.
				gestures.reset();
				return true;
			}
			return false;
		}

		@Override
		public boolean touchUp(int screenX, int screenY, int pointer, int button) {
			unproject(screenX, screenY);
			return getActiveScreen().handleTouchUp(touch.x, touch.y);
		}

		@Override
		public boolean touchDragged(int screenX, int screenY, int pointer) {
			unproject(screenX, screenY);
			return getActiveScreen().handleTouchDragged(touch.x, touch.y);
		}

		@Override
		public boolean scrolled(int amount) {
			return getActiveScreen().handleScrolled(amount);
		}

		@Override
		public boolean keyDown(int keycode) {
			return getActiveScreen().handleKeyDown(keycode);
		}
	};

	private final GestureDetector gestures = new GestureDetector(new GestureDetector.GestureAdapter() {
		@Override
		public boolean tap(float x, float y, int count, int button) {
			unproject(x, y);
			return getActiveScreen().handleTap(touch.x, touch.y);
		}

		@Override
		public boolean longPress(float x, float y) {
			unproject(x, y);
			return getActiveScreen().handleLongPress(touch.x, touch.y);
		}

		@Override
		public boolean pan(float x, float y, float deltaX, float deltaY) {
			unproject(x, y);
			// Screen pixels with y down become world units with y up.
			return getActiveScreen().handlePan(touch.x, touch.y, deltaX * camera.zoom, -deltaY * camera.zoom);
		}

		@Override
		public boolean zoom(float initialDistance, float distance) {
			return getActiveScreen().handleZoom(initialDistance, distance);
		}
	});

	public AbstractGame(String preferencesName) {
		this.preferencesName = preferencesName;
		instance = this;
	}

	public static AbstractGame getInstance() {
		return instance;
	}

	/**
	 * The screen on top of the stack, which gets the frames and the input; null when none is left.
	 */
	public AbstractScreen getActiveScreen() {
		return screens.size > 0 ? screens.peek() : null;
	}

	public AssetManager getAssets() {
		return assets;
	}

	public abstract void onCreate() throws Exception;

	public abstract void onResize(int width, int height) throws Exception;

	public abstract void onPause() throws Exception;

	public abstract void onResume() throws Exception;

	public abstract void onDispose() throws Exception;

	@Override
	public void create() {
		batch = new SpriteBatch();
		camera = new OrthographicCamera();
		guiCamera = new OrthographicCamera();
		guiCamera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		resetCamera();
		fadeRenderer = new ShapeRenderer();
		assets = new AssetManager();
		prefs = Gdx.app.getPreferences(preferencesName);
		musicVolume = prefs.getFloat("musicVolume", 1f);
		guiVolume = prefs.getFloat("guiVolume", 1f);
		effectsVolume = prefs.getFloat("effectsVolume", 1f);
		Gdx.input.setInputProcessor(input);
		try {
			onCreate();
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error creating game", e);
		}
	}

	/**
	 * Puts the screen on top once the current top screen has faded out; a loading screen, or the
	 * first screen, shows at once.
	 */
	public void activateScreen(AbstractScreen screen) {
		nextScreen = screen;
		beginChange(screen.loadingScreen);
	}

	/**
	 * Takes the top screen away once it has faded out and reactivates the one below; with none
	 * left the application exits.
	 */
	public void deactivateScreen() {
		nextScreen = null;
		beginChange(false);
	}

	private void beginChange(boolean now) {
		input.clear();
		changePending = true;
		if (now || screens.size == 0) {
			fade = 0;
			changeScreen();
		}
	}

	private void changeScreen() {
		changePending = false;
		AbstractScreen top = getActiveScreen();
		if (top != null && (nextScreen == null || top.removeAfterFadeOut)) {
			screens.pop();
		}
		if (nextScreen != null) {
			screens.add(nextScreen);
		}
		try {
			if (top != null) {
				top.onDeactivate();
				if (top.removeAfterFadeOut) {
					disposeScreen(top);
				}
			}
			if (nextScreen != null) {
				nextScreen.onActivate();
			} else if (getActiveScreen() != null) {
				getActiveScreen().onReactivate();
			}
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error changing screens", e);
		}
		if (getActiveScreen() == null) {
			Gdx.app.exit();
		} else {
			input.addProcessor(getActiveScreen().guiStage);
			input.addProcessor(screenInput);
			input.addProcessor(gestures);
		}
	}

	private void disposeScreen(AbstractScreen screen) throws Exception {
		screen.onDispose();
		screen.guiStage.dispose();
	}

	/**
	 * Puts the world camera back on the plain screen view: zoom 1, origin bottom-left.
	 */
	public void resetCamera() {
		camera.zoom = 1;
		camera.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}

	private void unproject(float screenX, float screenY) {
		camera.unproject(touch.set(screenX, screenY, 0));
	}

	@Override
	public void render() {
		float delta = Gdx.graphics.getDeltaTime();
		if (changePending) {
			fade += delta / FADE_DURATION;
			if (fade >= 1) {
				fade = 1;
				changeScreen();
			}
		} else if (fade > 0) {
			fade = Math.max(0, fade - delta / FADE_DURATION);
		}
		AbstractScreen screen = getActiveScreen();
		if (screen == null) {
			return;
		}
		Color bg = screen.backgroundColor;
		Gdx.gl.glClearColor(bg.r, bg.g, bg.b, bg.a);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		camera.update();
		batch.setProjectionMatrix(camera.combined);
		try {
			screen.update(delta);
			screen.render();
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error in screen", e);
		}
		screen.guiStage.act(delta);
		screen.guiStage.draw();
		if (fade > 0) {
			Gdx.gl.glEnable(GL20.GL_BLEND);
			Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
			fadeRenderer.setProjectionMatrix(guiCamera.combined);
			fadeRenderer.begin(ShapeRenderer.ShapeType.Filled);
			fadeRenderer.setColor(0, 0, 0, fade);
			fadeRenderer.rect(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			fadeRenderer.end();
		}
	}

	@Override
	public void resize(int width, int height) {
		camera.viewportWidth = width;
		camera.viewportHeight = height;
		guiCamera.setToOrtho(false, width, height);
		try {
			for (AbstractScreen screen : screens) {
				screen.guiStage.setViewport(width, height, false);
				screen.onResize(width, height);
			}
			onResize(width, height);
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error resizing", e);
		}
	}

	/**
	 * Pauses the game and its top screen; a game screen saves here.
	 */
	@Override
	public void pause() {
		try {
			onPause();
			if (getActiveScreen() != null) {
				getActiveScreen().onPause();
			}
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error pausing", e);
		}
	}

	@Override
	public void resume() {
		try {
			onResume();
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error resuming", e);
		}
	}

	@Override
	public void dispose() {
		try {
			for (AbstractScreen screen : screens) {
				disposeScreen(screen);
			}
			screens.clear();
			onDispose();
		} catch (Exception e) {
			Gdx.app.error("AbstractGame", "Error disposing", e);
		}
		assets.dispose();
		fadeRenderer.dispose();
		batch.dispose();
	}
}
