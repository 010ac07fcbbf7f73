/*
 * Runs one match of a star-conquest game. It builds a Galaxy from a Mission or restores it from a
 * SaveGalaxy, then drives a human player and one AI player for each other empire. Each frame,
 * update checks for game over, lets every player act, and then advances the selection GUIs,
 * mechanics, view and explosions. render draws the world with the world camera, then switches the
 * batch to the GUI camera for the HUD text and switches it back. Input handlers turn taps, drags,
 * pinches, scrolls and keys into star selection, ship orders, production redirects and camera
 * moves. Once the match is over, most handlers return false.
 */
package nl.dorlaren.exo.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.ExoGame;
import nl.dorlaren.exo.game.control.AIPlayer;
import nl.dorlaren.exo.game.control.AbstractPlayer;
import nl.dorlaren.exo.game.control.HumanPlayer;
import nl.dorlaren.exo.game.gamegui.IStarSelectionGuiListener;
import nl.dorlaren.exo.game.gamegui.RedirectButton;
import nl.dorlaren.exo.game.gamegui.ShipMoveGui;
import nl.dorlaren.exo.game.gamegui.StarSelectionGui;
import nl.dorlaren.exo.game.mechanics.GalaxyMechanics;
import nl.dorlaren.exo.game.state.Empire;
import nl.dorlaren.exo.game.state.Galaxy;
import nl.dorlaren.exo.game.state.Ship;
import nl.dorlaren.exo.game.state.Star;
import nl.dorlaren.exo.game.view.CamHandler;
import nl.dorlaren.exo.game.view.ExplosionEffects;
import nl.dorlaren.exo.game.view.GalaxyView;
import nl.dorlaren.exo.mainmenu.SectorSelectWindow;
import nl.dorlaren.exo.missions.Mission;
import nl.dorlaren.exo.missions.MissionStar;
import nl.dorlaren.exo.profile.Completion;
import nl.dorlaren.exo.profile.MissionCompletion;
import nl.dorlaren.exo.profile.SaveGalaxy;
import nl.dorlaren.exo.profile.SaveLoad;
import nl.dorlaren.lib.game.AbstractGame;
import nl.dorlaren.lib.game.AbstractScreen;

public class GameScreen extends AbstractScreen implements IStarSelectionGuiListener {
    /**
     * Side length used for the square menu, redirect and starbase buttons, and width of the move
     * slider.
     */
    public static final float BUTTON_SIZE = 120f;

    private GalaxyMechanics galaxyMechanics;
    private Galaxy galaxy;
    private Array<AbstractPlayer> players;

    private GalaxyView galaxyView;
    private ExplosionEffects explosions;

    private Sound tapSound;

    private BitmapFont smallFont, largeFont;

    private HumanPlayer humanPlayer;

    private StarSelectionGui starSelectGui;
    private ShipMoveGui moveSliderGui;

    private CamHandler camHandler;

    private TextButton menuButton, starBaseButton, gameOverButton;
    private RedirectButton redirectButton;

    private boolean gameOver, victory;

    /**
     * Camera zoom captured at the start of a pinch; -1 means no pinch is in progress.
     */
    private float prePinchZoom = -1;

    private int difficulty;

    /**
     * Reused with tsb each frame to measure and build the HUD strings instead of allocating new
     * text objects.
     */
    private BitmapFont.TextBounds tmpBounds = new BitmapFont.TextBounds();
    private com.badlogic.gdx.utils.StringBuilder tsb = new com.badlogic.gdx.utils.StringBuilder();

    public GameScreen(AbstractGame game, Mission missionMap, int difficulty) throws Exception {
        super(game);
        // The galaxy must exist before init, because init reads galaxy.empires to create the
        // players.
        activateMission(missionMap, difficulty);
        this.difficulty = difficulty;
        init(difficulty);
        centerCameraOnPlayer();
    }

    public GameScreen(AbstractGame game, SaveGalaxy sGalaxy) throws Exception {
        super(game);
        galaxy = sGalaxy.galaxy;
        difficulty = sGalaxy.difficulty;
        init(sGalaxy.difficulty);
        // camHandler is created inside init, so the saved zoom and position can only be applied
        // after init returns.
        camHandler.zoomTo(sGalaxy.camZoom);
        camHandler.moveTo(sGalaxy.camX, sGalaxy.camY);
    }

    public Galaxy getGalaxy() {
        return galaxy;
    }

    private void init(int difficulty) {
        // Assigns empire 0 to the human player and every later empire to an AIPlayer, so the
        // galaxy needs at least one empire.
        tapSound = game.getAssets().get("data/sound/tap1.wav", Sound.class);

        players = new Array<>();
        // human player
        humanPlayer = new HumanPlayer(galaxy, galaxy.empires.get(0));
        players.add(humanPlayer);

        for(int ec = 1; ec < galaxy.empires.size; ec++) {
            Empire empire = galaxy.empires.get(ec);
            AIPlayer ai = new AIPlayer(galaxy, empire, difficulty);
            players.add(ai);
        }

        gameOver = false;
        victory = false;

        backgroundColor.set(0.01f, 0.01f, 0.08f, 1);

        explosions = new ExplosionEffects();

        galaxyView = new GalaxyView(humanPlayer);

        galaxyMechanics = new GalaxyMechanics(galaxy, explosions, humanPlayer);

        starSelectGui = new StarSelectionGui(galaxy, game.camera, humanPlayer, this);

        camHandler = new CamHandler(galaxy, game.camera);

        smallFont = ExoGame.getInstance().getAssets().get("data/fonts/iceland32.fnt", BitmapFont.class);
        largeFont = ExoGame.getInstance().getAssets().get("data/fonts/iceland42.fnt", BitmapFont.class);

        guiRoot.setFillParent(true);
        guiRoot.defaults().pad(3);

        menuButton = new TextButton("Menu", game.guiSkin);
        menuButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                try {
                    tapSound.play(ExoGame.getInstance().guiVolume);
                    // Saves before leaving so the menu exit can be resumed from the same state;
                    // any exception is logged instead of being thrown out of the click handler.
                    save();
                    setRemoveAfterFadeOut(true);
                    game.deactivateScreen();
                } catch (Exception e) {
                    Gdx.app.error("GameMenuScreen", "Error while opening game menu", e);
                }
            }
        });
        guiRoot.add(menuButton).width(BUTTON_SIZE).height(BUTTON_SIZE).expand().top().left();

        redirectButton = new RedirectButton(game.guiSkin, starSelectGui);
        redirectButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tapSound.play(ExoGame.getInstance().guiVolume);
            }
        });
        guiRoot.add(redirectButton).width(BUTTON_SIZE).height(BUTTON_SIZE).top().right().row();

        starBaseButton = new TextButton("Build\nstarbase", game.guiSkin);
        starBaseButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tapSound.play(ExoGame.getInstance().guiVolume);
                // Checks for exactly one selected star, no starbase on it yet, and a free starbase
                // slot; setting starBase to 0.5f is the marker a new starbase gets here.
                if (starSelectGui.getSelected().size == 1 && starSelectGui.getSelected().get(0).starBase == 0 && galaxyMechanics.getCurrentStarBases() < galaxyMechanics.getMaxStarBases()) {
                    starSelectGui.getSelected().get(0).starBase = 0.5f;
                }
            }
        });
        guiRoot.add(starBaseButton).width(BUTTON_SIZE).height(BUTTON_SIZE).expand().bottom().left();

        moveSliderGui = new ShipMoveGui(game.guiSkin,starSelectGui, humanPlayer, galaxyMechanics);
        guiRoot.add(moveSliderGui).width(BUTTON_SIZE).bottom().right();

        // game over gui
        Table gameOverTable = new Table(game.guiSkin);
        gameOverTable.setFillParent(true);
        gameOverTable.debug();
        // The game-over table fills the stage next to guiRoot; its exit button stays hidden until
        // update sees gameOver.
        guiStage.addActor(gameOverTable);

        Table topTable = new Table();

        gameOverTable.add(topTable).expandY().row();

        gameOverButton = new TextButton("Exit", game.guiSkin);
        gameOverButton.setVisible(false);
        gameOverButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                tapSound.play(ExoGame.getInstance().guiVolume);
                setRemoveAfterFadeOut(true);
                game.deactivateScreen();
            }
        });
        gameOverTable.add(gameOverButton).center().bottom().padBottom(10).width(Constants.BUTTON_WIDTH).height(Constants.BUTTON_HEIGHT);
    }

    /**
     * Builds a fresh Galaxy from mission data: one Empire per map.empires with index and colour by
     * position, then one Star per MissionStar. map.empires must not exceed
     * Constants.EMPIRE_COLORS.length.
     */
    private void activateMission(Mission map, int difficulty) {
        galaxy = new Galaxy();
        galaxy.missionName = map.name;
        galaxy.stars = new Array<>();
        galaxy.ships = new Array<>();
        galaxy.empires = new Array<>();
        for(int i = 0; i < map.empires; i++) {
            Empire newEmpire = new Empire();
            newEmpire.index = i;
            newEmpire.color = new Color(Constants.EMPIRE_COLORS[i]);
            newEmpire.name = "Empire "+i;
            galaxy.empires.add(newEmpire);
        }
        for(int i = 0; i < map.stars.size(); i++) {
            MissionStar gmStar = map.stars.get(i);
            Star star = new Star();
            star.position = new Vector2(gmStar.position);
            star.infrastructure = gmStar.infrastructure;
            galaxy.stars.add(star);
            // A negative mission empire index leaves the star unowned; a non-negative index must
            // be below map.empires or Array.get throws.
            if(gmStar.empire >= 0) {
                star.owner = galaxy.empires.get(gmStar.empire);
            }
            // Widens the galaxy bounds to take in each star, starting from whatever values Galaxy
            // begins with; render later uses these bounds to scale the background.
            if(star.position.x > galaxy.right) {
                galaxy.right = star.position.x;
            }
            if(star.position.x < galaxy.left) {
                galaxy.left = star.position.x;
            }
            if(star.position.y > galaxy.top) {
                galaxy.top = star.position.y;
            }
            if(star.position.y < galaxy.bottom) {
                galaxy.bottom = star.position.y;
            }
        }
    }

    @Override
    public void onPause() throws Exception {
        // A finished game's save is removed, and pausing must not write it again.
        if(!gameOver) {
            // Writes the camera position and zoom alongside the galaxy and difficulty, so the
            // SaveGalaxy constructor can restore the view exactly.
            save();
        }
    }

    @Override
    public void onDispose() throws Exception {
        starSelectGui.dispose();
    }

    private void save() {
        SaveGalaxy sGalaxy = new SaveGalaxy();
        sGalaxy.camX = game.camera.position.x;
        sGalaxy.camY = game.camera.position.y;
        sGalaxy.camZoom = game.camera.zoom;
        sGalaxy.galaxy = galaxy;
        sGalaxy.difficulty = difficulty;
        SaveLoad.saveGame(sGalaxy);
    }

    public void centerCameraOnPlayer() {
        // Zooms to 2 and moves to the first star, in galaxy.stars order, that the human empire
        // owns; if it owns none, the camera keeps its position.
        camHandler.zoomTo(2f);
        for(int s = 0; s < galaxy.stars.size; s++) {
            if(galaxy.stars.get(s).owner == humanPlayer.empire) {
                game.camera.position.set(galaxy.stars.get(s).position.x, galaxy.stars.get(s).position.y, 0);
                break;
            }
        }
    }

    @Override
    public void update(float delta) throws Exception {
        // Runs first so gameOver and victory are current before players act and the GUI is
        // refreshed. Players keep acting after the game ends.
        checkGameOver();
        for(int ec = 0; ec < players.size; ec++) {
            players.get(ec).control(delta, galaxyMechanics.getStarTmp());
        }
        if(!gameOver) {
            starSelectGui.update(delta);
            moveSliderGui.update();
        }
        galaxyMechanics.update(delta);
        galaxyView.update(delta);
        explosions.update(delta);

        // update gui
        starBaseButton.setVisible(false);
        if(!gameOver) {
            gameOverButton.setVisible(false);
            menuButton.setVisible(true);
            if(starSelectGui.getSelected().size > 0) {
                redirectButton.setVisible(true);
                if (starSelectGui.getSelected().size == 1) {
                    Star selected = starSelectGui.getSelected().get(0);
                    // Unlike the click handler, this also requires the human empire to own the
                    // star and accepts any starBase at or below zero.
                    if (selected.owner == humanPlayer.empire && selected.starBase <= 0f && galaxyMechanics.getCurrentStarBases() < galaxyMechanics.getMaxStarBases()) {
                        starBaseButton.setVisible(true);
                    }
                }
            } else {
                redirectButton.setVisible(false);
            }
        } else {
            gameOverButton.setVisible(true);
            menuButton.setVisible(false);
            redirectButton.setVisible(false);
            // The slider is hidden but never shown again here, which matches gameOver never being
            // cleared.
            moveSliderGui.setVisible(false);
        }
    }

    @Override
    public void render() throws Exception {
        // Camera position as a fraction of the galaxy bounds, for the background. For example,
        // left -100, right 100 and camera x 50 give (50+100)/200 = 0.75.
        float relativeX = (game.camera.position.x - galaxy.left) / (galaxy.right-galaxy.left);
        float relativeY = (game.camera.position.y - galaxy.bottom) / (galaxy.top-galaxy.bottom);
        ((ExoGame) game).getBackground().render(relativeX, relativeY, false);
        // The galaxy is drawn with whatever projection the batch holds; both branches below end by
        // restoring game.camera.combined for the next frame.
        game.batch.begin();
        galaxyView.render(game.batch, galaxy);
        game.batch.end();
        explosions.render(game.batch);
        if(!gameOver) {
            starSelectGui.render(game.batch);
            // HUD text is placed in screen pixels, so the batch switches to the GUI camera and
            // back to the world camera once the text is drawn.
            game.batch.setProjectionMatrix(this.game.guiCamera.combined);
            game.batch.begin();
            smallFont.setColor(Color.WHITE);
            tsb.setLength(0);
            tsb.append("Star bases: ");
            tsb.append(galaxyMechanics.getCurrentStarBases());
            tsb.append(" / ");
            tsb.append(galaxyMechanics.getMaxStarBases());
            smallFont.getBounds(tsb, tmpBounds);
            // Centres the text horizontally: x = width/2 - textWidth/2, so 200-pixel text on a
            // 1280-pixel screen starts at 540.
            smallFont.draw(game.batch, tsb, Gdx.graphics.getWidth() / 2f - tmpBounds.width / 2f, Gdx.graphics.getHeight() - 8f);
            int sh =  galaxyMechanics.getEmpTmp().get(humanPlayer.empire).numberOfShips;
            // The ship cap is owned stars times SHIPS_PER_STAR; at or above it the count is drawn
            // in red. The colour is reset to white at the start of each frame.
            int shCap = galaxyMechanics.getEmpTmp().get(humanPlayer.empire).numberOfStars * Constants.SHIPS_PER_STAR;
            if(sh >= shCap) {
                smallFont.setColor(Color.RED);
            }
            tsb.setLength(0);
            tsb.append("Ships: ");
            tsb.append(galaxyMechanics.getEmpTmp().get(humanPlayer.empire).numberOfShips);
            tsb.append(" / ");
            tsb.append(galaxyMechanics.getEmpTmp().get(humanPlayer.empire).numberOfStars * Constants.SHIPS_PER_STAR);
            smallFont.getBounds(tsb, tmpBounds);
            smallFont.draw(game.batch, tsb, Gdx.graphics.getWidth() / 2f - tmpBounds.width / 2f, 25f);
            game.batch.end();
            game.batch.setProjectionMatrix(this.game.camera.combined);

        } else {
            game.batch.setProjectionMatrix(this.game.guiCamera.combined);
            game.batch.begin();
            if(victory) {
                tsb.setLength(0);
                // difficulty indexes SectorSelectWindow.DIFFICULTY directly, so it must be a valid
                // index into that array.
                tsb.append(SectorSelectWindow.DIFFICULTY[difficulty]);
                tsb.append(" ");
                tsb.append(Constants.VICTORY_TEXT);
                largeFont.setColor(Color.GREEN);
                largeFont.getBounds(tsb, tmpBounds);
                largeFont.draw(game.batch, tsb, Gdx.graphics.getWidth() / 2f - tmpBounds.width / 2f, Gdx.graphics.getHeight() - 60f);
            } else {
                tsb.setLength(0);
                tsb.append(SectorSelectWindow.DIFFICULTY[difficulty]);
                tsb.append(" ");
                tsb.append(Constants.DEFEAT_TEXT);
                largeFont.setColor(Color.RED);
                largeFont.getBounds(tsb, tmpBounds);
                largeFont.draw(game.batch, tsb, Gdx.graphics.getWidth() / 2f - tmpBounds.width / 2f, Gdx.graphics.getHeight() - 60f);
            }
            game.batch.end();
            game.batch.setProjectionMatrix(this.game.camera.combined);
        }
    }

    @Override
    public void selectionChanged() {
        // Puts the redirect button into redirecting mode if any selected star already has a
        // productionRedirect.
        if(!gameOver) {
            boolean redirecting = false;
            for(int s = 0; s < this.starSelectGui.getSelected().size; s++) {
                Star star = this.starSelectGui.getSelected().get(s);
                if(star.productionRedirect != null) {
                    redirecting = true;
                    break;
                }
            }
            this.redirectButton.setRedirecting(redirecting);
        }
    }

    @Override
    public boolean handleTap(float worldX, float worldY) {
        if(gameOver) {
            return false;
        }
        // When moveSliderGui.getSelectedNoShips() is above zero, a tap gives an order to the
        // tapped star; otherwise the tap replaces the selection with the nearest star.
        if(this.moveSliderGui.getSelectedNoShips() > 0) {
            Star nearStar = starSelectGui.getNearest(worldX, worldY, true);
            if(nearStar != null) {
                // send selected ships to star
                if(this.redirectButton.isSelecting()) {
                    // redirect new ship production
                    for(int s = 0; s < this.starSelectGui.getSelected().size; s++) {
                        Star star = this.starSelectGui.getSelected().get(s);
                        // In redirect mode, every selected star sends its new production to the
                        // tapped star instead of moving ships it already has.
                        star.productionRedirect = nearStar;
                    }
                    this.redirectButton.setRedirecting(true);
                    // deselect (to prevent accidental selection)
                    this.starSelectGui.deselect();
                } else {
                    Array<Star> selected = this.starSelectGui.getSelected();
                    for(int s = 0; s < selected.size; s++) {
                        Star star = selected.get(s);
                        // move ships to star
                        int shipsToSendFromHere = 0;
                        // first send free ships
                        int shipsOrbiting = galaxyMechanics.getStarTmp().get(star).getNoOrbitingShips(humanPlayer.empire);
                        if (shipsOrbiting > 0) {
                            // Compound assignment truncates the float to int. With factor 0.25 and
                            // 6 orbiting, max(1, 1.5) gives 1 ship; with factor 0 and 3 orbiting,
                            // max(1, 0) still sends 1.
                            shipsToSendFromHere += Math.max(1f, (this.moveSliderGui.getSelectionFactor() * shipsOrbiting));
                        }
                        Array<Ship> orbiters = galaxyMechanics.getStarTmp().get(star).empire[humanPlayer.empire.index].orbitingShips;
                        int sh;
                        // Skips inactive entries and stops once the count is used up or the list
                        // ends, so fewer ships may leave than requested.
                        for (sh = 0; sh < orbiters.size && shipsToSendFromHere > 0; sh++) {
                            Ship ship = orbiters.get(sh);
                            if (ship.active) {
                                ship.move(nearStar);
                                shipsToSendFromHere--;
                            }
                        }
                        // drop ships that are already under way from the orbiter list
                        int oCount = orbiters.size;
                        for (sh = 0; sh < oCount; sh++) {
                            Ship ship = orbiters.get(sh);
                            if (ship.active && ship.destination != null) {
                                // After removeIndex shifts later ships down one place, sh-- and
                                // oCount-- re-check the same index. With [A,B,C] where A is
                                // moving, A is removed and B, now at index 0, is checked next.
                                orbiters.removeIndex(sh--);
                                oCount--;
                            }
                        }
                    }
                    // deselect (to prevent accidental selection)
                    this.starSelectGui.deselect();
                }
            } else {
                // deselect
                this.starSelectGui.deselect();
            }
        } else {
            // deselect
            starSelectGui.deselect();
            // and re-select
            starSelectGui.selectNearest(worldX, worldY);
        }
        return true;
    }

    private void checkGameOver() {
        if (!gameOver) {
            // Starts with both flags true and clears them star by star. A galaxy with no stars
            // therefore counts as a victory.
            boolean controlsAll = true, controlsNone = true;
            for (int i = 0; i < galaxy.stars.size; i++) {
                Star star = galaxy.stars.get(i);
                if (star.owner == humanPlayer.empire) {
                    controlsNone = false;
                }
                if (star.owner != humanPlayer.empire) {
                    controlsAll = false;
                }
            }
            victory = controlsAll;
            gameOver = controlsNone || controlsAll;

            // destroy all ships (player - or everyone else if player won)
            if (gameOver) {
                // This block runs only once, because gameOver is never reset; later update and
                // onPause calls no longer save.
                SaveLoad.removeSave();
                if(victory) {
                    Completion compl = SaveLoad.loadCompletion();
                    MissionCompletion mc = compl.mission.get(galaxy.missionName);
                    if(mc != null) {
                        // Keeps the highest difficulty beaten for this mission; a first win
                        // creates a new record, and put stores either one under the mission name.
                        if(mc.difficulty < difficulty) {
                            mc.difficulty = difficulty;
                        }
                    } else {
                        mc = new MissionCompletion();
                        mc.mission = galaxy.missionName;
                        mc.difficulty = difficulty;
                    }
                    compl.mission.put(galaxy.missionName, mc);
                    SaveLoad.saveCompletion(compl);
                }
                // On victory every other empire's active ships are destroyed; on defeat the human
                // empire's ships are.
                if(controlsAll) {
                    for (int s = 0; s < galaxy.ships.size; s++) {
                        Ship ship = galaxy.ships.get(s);
                        if (ship.active && ship.owner != humanPlayer.empire) {
                            ship.destroy();
                        }
                    }
                } else {
                    for (int s = 0; s < galaxy.ships.size; s++) {
                        Ship ship = galaxy.ships.get(s);
                        if (ship.active && ship.owner == humanPlayer.empire) {
                            ship.destroy();
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean handleLongPress(float worldX, float worldY) {
        if(gameOver) {
            return false;
        }
        // A long press begins a drag selection from that point in world space.
        starSelectGui.startDrag(worldX, worldY);
        return true;
    }

    @Override
    public boolean handlePan(float worldX, float worldY, float deltaX, float deltaY) {
        // During a drag selection, panning extends the selection area; otherwise it scrolls the
        // camera by the pan delta.
        if(starSelectGui.isDragging()) {
            starSelectGui.updateDrag(worldX, worldY);
        } else {
            camHandler.move(deltaX, deltaY);
        }
        return true;
    }

    @Override
    public boolean handleTouchDragged(float worldX, float worldY) {
        if(starSelectGui.isDragging()) {
            starSelectGui.updateDrag(worldX, worldY);
            return true;
        }
        // Reports false when no drag selection is active.
        return false;
    }

    @Override
    public boolean handleScrolled(int amount) {
        // A negative scroll amount applies zoom factor 0.8; zero or positive applies 1.2.
        if(amount < 0) {
            camHandler.zoom(0.8f);
        } else {
            camHandler.zoom(1.2f);
        }
        return true;
    }

    @Override
    public boolean handleZoom(float initialDistance, float distance) {
        // The first zoom event of a pinch only records the current zoom. Later events scale it by
        // initialDistance/distance: for example, a zoom of 2 spread from 100 to 200 pixels gives
        // 1. A distance of 0 re-records instead of dividing by zero.
        if(prePinchZoom != -1 && distance != 0) {
            camHandler.zoomTo(initialDistance / distance * prePinchZoom);
        } else {
            prePinchZoom = game.camera.zoom;
        }
        return true;
    }

    @Override
    public boolean handleTouchUp(float worldX, float worldY) {
            if(gameOver) {
                return false;
            }
            // Clears the pinch sentinel so the next pinch captures a fresh zoom; this is skipped
            // after game over.
            prePinchZoom = -1;

            if (starSelectGui.isDragging()) {
                starSelectGui.finishDrag(worldX, worldY);
            }
            return false;
    }

    @Override
    public boolean handleTouchDown(float worldX, float worldY) {
        if(gameOver) {
            return false;
        }
        // shift key for add select
        if(Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT)) {
            starSelectGui.startDrag(worldX, worldY);
            return true;
        }
        return false;
    }

    @Override
    public boolean handleKeyDown(int keycode) {
        if(gameOver) {
            return false;
        }
        switch(keycode) {
            case Input.Keys.T:
                // T toggles redirect mode; keys 1 to 5 set the ship fraction for the next move
                // order to 0, 0.25, 0.5, 0.75 or 1.
                this.redirectButton.toggle();
                return true;
            case Input.Keys.NUM_1:
                this.moveSliderGui.setSelectionFactor(0);
                return true;
            case Input.Keys.NUM_2:
                this.moveSliderGui.setSelectionFactor(0.25f);
                return true;
            case Input.Keys.NUM_3:
                this.moveSliderGui.setSelectionFactor(0.50f);
                return true;
            case Input.Keys.NUM_4:
                this.moveSliderGui.setSelectionFactor(0.75f);
                return true;
            case Input.Keys.NUM_5:
                this.moveSliderGui.setSelectionFactor(1);
                return true;
        }
        return false;
    }
}
