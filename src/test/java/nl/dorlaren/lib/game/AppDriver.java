package nl.dorlaren.lib.game;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assume.assumeTrue;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.Window;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import nl.dorlaren.exo.desktop.DesktopLauncher;

/**
 * Runs one application per test JVM as its launcher does, and drives it on the render thread:
 * widgets are clicked and the world is touched through the application's input processor.
 */
public class AppDriver {

	/** Held shift key and mouse position that Gdx.input reports while set. */
	public static boolean shift;
	public static int mouseX = -1, mouseY;

	public static App app;

	/** Gives the tests the application's main loop, to see it end. */
	public static class App extends LwjglApplication {
		App(ApplicationListener listener) {
			super(listener, DesktopLauncher.config("test"));
		}

		public boolean ended() throws InterruptedException {
			mainLoopThread.join(10000);
			return !mainLoopThread.isAlive();
		}
	}

	public static void start(final ApplicationListener listener) throws Exception {
		String arch = System.getProperty("os.arch");
		assumeTrue("libGDX 0.9.9 has desktop natives for x86 only, not for " + arch,
				arch.contains("86") || arch.contains("amd64"));
		app = new App(listener);
		final Input real = Gdx.input;
		Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class[] { Input.class },
				(proxy, method, args) -> {
					String name = method.getName();
					if (shift && name.equals("isKeyPressed") && (Integer) args[0] == Input.Keys.SHIFT_LEFT) {
						return true;
					}
					if (mouseX >= 0 && args == null && (name.equals("getX") || name.equals("getY"))) {
						return name.equals("getX") ? mouseX : mouseY;
					}
					try {
						return method.invoke(real, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
				});
		frames(2);
	}

	/** Runs the task on the render thread, between frames, and gives its result. */
	public static <T> T run(Callable<T> task) throws Exception {
		if (Thread.currentThread().getName().equals("LWJGL Application")) {
			return task.call();
		}
		FutureTask<T> future = new FutureTask<T>(task);
		Gdx.app.postRunnable(future);
		try {
			return future.get(20, TimeUnit.SECONDS);
		} catch (java.util.concurrent.ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	public interface Action {
		void run() throws Exception;
	}

	/** Runs the action on the render thread, between frames. */
	public static void perform(final Action action) throws Exception {
		run(() -> {
			action.run();
			return null;
		});
	}

	public static void frames(int count) throws Exception {
		for (int i = 0; i < count; i++) {
			run(() -> null);
		}
	}

	public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!run(condition)) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(20);
		}
	}

	public static AbstractGame game() {
		return AbstractGame.getInstance();
	}

	public static AbstractScreen screen() {
		return game().getActiveScreen();
	}

	/**
	 * Waits until a screen of this class is on top and the input reaches it.
	 */
	@SuppressWarnings("unchecked")
	public static <T extends AbstractScreen> T waitForScreen(final Class<T> type) throws Exception {
		waitFor(type.getSimpleName(), () -> type.isInstance(screen())
				&& ((com.badlogic.gdx.InputMultiplexer) Gdx.input.getInputProcessor()).size() > 0);
		frames(2);
		return (T) screen();
	}

	/**
	 * The visible actor showing this text, a button or a label, on the top screen's stage.
	 */
	public static Actor find(final String text) throws Exception {
		return find(null, text);
	}

	/**
	 * The visible actor showing this text inside the given actor, or on the whole stage for null.
	 */
	public static Actor find(final Actor in, final String text) throws Exception {
		Actor actor = run(() -> search(in != null ? in : screen().guiStage.getRoot(), text));
		assertNotNull("no actor shows " + text, actor);
		return actor;
	}

	/** Whether an actor showing this text is visible on the top screen's stage. */
	public static boolean shown(final String text) throws Exception {
		return run(() -> search(screen().guiStage.getRoot(), text) != null);
	}

	private static Actor search(Actor actor, final String text) {
		return search(actor, a -> a instanceof TextButton && ((TextButton) a).getText().toString().equals(text)
				|| a instanceof Label && ((Label) a).getText().toString().equals(text)
				|| a instanceof Window && ((Window) a).getTitle().equals(text));
	}

	/** The first visible actor, in this one or below it, that matches. */
	private static Actor search(Actor actor, Predicate<Actor> match) {
		if (!actor.isVisible()) {
			return null;
		}
		if (match.test(actor)) {
			return actor;
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = search(child, match);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	public static <T extends Actor> T find(final Class<T> type) throws Exception {
		return run(() -> findType(screen().guiStage.getRoot(), type));
	}

	@SuppressWarnings("unchecked")
	private static <T extends Actor> T findType(Actor actor, Class<T> type) {
		return (T) search(actor, type::isInstance);
	}

	public static void click(String text) throws Exception {
		click(find(text));
	}

	public static void click(Actor actor) throws Exception {
		click(actor, 0.5f, 0.5f);
	}

	/** A private field of the program's object, for what a test can't see on the screen. */
	@SuppressWarnings("unchecked")
	public static <T> T field(Object owner, String name) throws Exception {
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(owner);
	}

	/**
	 * Touches and releases the actor at this fraction of its width and height.
	 */
	public static void click(final Actor actor, final float fx, final float fy) throws Exception {
		Vector2 at = run(() -> {
			Stage stage = actor.getStage();
			Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() * fx, actor.getHeight() * fy));
			return stage.stageToScreenCoordinates(v);
		});
		touch((int) at.x, (int) at.y);
	}

	/**
	 * Opens the select box and picks the entry at this index.
	 */
	public static void choose(final SelectBox box, final int index) throws Exception {
		click(box, 0.5f, 0.5f);
		frames(2);
		final Actor popup = run(() -> box.getStage().getActors().peek());
		pick(run(() -> findType(popup, List.class)), index);
		waitFor("the list to close", () -> popup.getStage() == null);
	}

	/** Points at the list's entry at this index and clicks it. */
	public static void pick(final List list, final int index) throws Exception {
		Vector2 at = run(() -> {
			Vector2 v = list.localToStageCoordinates(
					new Vector2(list.getWidth() / 2, list.getHeight() - (index + 0.5f) * list.getItemHeight()));
			return list.getStage().stageToScreenCoordinates(v);
		});
		run(() -> input().mouseMoved((int) at.x, (int) at.y));
		touch((int) at.x, (int) at.y);
	}

	public static InputProcessor input() {
		return Gdx.input.getInputProcessor();
	}

	/** A press and release at one screen point, in separate frames. */
	public static void touch(final int screenX, final int screenY) throws Exception {
		run(() -> input().touchDown(screenX, screenY, 0, 0));
		run(() -> input().touchUp(screenX, screenY, 0, 0));
		frames(1);
	}

	/** The screen point where the world camera shows this world point. */
	public static Vector2 toScreen(final float worldX, final float worldY) throws Exception {
		return run(() -> {
			Vector3 v = new Vector3(worldX, worldY, 0);
			game().camera.project(v);
			return new Vector2(v.x, Gdx.graphics.getHeight() - v.y);
		});
	}

	public static void tapWorld(float worldX, float worldY) throws Exception {
		Vector2 at = toScreen(worldX, worldY);
		touch(Math.round(at.x), Math.round(at.y));
	}

	/** Presses at the first world point, drags to the second in steps, and releases there. */
	public static void dragWorld(float x1, float y1, float x2, float y2) throws Exception {
		final Vector2 from = toScreen(x1, y1), to = toScreen(x2, y2);
		run(() -> input().touchDown(Math.round(from.x), Math.round(from.y), 0, 0));
		drag(from, to);
	}

	/** Drags the pressed pointer from one screen point to another in steps, and releases it. */
	public static void drag(Vector2 from, final Vector2 to) throws Exception {
		for (int i = 1; i <= 10; i++) {
			final Vector2 p = new Vector2(from).lerp(to, i / 10f);
			run(() -> input().touchDragged(Math.round(p.x), Math.round(p.y), 0));
		}
		run(() -> input().touchUp(Math.round(to.x), Math.round(to.y), 0, 0));
		frames(1);
	}

	public static void key(final int keycode) throws Exception {
		run(() -> input().keyDown(keycode) | input().keyUp(keycode));
		frames(1);
	}
}
