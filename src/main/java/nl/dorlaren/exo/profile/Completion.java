/*
 * Holds mission completion records in one public map keyed by string.
 */
package nl.dorlaren.exo.profile;

import java.util.HashMap;

public class Completion {
    public HashMap<String, MissionCompletion> mission = new HashMap<String, MissionCompletion>();
}
