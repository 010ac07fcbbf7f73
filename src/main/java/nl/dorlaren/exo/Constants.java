/*
 * Shared tuning values for the game: button sizes, end-of-game labels, star and starbase timings,
 * ship movement and orbit parameters, and a palette of empire colours. Every field is public
 * static final, so other classes read these values directly and they cannot be reassigned.
 */
package nl.dorlaren.exo;

public class Constants {

    public static final float BUTTON_WIDTH = 140F;
    public static final float BUTTON_HEIGHT = 80F;

    public static final String VICTORY_TEXT = "VICTORY";
    public static final String DEFEAT_TEXT = "DEFEAT";

    public static final float STAR_INFRASTRUCTURE_GROWTH_DURATION = 60;
    public static final float STAR_SHIP_PRODUCTION_DURATION = 3;
    public static final float STAR_FLASH_DURATION = 0.75F;

    /**
     * Thirteen entries, so any code that picks a colour per empire must keep its index below 13.
     */
    public static final int[] EMPIRE_COLORS = new int[]{
            0x4CFF00FF, 0xFF0000FF, 0x0094FFFF, 0xB200FFFF, 0xFF6A00FF,
            0xFFAF0FFF, 0xFFD800FF, 0x92FF05FF, 0x00FFFFFF, 0x0026FFFF,
            0xFF4C00FF, 0x7200FFFF, 0xFF00DCFF
    };

    public static final float STARS_PER_STARBASE = 3;
    public static final float STARBASE_INTER_SPEED_FACTOR = 2.5F;

    public static final float STARBASE_GROWTH_DURATION = 2;

    public static final float SHIP_MOVE_SPEED = 40;
    public static final float SHIP_DESTINATION_ATTRACTION = 0.1F;
    public static final float SHIP_ORBIT_RANGE_ATTRACTION = 1;
    public static final float SHIP_ORBIT_ALIGN_ATTRACTION = 0.1F;
    public static final float SHIP_DELTA_XY_MAX = 40;

    public static final float SHIP_ORBIT_MIN = 48;

    public static final float SHIP_ORBIT_SPEED = 25;
    public static final float SHIP_ORBIT_BAND = 20;
    public static final float SHIP_FRIENDLY_SPEED_BONUS = 1.25F;

    /**
     * STARBASE_PARTS is an int, unlike most neighbouring tuning values, which are floats.
     */
    public static final int STARBASE_PARTS = 5;
    public static final float STARBASE_PART_PRODUCTION_BONUS = 0.1F;

    public static final int SHIPS_PER_STAR = 5;

}
