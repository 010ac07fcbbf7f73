/*
 * Pooled particle bursts: 500 ExplosionEffect objects are allocated once, and add() reuses
 * inactive ones (lifetime 0 or less) instead of allocating. update() counts each live particle's
 * lifetime down and moves it by its velocity. render() draws live particles with alpha fading from
 * 1 to 0 over EFFECT_LIFETIME. render() calls begin and end itself, so it must not run inside
 * another begin/end pair on the batch.
 */
package nl.dorlaren.exo.game.view;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.lib.math.MathUtils;

public class ExplosionEffects {
	public static final int MAX_EFFECT_COUNT = 500;
	public static final int EFFECTS_PER_ADD = 10;
	public static final float EFFECT_MIN_V = 15;
	public static final float EFFECT_DELTA_V = 45;
	public static final float EFFECT_LIFETIME = 1.5f;

	private Array<ExplosionEffect> effects = new Array<ExplosionEffect>();
	
	private TextureRegion effectTexture;
	
	public ExplosionEffects() {
		for (int i = 0; i < MAX_EFFECT_COUNT; i++)
			effects.add(new ExplosionEffect());
		
		effectTexture = ExoGame.getInstance().getAssets()
				.get("data/game.atlas", TextureAtlas.class).findRegion("particle");
	}
	
	public void update(float delta) {
		for (int i = 0; i < effects.size; i++) {
			ExplosionEffect e = effects.get(i);
			if (e.lifetime > 0) {
				e.lifetime -= delta;
				e.position.add(e.velocity.x * delta, e.velocity.y * delta);
			}
		}
	}
	
	public void render(SpriteBatch batch) {
		batch.begin();
		for (int i = 0; i < effects.size; i++) {
			ExplosionEffect e = effects.get(i);
			if (e.lifetime > 0) {
				// Alpha falls linearly; 0.75 s left out of 1.5 gives 0.5.
				float alpha = e.lifetime / EFFECT_LIFETIME;
				batch.setColor(e.color.r, e.color.g, e.color.b, alpha);
				batch.draw(effectTexture, e.position.x, e.position.y);
			}
		}
		batch.end();
	}
	
	/**
	 * Zeroing every lifetime frees all slots at once.
	 */
	public void clear() {
		for (int i = 0; i < effects.size; i++)
			effects.get(i).lifetime = 0;
	}
	
	public void add(Vector2 pos, Color color) {
		add(pos.x, pos.y, color);
	}
	
	public void add(float x, float y, Color color) {
		int effCount = EFFECTS_PER_ADD;
		for (int i = 0; i < effects.size; i++) {
			ExplosionEffect e = effects.get(i);
			// Scans from the start for free slots and stops after ten; if fewer are free, the
			// burst is smaller and no live particle is evicted.
			if (e.lifetime <= 0) {
				e.position.set(x, y);
				float angle = MathUtils.randomAngle();
				// Speed lies between 15 and 60 units per second.
				float velocity = EFFECT_MIN_V + MathUtils.randomFloat() * EFFECT_DELTA_V;
				e.velocity.set(
						MathUtils.cos(angle) * velocity,
						MathUtils.sin(angle) * velocity);
				e.lifetime = EFFECT_LIFETIME;
				e.color = color;
				
				effCount--;
				if (effCount <= 0)
					return;
			}
		}
	}
}
