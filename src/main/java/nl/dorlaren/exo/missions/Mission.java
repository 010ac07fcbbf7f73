/*
 * Serializable mission description holding a name, an empire count and a list of star placements;
 * toString yields just the name.
 */
package nl.dorlaren.exo.missions;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Mission implements Serializable {
    private static final long serialVersionUID = -1731942429475936794L;
    public String name;
    public int empires;
    public List<MissionStar> stars = new ArrayList<MissionStar>();

    @Override
    public String toString() {
        return name;
    }
}
