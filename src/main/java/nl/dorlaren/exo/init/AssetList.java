/*
 * Queues every texture atlas, standalone texture, bitmap font and sound the game uses on a libGDX
 * AssetManager, grouped as textures, then fonts, then sounds. AssetManager.load only enqueues a
 * path and type, so nothing is read until the manager's update or finishLoading runs, and get on
 * any of these paths works only after that.
 */
package nl.dorlaren.exo.init;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

public class AssetList {
	
	public static void addAssetsTo(AssetManager assets) {
		addTextures(assets);
		addFonts(assets);
		addSounds(assets);
	}

	private static void addTextures(AssetManager assets) {
		assets.load("data/back.atlas", TextureAtlas.class);
		assets.load("data/game.atlas", TextureAtlas.class);
		assets.load("data/gamegui.atlas", TextureAtlas.class);
		assets.load("data/gui.atlas", TextureAtlas.class);
		assets.load("data/star.atlas", TextureAtlas.class);
		// The loading screen also creates its own Texture from this file in its constructor,
		// because the manager's copy is not available until the whole queue has finished.
		assets.load("data/exo-logo-big.png", Texture.class);
		assets.load("data/title-back.png", Texture.class);
	}
	
	private static void addFonts(AssetManager assets) {
		assets.load("data/fonts/iceland12.fnt", BitmapFont.class);
		assets.load("data/fonts/iceland24.fnt", BitmapFont.class);
		assets.load("data/fonts/iceland32.fnt", BitmapFont.class);
		assets.load("data/fonts/iceland42.fnt", BitmapFont.class);
	}
	
	private static void addSounds(AssetManager assets) {
		assets.load("data/sound/tap1.wav", Sound.class);
		assets.load("data/sound/tap2.wav", Sound.class);
		assets.load("data/sound/small_boom.wav", Sound.class);
	}

}
