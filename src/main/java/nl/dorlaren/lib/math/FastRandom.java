package nl.dorlaren.lib.math;

/**
 * Fast random number generator.
 * <p/>
 * This class is not thread-safe. In multi-threaded situations, use a separate FastRandom instance for each thread.
 */
public class FastRandom {

	private int seed;

	public FastRandom() {
		setSeed((int) System.nanoTime());
	}

	public FastRandom(int seed) {
		setSeed(seed);
	}

	public final void setSeed(int seed) {
		// Xorshift maps a zero state to zero forever, so a zero seed is replaced by 1.
		this.seed = seed != 0 ? seed : 1;
	}

	public final int getSeed() {
		return seed;
	}

	public final int nextInt() {
		// Uses Xorshift algorithm
		seed ^= (seed << 13);
		seed ^= (seed >>> 17);
		seed ^= (seed << 5);
		return seed;
	}

	public final int nextInt(int max) {
		// Scales the top 17 random bits into the range [0, max)
		return (int) (((nextInt() >>> 15) * (long) max) >>> 17);
	}

	public final float nextFloat() {
		// Maps 24 random bits into the range [0, 1)
		return (nextInt() >>> 8) * (1f / (1 << 24));
	}

	public final boolean nextBoolean() {
		// The state is never zero, so this is false exactly when the sign bit is set.
		return nextInt() > 0;
	}
}
