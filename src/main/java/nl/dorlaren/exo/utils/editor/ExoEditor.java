/*
 * Starts the editor: on create it queues the asset list, blocks until every asset is loaded, then
 * builds and activates the editor screen, whose constructor looks up those loaded assets.
 */
package nl.dorlaren.exo.utils.editor;

import nl.dorlaren.exo.init.AssetList;
import nl.dorlaren.lib.game.AbstractGame;

public class ExoEditor extends AbstractGame {
    public ExoEditor() {
        super("exo-editor-preferences");
    }

    @Override
    public void onCreate() throws Exception {
        AssetList.addAssetsTo(getAssets());
        getAssets().finishLoading();
        EditorScreen editorScreen = new EditorScreen(this);
        activateScreen(editorScreen);
    }

    @Override
    public void onResize(int width, int height) throws Exception {
    }

    @Override
    public void onPause() throws Exception {
    }

    @Override
    public void onResume() throws Exception {
    }

    @Override
    public void onDispose() throws Exception {
    }
}
