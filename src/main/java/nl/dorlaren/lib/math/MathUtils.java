package nl.dorlaren.lib.math;

/**
 * Math helpers; the random ones share one FastRandom.
 */
public class MathUtils {

	private static final FastRandom random = new FastRandom();

	/**
	 * Random float in [0, 1).
	 */
	public static float randomFloat() {
		return random.nextFloat();
	}

	/**
	 * Random int in [0, max).
	 */
	public static int randomInt(int max) {
		return random.nextInt(max);
	}

	public static boolean randomBoolean() {
		return random.nextBoolean();
	}

	/**
	 * Random angle in radians, in [0, 2 pi).
	 */
	public static float randomAngle() {
		return random.nextFloat() * com.badlogic.gdx.math.MathUtils.PI2;
	}

	public static int floor(float value) {
		return (int) Math.floor(value);
	}

	public static int ceil(float value) {
		return (int) Math.ceil(value);
	}

	public static float sin(float radians) {
		return com.badlogic.gdx.math.MathUtils.sin(radians);
	}

	public static float cos(float radians) {
		return com.badlogic.gdx.math.MathUtils.cos(radians);
	}

	public static int clamp(int value, int min, int max) {
		return value < min ? min : value > max ? max : value;
	}
}
