/*
 * Draws the galaxy into the caller's batch in three passes: pulses along the human player's
 * production redirects, then stars with their starbase parts, then ships rotated along their
 * velocity. update() advances two animation clocks that render() reads: a pulse progress looping
 * from 0 to 1, and the starbase rotation angle. render() does not call begin or end, so the caller
 * must have begun the batch. It leaves the batch colour white.
 */
package nl.dorlaren.exo.game.view;

import static com.badlogic.gdx.math.MathUtils.PI2;
import static com.badlogic.gdx.math.MathUtils.radiansToDegrees;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.game.control.HumanPlayer;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Ship;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.lib.math.MathUtils;

public class GalaxyView {
	public static final float REDIRECT_PULSE_DURATION = 1.5f;
	public static final float STARBASE_ROTATION_SPEED = -0.5f;
	
	private HumanPlayer humanPlayer;
	
	private TextureRegion starTexture;
	private TextureRegion[] shipTextures;
	private TextureRegion sbBackTexture;
	private TextureRegion sbFrontTexture;
	private TextureRegion redirectPulseTexture;
	
	// 36 degrees in radians
	private float starbaseRotation = 0.62831855f;
	
	private Color tmpCol = new Color();
	
	private float redirectPulseProgress;
	
	public GalaxyView(HumanPlayer humanPlayer) {
		this.humanPlayer = humanPlayer;
		TextureAtlas atlas = ExoGame.getInstance().getAssets().get("data/game.atlas", TextureAtlas.class);
		starTexture = atlas.findRegion("star");
		shipTextures = new TextureRegion[Constants.EMPIRE_COLORS.length];
		for (int i = 0; i < shipTextures.length; i++)
			shipTextures[i] = atlas.findRegion("ship", i);
		sbBackTexture = atlas.findRegion("starbase-back");
		sbFrontTexture = atlas.findRegion("starbase-front");
		redirectPulseTexture = atlas.findRegion("redirect_pulse");
		
		redirectPulseProgress = 0;
	}
	
	public void update(float delta) {
		// Progress wraps to 0 on reaching 1, so each pulse takes REDIRECT_PULSE_DURATION seconds;
		// for example, a delta of 0.3 adds 0.2.
		redirectPulseProgress += delta / REDIRECT_PULSE_DURATION;
		if (redirectPulseProgress >= 1)
			redirectPulseProgress = 0;
		
		starbaseRotation += STARBASE_ROTATION_SPEED * delta;
		
		while(starbaseRotation > PI2)
			starbaseRotation -= PI2;
	}
	
	public void render(SpriteBatch batch, Galaxy galaxy) {
		// Production redirect pulses
		batch.setColor(humanPlayer.empire.color);
		// Half sizes let the pulse be centred on its path point and rotated about its middle.
		float pHW = redirectPulseTexture.getRegionWidth() / 2, pHH = redirectPulseTexture.getRegionHeight() / 2;
		for (int s = 0; s < galaxy.stars.size; s++) {
			Star star = galaxy.stars.get(s);
			if (star.owner == humanPlayer.empire && star.productionRedirect != null) {
				float dX = star.productionRedirect.position.x - star.position.x;
				float dY = star.productionRedirect.position.y - star.position.y;
				float angle = (float) Math.atan2(dY, dX);
				// Squaring makes the pulse start slowly and speed up toward the target; at a
				// progress of 0.5 it sits a quarter of the way along.
				float progress = redirectPulseProgress * redirectPulseProgress;
				float x = star.position.x + dX * progress;
				float y = star.position.y + dY * progress;
				// atan2 gives the direction to the target in radians; it is converted to degrees
				// and offset by -90 so the texture faces the target star.
				batch.draw(redirectPulseTexture, x - pHW, y - pHH, pHW, pHH, redirectPulseTexture.getRegionWidth(), redirectPulseTexture.getRegionHeight(), 1, 1, angle * radiansToDegrees - 90);
			}
		}
		
		// Stars
		for (int s = 0; s < galaxy.stars.size; s++) {
			Star star = galaxy.stars.get(s);
			// A flash of 0 gives the pure owner colour and 1 gives pure white; unowned stars are
			// always white.
			if (star.owner != null)
				tmpCol.set(star.owner.color).lerp(Color.WHITE, star.flash);
			else
				tmpCol.set(Color.WHITE);
			batch.setColor(tmpCol);
			batch.draw(starTexture,
					star.position.x - starTexture.getRegionWidth()/2,
					star.position.y - starTexture.getRegionHeight()/2);
			
			// Starbase
			if (star.starBase > 0) {
				// Draws one part per started unit of starBase, so 2.3 draws three parts.
				int parts = MathUtils.ceil(star.starBase);
				for (int i = 0; i < parts; i++) {
					// Parts are spaced 2π/STARBASE_PARTS apart on a circle of radius 40 around the
					// star, and all of them turn with starbaseRotation.
					float angle = starbaseRotation - ((float) i / Constants.STARBASE_PARTS) * PI2;
					float x = star.position.x + MathUtils.cos(angle) * 40;
					float y = star.position.y + MathUtils.sin(angle) * 40;
					batch.setColor(Color.WHITE);
					batch.draw(sbBackTexture, x - sbBackTexture.getRegionWidth()/2f, y - sbBackTexture.getRegionHeight() /2f,
							sbBackTexture.getRegionWidth()/2f, sbBackTexture.getRegionHeight()/2f, sbBackTexture.getRegionWidth(), sbBackTexture.getRegionHeight(), 1, 1, -2 * angle * radiansToDegrees - 90);
					batch.setColor(star.owner.color);
					batch.draw(sbFrontTexture, x - sbFrontTexture.getRegionWidth()/2f, y - sbFrontTexture.getRegionHeight() /2f);
				}
			}
		}
		
		// Ships
		float shtW = shipTextures[0].getRegionWidth(), shtH = shipTextures[0].getRegionHeight(),
				shtHW = shtW / 2f, shtHH = shtH / 2f;
		for (int s = 0; s < galaxy.ships.size; s++) {
			Ship ship = galaxy.ships.get(s);
			batch.setColor(ship.owner.color);
			// The owner's index selects the texture, so it must be below EMPIRE_COLORS.length.
			batch.draw(shipTextures[ship.owner.index],
					ship.position.x - shtHW,
					ship.position.y - shtHH,
					shtHW, shtHH, shtW, shtH, 1, 1,
					ship.velocity.angle() - 90);
		}
		
		// Resets the tint so later draws with this batch are not coloured by the last ship.
		batch.setColor(Color.WHITE);
	}
}
