/*
 * Draws an animated star as four rotating flare images under one core image, all taken from the
 * loaded star atlas. update turns each flare by its own speed times delta, and render draws every
 * flare rotated about its centre, then the core centred on the given point.
 */
package nl.dorlaren.exo.utils.back;

import static com.badlogic.gdx.math.MathUtils.radiansToDegrees;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.lib.math.MathUtils;

public class StarGraphic {

    /**
     * Current angle in radians and signed turning speed of one flare.
     */
    public class StarFlare {
        public float angle;
        public float rotationSpeed;

        public StarFlare(float angle, float rotationSpeed) {
            this.angle = angle;
            this.rotationSpeed = rotationSpeed;
        }
    }

    private TextureRegion flareTexture;
    private TextureRegion coreTexture;

    private StarFlare[] flares;

    public StarGraphic() {
        TextureAtlas atlas = ExoGame.getInstance().getAssets().get("data/star.atlas", TextureAtlas.class);
        flareTexture = atlas.findRegion("star-flare");
        coreTexture = atlas.findRegion("star-core");
        flares = new StarFlare[4];
        // Speeds alternate in sign, so neighbouring flares turn opposite ways; flare 3 at -0.18
        // moves -0.36 radians over a delta of 2.
        flares[0] = new StarFlare(MathUtils.randomAngle(), 0.1f);
        flares[1] = new StarFlare(MathUtils.randomAngle(), -0.12f);
        flares[2] = new StarFlare(MathUtils.randomAngle(), 0.15f);
        flares[3] = new StarFlare(MathUtils.randomAngle(), -0.18f);
    }

    public void render(SpriteBatch batch, float x, float y) {
        // Tint is reset because the batch keeps the last colour set before this call.
        batch.setColor(Color.WHITE);
        
        for (int i = 0; i < flares.length; i++) {
            StarFlare flare = flares[i];
            // flare angle is kept in radians; draw expects degrees
            batch.draw(flareTexture, x - flareTexture.getRegionWidth() / 2, y - flareTexture.getRegionHeight() / 2, flareTexture.getRegionWidth() / 2, flareTexture.getRegionHeight() / 2, flareTexture.getRegionWidth(), flareTexture.getRegionHeight(), 1f, 1f, radiansToDegrees * flare.angle);
        }

        // The core is drawn last so it sits on top of the flares.
        batch.draw(coreTexture, x - coreTexture.getRegionWidth() / 2, y - coreTexture.getRegionHeight() / 2);
    }

    public void update(float delta) {
        for (int i = 0; i < flares.length; i++) {
            StarFlare flare = flares[i];
            flare.angle += flare.rotationSpeed * delta;
        }
    }
}
