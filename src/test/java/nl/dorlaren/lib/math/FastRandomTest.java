/*
 * Draws 1000 seeded values below 2^20 and checks that each lies in range and that the largest
 * reaches the upper half.
 */
package nl.dorlaren.lib.math;

import static org.junit.Assert.*;

import org.junit.Test;

public class FastRandomTest {

	@Test
	public void boundedIntsCoverTheWholeRange() {
		FastRandom random = new FastRandom(12345);
		int max = 1 << 20, highest = 0;
		for (int i = 0; i < 1000; i++) {
			int value = random.nextInt(max);
			assertTrue(value >= 0 && value < max);
			highest = Math.max(highest, value);
		}
		assertTrue(highest > max / 2);
	}
}
