/*
 * Pairs a star with its distance, ordering by distance so neighbour lists sort nearest first.
 */
package nl.dorlaren.exo.game.mechanics.tmpdata;

import nl.dorlaren.exo.game.state.Star;

public class NeighbourStar implements Comparable<NeighbourStar> {
	public float distance;
	public Star star;

	@Override
	public int compareTo(NeighbourStar o) {
		return Float.compare(distance, o.distance);
	}
}
