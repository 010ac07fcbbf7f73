/*
 * Shows a centred logo and a progress bar while the game's AssetManager loads the queued assets,
 * then builds the shared GUI skin and starry background and hands over to the main menu. The
 * constructor loads the logo and bar textures directly, outside the manager, so they can be drawn
 * at once. onActivate queues the asset list, update pumps the manager each frame and runs the
 * hand-over once it reports completion, and render sizes the bar from the manager's progress.
 * onDispose frees the two textures the constructor created.
 */
package nl.dorlaren.exo.init;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.mainmenu.MainMenuScreen;
import nl.dorlaren.exo.utils.back.StarryBackground;
import nl.dorlaren.lib.game.AbstractGame;
import nl.dorlaren.lib.game.AbstractScreen;

public class LoadingScreen extends AbstractScreen {
	
	
	public static final String LOADING_TEXT = "Loading...";
	public static final float PROGRESS_BAR_WIDTH = 200f;
	
	
	private Texture logoTexture;
	private NinePatch barNinePatch;
	
	
	@Override
	public void onActivate() {		
		AssetList.addAssetsTo(game.getAssets());
	}
		
	/**
	 * Makes the hand-over run once: update() keeps returning true after everything is loaded, and
	 * without this flag every later frame would build another skin, background and menu screen.
	 */
	private boolean loadingDone = false;
	
	@Override
	public void update(float delta) throws Exception {
		if (game.getAssets().update() && !loadingDone) {			
			// The skin is built from the loaded gui atlas before the menu screen is created,
			// because the MainMenuScreen constructor reads game.guiSkin.
			TextureAtlas guiAtlas = game.getAssets().get("data/gui.atlas", TextureAtlas.class);
			game.guiSkin = new Skin(Gdx.files.internal("data/guiskin.json"), guiAtlas);
			((ExoGame) game).setBackground(new StarryBackground());
			((ExoGame) game).getBackground().generate(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			MainMenuScreen mainMenuScreen = new MainMenuScreen(game);
			game.activateScreen(mainMenuScreen);
			loadingDone = true;
		}
	}
	
	
	@Override
	public void render() throws Exception {		
		float progress = game.getAssets().getProgress();
		
		game.batch.begin();
		
		// The bar is drawn twice at the same spot: a dark grey track at full width, then a white
		// fill of progress (0 to 1) times 200, so a progress of 0.25 gives a 50 px fill.
		game.batch.setColor(Color.DARK_GRAY);
		// Places the bar 30 px below the bottom of the centred logo, using integer division; a 480
		// px high screen and a 200 px high logo give 240 - 100 - 30 = 110.
		float barY = Gdx.graphics.getHeight() / 2 - logoTexture.getHeight() / 2 - 30;
		barNinePatch.draw(game.batch, Gdx.graphics.getWidth() / 2 - PROGRESS_BAR_WIDTH / 2, barY, PROGRESS_BAR_WIDTH, 16);
		game.batch.setColor(Color.WHITE);
		barNinePatch.draw(game.batch, Gdx.graphics.getWidth() / 2 - PROGRESS_BAR_WIDTH / 2, barY, PROGRESS_BAR_WIDTH * progress, 16);
		
		game.batch.draw(logoTexture, Gdx.graphics.getWidth() / 2 - logoTexture.getWidth() / 2, Gdx.graphics.getHeight() / 2 - logoTexture.getHeight() / 2);
		
		game.batch.end();			
	}

	
	@Override
	public void onDispose() throws Exception {
		// Both textures were created outside the AssetManager, so the manager does not free them
		// and they are released here.
		logoTexture.dispose();
		barNinePatch.getTexture().dispose();
	}


	public LoadingScreen(AbstractGame game) throws Exception {
		super(game);
		
		setLoadingScreen(true);
		setRemoveAfterFadeOut(true);
		
		logoTexture = new Texture(Gdx.files.internal("data/exo-logo-big.png"));
		Texture tex = new Texture(Gdx.files.internal("data/progressbar.png"));
		tex.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		// Only the leftmost and rightmost pixel columns are fixed and the middle stretches, so the
		// bar keeps its end caps at any width, including a partial fill.
		barNinePatch = new NinePatch(tex, 1, 1, 0, 0);
	}

}
