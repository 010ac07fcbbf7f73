/*
 * Plain record pairing a mission string with a difficulty number.
 */
package nl.dorlaren.exo.profile;

public class MissionCompletion {
    public String mission;
    public int difficulty;
}
