/*
 * Serializable mission star: a position vector, an owning empire number and an infrastructure
 * amount.
 */
package nl.dorlaren.exo.missions;

import com.badlogic.gdx.math.Vector2;

import java.io.Serializable;

public class MissionStar implements Serializable {
    private static final long serialVersionUID = -1266472542667821016L;
    public Vector2 position = new Vector2();
    public int empire;
    public float infrastructure;
}
