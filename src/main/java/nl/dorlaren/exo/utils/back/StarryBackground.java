/*
 * Renders a parallax starfield of fifteen depth layers of random star and cloud sprites,
 * optionally followed by the title star, planets and logo. The constructor loads eight atlas
 * regions and fits its own batch and camera to the screen; generate must run before render, which
 * expects one list per layer while the list starts empty. render shifts each layer by its index
 * times the relative offset, so higher layers move farther; update only animates the title star.
 */
package nl.dorlaren.exo.utils.back;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.util.ArrayList;
import java.util.List;

import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.lib.math.MathUtils;

public class StarryBackground {

    public static final int Z_LAYERS = 15;
    /**
     * Base count per layer for an 800×480 screen; generate scales it by screen area.
     */
    public static final int ITEMS_PER_LAYER = 5;
    /**
     * Pixels of shift per layer index per unit of relative offset, also used to size each layer's
     * margin.
     */
    public static final float Z_MOVE_FACTOR = 5;
    /**
     * Regions below this index are stars; the remaining ones are clouds.
     */
    public static final int STAR_TEXTURES = 5;
    public static final float CLOUD_CHANCE = 0.1f;

    private List<List<BackgroundItem>> items = new ArrayList<List<BackgroundItem>>();
    private TextureRegion[] regions = new TextureRegion[8];

    private Texture titlePlanetsTexture;
    private Texture exoLogoTexture;
    private StarGraphic starGraphic;

    private SpriteBatch batch = new SpriteBatch();
    private OrthographicCamera camera = new OrthographicCamera();

    private float width = Gdx.graphics.getWidth();
    private float height = Gdx.graphics.getHeight();

    public StarryBackground() {
        camera.setToOrtho(false, width, height);
        batch.setProjectionMatrix(camera.combined);

        AssetManager assets = ExoGame.getInstance().getAssets();
        TextureAtlas atlas = assets.get("data/back.atlas", TextureAtlas.class);

        for (int i = 0; i < regions.length; i++) {
            regions[i] = atlas.findRegion("star", i + 1);
        }

        titlePlanetsTexture = assets.get("data/title-back.png", Texture.class);
        exoLogoTexture = assets.get("data/exo-logo-big.png", Texture.class);

        starGraphic = new StarGraphic();
    }

    public void generate(int width, int height) {
        this.width = width;
        this.height = height;

        camera.setToOrtho(false, width, height);
        batch.setProjectionMatrix(camera.combined);

        items.clear();

        // Area ratio to 800×480: a 1024×600 screen gives 1.6, so the loop below runs while i < 8
        // and each layer gets 8 items.
        float numberOfItemsFactor = (width * height) / (800f * 480f);

        for (int layer = 0; layer < Z_LAYERS; layer++) {
            // Higher layers get a wider spread so their larger shift still covers the edges; layer
            // 14 adds a 140 margin, split evenly on both sides.
            float layerMargin = layer * (2 * Z_MOVE_FACTOR);
            float layerW = width + layerMargin;
            float layerH = height + layerMargin;

            List<BackgroundItem> thisLayer = new ArrayList<BackgroundItem>();

            for (int i = 0; i < ITEMS_PER_LAYER * numberOfItemsFactor; i++) {
                BackgroundItem item = new BackgroundItem();

                if (MathUtils.randomFloat() <= CLOUD_CHANCE) {
                    item.texture = regions[MathUtils.randomInt(regions.length - STAR_TEXTURES) + STAR_TEXTURES];
                    // Clouds get a bluish tint; alpha grows with layer from 0.6 at layer 0 to 0.8
                    // at layer 14, and stars likewise go from 0.7 to 0.9.
                    item.color.set(MathUtils.randomFloat() * 0.05f + 0.3f, MathUtils.randomFloat() * 0.05f + 0.3f, MathUtils.randomFloat() * 0.2f + 0.6f, 0.6f + 0.2f * (layer / (float) (Z_LAYERS - 1)));
                } else {
                    item.texture = regions[MathUtils.randomInt(STAR_TEXTURES)];
                    item.color.set(MathUtils.randomFloat() * 0.2f + 0.6f, MathUtils.randomFloat() * 0.2f + 0.6f, MathUtils.randomFloat() * 0.2f + 0.6f, 0.7f + 0.2f * (layer / (float) (Z_LAYERS - 1)));
                }

                item.x = MathUtils.randomFloat() * layerW - layerMargin / 2f;
                item.y = MathUtils.randomFloat() * layerH - layerMargin / 2f;
                item.z = layer;

                thisLayer.add(item);
            }

            items.add(thisLayer);
        }
    }

    public void update(float delta) {
        starGraphic.update(delta);
    }

    public void render(float relativeX, float relativeY, boolean planets) {
        batch.begin();

        for (int layer = 0; layer < Z_LAYERS; layer++) {
            List<BackgroundItem> thisLayer = items.get(layer);

            // With relativeX 2, layer 10 is shifted 100 pixels left while layer 0 never moves.
            float layerX = layer * relativeX * Z_MOVE_FACTOR;
            float layerY = layer * relativeY * Z_MOVE_FACTOR;

            int count = thisLayer.size();

            for (int i = 0; i < count; i++) {
                BackgroundItem item = thisLayer.get(i);

                batch.setColor(item.color);
                // Centred on the item position and floored to whole pixels.
                final float x = MathUtils.floor(item.x - layerX - item.texture.getRegionWidth() / 2);
                final float y = MathUtils.floor(item.y - layerY - item.texture.getRegionHeight() / 2);
                batch.draw(item.texture, x, y);
            }
        }
        
        if (planets) {
            // White tint so the last star's colour does not carry onto the title art.
            batch.setColor(Color.WHITE);
            // Title art uses the live screen size: the star 75 above and 5 left of centre, planets
            // centred on the bottom edge, logo starting at mid-height.
            starGraphic.render(batch, Gdx.graphics.getWidth() / 2 - 5, Gdx.graphics.getHeight() / 2 + 75);
            batch.draw(titlePlanetsTexture, Gdx.graphics.getWidth() / 2 - titlePlanetsTexture.getWidth() / 2, 0);
            batch.draw(exoLogoTexture, Gdx.graphics.getWidth() / 2 - exoLogoTexture.getWidth() / 2, Gdx.graphics.getHeight() / 2);
        }

        batch.end();
    }
}
