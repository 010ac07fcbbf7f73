/*
 * Per-empire counts of ships and owned stars, reset each frame.
 */
package nl.dorlaren.exo.game.mechanics.tmpdata;

public class EmpireTempData {
	public int numberOfShips;
	public int numberOfStars;
}
