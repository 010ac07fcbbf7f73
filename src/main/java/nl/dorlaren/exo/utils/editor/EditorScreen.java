/*
 * Provides the interactive map editor: a scene2d GUI for naming, loading, saving and starting
 * maps, plus pointer handlers that place, select, drag and delete MissionStar objects on a
 * pannable, zoomable world view. The fields map, selected and dragging are shared state: the touch
 * and tap handlers set them, update copies the selected star's owner and infrastructure into the
 * properties widgets each frame, and render draws the stars and a rotating selector from them.
 * Load and New replace map and clear the selection and drag flag. onActivate has to run before
 * render, because map stays null until newMap assigns it.
 */
package nl.dorlaren.exo.utils.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.SelectBox;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Slider;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import nl.dorlaren.exo.Constants;
import nl.dorlaren.exo.missions.Mission;
import nl.dorlaren.exo.missions.MissionStar;
import nl.dorlaren.lib.game.AbstractGame;
import nl.dorlaren.lib.game.AbstractScreen;
import nl.dorlaren.lib.math.MathUtils;

/**
 * The map editor GUI.
 */
public class EditorScreen extends AbstractScreen
{
	/**
	 * Directory where map files are saved.
	 */
	public static final String MAP_DIRECTORY = "src/main/resources/data/maps";
	/**
	 * Minimum distance between two stars on the map.
	 */
	public static final float MIN_DISTANCE_BETWEEN_STARS = 250.0f;
	/**
	 * Animation speed of the selection.
	 */
	public static final float SELECTOR_ANIMATION_SPEED = 3.0f;
	
	/**
	 * Length of the counting array in recalculateEmpireCount, which uses each owned star's empire
	 * value directly as an index into it.
	 */
	public static final int MAX_EMPIRES = Constants.EMPIRE_COLORS.length;
	
	/**
	 * True if the user is dragging a star.
	 */
	private boolean dragging;
	/**
	 * The map being edited.
	 */
	private Mission map;
	/**
	 * Star currently selected by the user.
	 */
	private MissionStar selected;
	/**
	 * Current selector animation angle.
	 */
	private float selectorAngle;
	/**
	 * Used for zooming.
	 */
	private Vector3 v1 = new Vector3(), v2 = new Vector3();
	/**
	 * Star texture.
	 */
	private TextureRegion starTexture;
	/**
	 * Selector animation texture.
	 */
	private TextureRegion selectTexture;
	/**
	 * Font for hud texts.
	 */
	private BitmapFont font;
	/**
	 * Map name textfield.
	 */
	private final TextField nameTextField;
	/**
	 * Star properties window.
	 */
	private Window starPropertiesWindow;
	/**
	 * Empire labels for combo box.
	 */
	private EmpireItem[] empireItems;
	/**
	 * Empire combo box.
	 */
	private SelectBox empireSelectBox;
	/**
	 * Slider to set the infrastructure of the selected star.
	 */
	private final Slider infraSlider;
	
	/**
	 * Creates the GUI.
	 * @param game game object
	 */
	public EditorScreen(AbstractGame game)
	{
		super(game);
		
		// create skin
		TextureAtlas guiAtlas = game.getAssets().get("data/gui.atlas", TextureAtlas.class);
		// The skin is stored on the game before any widget is built, because every window, label
		// and button below, and the dialogs opened later, take it from game.guiSkin.
		game.guiSkin = new Skin(Gdx.files.internal("data/guiskin.json"), guiAtlas);
		
		// Textures and font are only looked up, not loaded, so the assets must already be finished
		// loading, as ExoEditor.onCreate does before it constructs this screen.
		TextureAtlas atlas = ExoEditor.getInstance().getAssets().get("data/game.atlas", TextureAtlas.class);
		starTexture = atlas.findRegion("star");
		selectTexture = atlas.findRegion("particle");
		font = ExoEditor.getInstance().getAssets().get("data/fonts/iceland24.fnt", BitmapFont.class);
		
		// create name window
		Window nameWindow = new Window("Map", game.guiSkin);
		nameWindow.defaults().space(5.0f);
		nameWindow.padTop(35.0f);
		// guiRoot gets a full-width name row spanning three columns, then one row holding the
		// left, center and right tables; the left table stacks the File and Star properties
		// windows.
		guiRoot.add(nameWindow).colspan(3).fillX().expandX().pad(5.0f).row();
		
		// create name label
		Label nameLabel = new Label("Name: ", game.guiSkin);
		nameWindow.add(nameLabel);
		
		// create name text field
		nameTextField = new TextField("", game.guiSkin);
		nameTextField.setMaxLength(64);
		nameWindow.add(nameTextField).fillX().expandX();
		
		Table leftTable = new Table();
		guiRoot.add(leftTable).left().top().expandY();
		Table centerTable = new Table();
		guiRoot.add(centerTable).center().center().expand();
		Table rightTable = new Table();
		guiRoot.add(rightTable).right().top().expandY();
		
		// create file window
		Window fileWindow = new Window("File", game.guiSkin);
		fileWindow.defaults().space(5.0f);
		fileWindow.padTop(35.0f);
		leftTable.add(fileWindow).width(250.0f).pad(5.0f).row();
		
		// create load button
		TextButton loadButton = new TextButton("Load", game.guiSkin);
		loadButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// A new dialog is built on each click and its listener is attached before the
				// dialog is added to the stage.
				final FileChooserDialog fileChooser = new FileChooserDialog("Open map", "Open", MAP_DIRECTORY, game.guiSkin);
				fileChooser.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor)
					{
						// Change events from the dialog's own file list bubble up to this listener
						// too; only the event fired by the dialog itself, when its action button
						// is pressed, means a file was chosen.
						if (actor == fileChooser)
						{
							ObjectInputStream in = null;
							FileInputStream fileIn = null;
							try
							{
								File file = fileChooser.getFile();
								fileIn = new FileInputStream(file);
								in = new ObjectInputStream(fileIn);
								// map is assigned only after readObject succeeds, so on any
								// failure the previous map, name and selection stay in place and
								// the error is only printed.
								map = (Mission) in.readObject();
								nameTextField.setText(map.name);
								// Clearing the selection and drag flag keeps the handlers from
								// editing a star of the discarded map; the camera returns to the
								// origin, around which saving centers the stars.
								selected = null;
								dragging = false;
								game.camera.position.set(0f, 0f, 0f);
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
							}
							finally
							{
								try
								{
									// Closing the ObjectInputStream also closes fileIn beneath it;
									// fileIn is closed on its own only when the ObjectInputStream
									// constructor failed, for example on a file without a
									// serialization header.
									if (in != null)
									{
										in.close();
									}
									else if (fileIn != null)
									{
										fileIn.close();
									}
								}
								catch (IOException e) {}
							}
						}
					}
				});
				guiStage.addActor(fileChooser);
			}
		});
		fileWindow.add(loadButton);
		
		// create save button
		TextButton saveButton = new TextButton("Save", game.guiSkin);
		saveButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				final FileChooserDialog fileChooser = new FileChooserDialog("Save map", "Save", MAP_DIRECTORY, game.guiSkin);
				fileChooser.addListener(new ChangeListener()
				{
					@Override
					public void changed(ChangeEvent event, Actor actor)
					{
						if (actor == fileChooser)
						{
							// Before writing, the stars are shifted so their average is the
							// origin, and the name field and empire count are copied into map;
							// these changes stay on the edited map even if the write then fails.
							centerMap();
							
							map.name = nameTextField.getText();
							recalculateEmpireCount();
							ObjectOutputStream out = null;
							try
							{
								File file = fileChooser.getFile();
								// Append is false, so an existing file with the chosen name is
								// overwritten.
								out = new ObjectOutputStream(new FileOutputStream(file, false));
								out.writeObject(map);
							}
							catch (Exception ex)
							{
								ex.printStackTrace();
								Dialog failed = new Dialog("Save failed", game.guiSkin);
								failed.padTop(35.0f);
								failed.text("The map could not be saved.").button("OK").show(guiStage);
							}
							finally
							{
								try
								{
									if (out != null)
									{
										out.close();
									}
								}
								catch (IOException e) {}
							}
						}
					}
				});
				guiStage.addActor(fileChooser);
			}
		});
		fileWindow.add(saveButton);
		
		// create new button
		TextButton newButton = new TextButton("New", game.guiSkin);
		newButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				newMap();
			}
		});
		fileWindow.add(newButton);
		
		// create star properties window
		starPropertiesWindow = new Window("Star properties", game.guiSkin);
		starPropertiesWindow.setMovable(false);
		starPropertiesWindow.defaults().space(5.0f);
		starPropertiesWindow.padTop(35.0f);
		leftTable.add(starPropertiesWindow).width(250.0f).pad(5.0f);
		
		// create empire combo box items
		empireItems = new EmpireItem[14];
		// Item 0 stands for no owner (empire -1) and item k holds empire k-1, so update, render
		// and the owner listener convert with index = empire + 1. Example: empire 3 is item 4.
		empireItems[0] = new EmpireItem(-1, Color.BLACK);
		empireItems[1] = new EmpireItem(0, new Color(0xff0000ff));
		empireItems[2] = new EmpireItem(1, new Color(0x4cff00ff));
		empireItems[3] = new EmpireItem(2, new Color(0x0094ffff));
		empireItems[4] = new EmpireItem(3, new Color(0xff4c00ff));
		empireItems[5] = new EmpireItem(4, new Color(0x00ffffff));
		empireItems[6] = new EmpireItem(5, new Color(0xb200ffff));
		empireItems[7] = new EmpireItem(6, new Color(0xff6a00ff));
		empireItems[8] = new EmpireItem(7, new Color(0xffaf0fff));
		empireItems[9] = new EmpireItem(8, new Color(0xffd800ff));
		empireItems[10] = new EmpireItem(9, new Color(0x92ff05ff));
		empireItems[11] = new EmpireItem(10, new Color(0x0026ffff));
		empireItems[12] = new EmpireItem(11, new Color(0x7200ffff));
		empireItems[13] = new EmpireItem(12, new Color(0xff00dcff));
		
		// create empire label
		Label empireLabel = new Label("Owner: ", game.guiSkin);
		starPropertiesWindow.add(empireLabel).row();
		
		// create empire combo box
		empireSelectBox = new SelectBox(empireItems, game.guiSkin);
		empireSelectBox.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (selected != null)
				{
					// Picking an owner resets infrastructure to 1, or to 0 for no owner, replacing
					// what the slider had set; the slider shows the new value on the next update.
					selected.empire = empireItems[empireSelectBox.getSelectionIndex()].index;
					if (selected.empire == -1)
					{
						selected.infrastructure = 0f;
					}
					else
					{
						selected.infrastructure = 1f;
					}
				}
			}
		});
		starPropertiesWindow.add(empireSelectBox).row();
		
		// create infrastructure label
		Label infraLabel = new Label("Infrastructure: ", game.guiSkin);
		starPropertiesWindow.add(infraLabel).row();

		// create infrastructure slider
		infraSlider = new Slider(0, 1, 0.1f, false, game.guiSkin);
		infraSlider.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				if (selected != null)
				{
					selected.infrastructure = infraSlider.getValue();
				}
			}
		});
		starPropertiesWindow.add(infraSlider).row();
		
		// create clear button
		TextButton clearButton = new TextButton("Clear", game.guiSkin);
		clearButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (selected != null)
				{
					selected.empire = -1;
					selected.infrastructure = 0f;
				}
			}
		});
		starPropertiesWindow.add(clearButton).row();
		
		// create remove button
		TextButton removeButton = new TextButton("Remove", game.guiSkin);
		removeButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				if (selected != null)
				{
					// Clearing selected and dragging after removal stops update, render and the
					// drag handlers from using the removed star.
					map.stars.remove(selected);
					selected = null;
					dragging = false;
				}
			}
		});
		starPropertiesWindow.add(removeButton).row();
	}
	
	/**
	 * Moves all stars so they are centered around their average position (also position
	 * the camera at (0,0)).
	 */
	private void centerMap()
	{
		// calculate average star position
		float dx = 0f, dy = 0f;
		for (MissionStar star : map.stars)
		{
			dx += star.position.x;
			dy += star.position.y;
		}
		// Example: stars at (0,0) and (400,200) average (200,100) and end at (-200,-100) and
		// (200,100).
		dx /= map.stars.size();
		dy /= map.stars.size();
		
		// subtract that position from all stars
		for (MissionStar star : map.stars)
		{
			star.position.set(star.position.x - dx, star.position.y - dy);
		}
		
		// The camera moves to the origin so the view stays on the recentered stars.
		game.camera.position.set(0f, 0f, 0f);
	}
	
	/**
	 * Sets map.empires to the number of distinct empire indices that own at least one star; stars
	 * with empire -1 are skipped.
	 */
	private void recalculateEmpireCount()
	{
		map.empires = 0;
	
		// count the number of stars per empire
		int[] empires = new int[MAX_EMPIRES];
		for (int i = 0; i < empires.length; i++)
		{
			// Starting at -1 lets the last loop test >= 0: a slot hit once reaches 0 and counts,
			// an untouched slot stays -1. Example: stars owned by 0, 0 and 3 leave slots 0 and 3
			// at 1 and 0, giving two empires.
			empires[i] = -1;
		}
		for (MissionStar star : map.stars)
		{
			if (star.empire >= 0)
			{
				empires[star.empire]++;
			}
		}
		
		// count the number of empires with at least one star
		for (int i = 0; i < empires.length; i++)
		{
			if (empires[i] >= 0)
			{
				map.empires++;
			}
		}
	}
	
	@Override
	public void onActivate()
	{
		// Each activation starts from a fresh map, discarding whatever was being edited.
		newMap();
	}

	@Override
	public void update(float delta) throws Exception
	{
		// selectorAngle grows by 3 radians per second without wrapping; render only uses it
		// through sine and cosine.
		selectorAngle += SELECTOR_ANIMATION_SPEED * delta;
		
		if (selected != null)
		{
			starPropertiesWindow.setVisible(true);
			// Widgets are refreshed from the selected star every frame, so changes from Clear, the
			// owner box or a newly selected star appear without separate syncing; the window hides
			// while nothing is selected.
			infraSlider.setValue(selected.infrastructure);
			if (selected.empire == -1)
			{
				empireSelectBox.setSelection(0);
			}
			else
			{
				empireSelectBox.setSelection(selected.empire + 1);
			}
		}
		else
		{
			starPropertiesWindow.setVisible(false);
		}
	}

	@Override
	public void render() throws Exception
	{
		// do in-game rendering
		game.batch.begin();
		for (int i = 0; i < map.stars.size(); i++)
		{
			MissionStar star = map.stars.get(i);
			if (star.empire == -1)
			{
				game.batch.setColor(Color.WHITE);
			}
			else
			{
				// Owned stars take the color of their select-box item, item empire + 1; unowned
				// stars are drawn white.
				game.batch.setColor(empireItems[star.empire + 1].color);
			}
			// The half-size offsets center the region on the star position; they use integer
			// division, so odd sizes round down.
			game.batch.draw(starTexture, star.position.x - starTexture.getRegionWidth() / 2, star.position.y - starTexture.getRegionHeight() / 2);
		}
		if (selected != null)
		{
			game.batch.setColor(Color.LIGHT_GRAY);
			int particleCount = 15;
			for (int i = 0; i < particleCount; i++)
			{
				// The 15 particles sit 2π/15 apart on a 30-unit circle around the selected star
				// and all rotate with selectorAngle; particle 5 is 2π/3 ahead of particle 0.
				float angle = selectorAngle + (float) i / particleCount * 2f * (float) Math.PI;
				game.batch.draw(selectTexture, selected.position.x + MathUtils.cos(angle) * 30 - selectTexture.getRegionWidth() / 2, selected.position.y + MathUtils.sin(angle) * 30 - selectTexture.getRegionHeight() / 2);
			}
			// The color is reset to white so the gray tint does not carry into the hud pass.
			game.batch.setColor(Color.WHITE);
		}
		game.batch.end();
		
		// render hud
		game.batch.begin();
		// The star count is drawn with the gui projection at x 10 and y one line height plus 5,
		// then the world projection is restored for the next frame's star pass.
		game.batch.setProjectionMatrix(game.guiCamera.combined);
		font.draw(game.batch, map.stars.size() + " stars", 10f, font.getLineHeight() + 5f);
		game.batch.setProjectionMatrix(game.camera.combined);
		game.batch.end();
	}

	/**
	 * Replaces map with a fresh Mission named "New map" and resets the name field, selection and
	 * drag flag to match.
	 */
	private void newMap()
	{
		map = new Mission();
		map.name = "New map";
		map.empires = 0;
		nameTextField.setText(map.name);
		selected = null;
		dragging = false;
	}
	
	/**
	 * Uses the nearest star within MIN_DISTANCE_BETWEEN_STARS of the touch: with either Shift key
	 * held it is deleted, otherwise it is selected and a drag begins. Returns false when no star
	 * is near, leaving the event unhandled.
	 */
	@Override
	public boolean handleTouchDown(float x, float y)
	{
		boolean handled = true;
		MissionStar star = getStarCloseTo(x, y, MIN_DISTANCE_BETWEEN_STARS);
		if (star != null)
		{
			// shift-click removes the star
			if (Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) || Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
			{
				map.stars.remove(star);
				selected = null;
				dragging = false;
			}
			else
			{
				selected = star;
				dragging = true;
			}
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	/**
	 * A tap with no star within MIN_DISTANCE_BETWEEN_STARS adds an unowned star there and selects
	 * it, so a new star never starts closer than that to an existing one; holding Shift blocks
	 * creation, so a Shift-click only deletes.
	 */
	@Override
	public boolean handleTap(float x, float y)
	{
		boolean handled = false;
		if (!Gdx.input.isKeyPressed(Input.Keys.SHIFT_LEFT) && !Gdx.input.isKeyPressed(Input.Keys.SHIFT_RIGHT))
		{
			MissionStar star = getStarCloseTo(x, y, MIN_DISTANCE_BETWEEN_STARS);
			if (star == null)
			{
				selected = null;
				star = new MissionStar();
				star.empire = -1;
				star.position.set(x, y);
				map.stars.add(star);
				selected = star;
				dragging = false;
				handled = true;
			}
		}
		return handled;
	}

	@Override
	public boolean handleTouchUp(float x, float y)
	{
		// Ending a touch ends any drag, so later pans move the camera again.
		dragging = false;
		return false;
	}

	@Override
	public boolean handleTouchDragged(float x, float y)
	{
		boolean handled;
		if (dragging && selected != null)
		{
			// A move that would bring the star within the minimum distance of another is ignored,
			// so the star stays at its last valid spot while the pointer moves on.
			if (isValidNewPosition(x, y, selected, MIN_DISTANCE_BETWEEN_STARS))
			{
				selected.position.set(x, y);
			}
			handled = true;
		}
		else
		{
			handled = false;
		}
		return handled;
	}

	@Override
	public boolean handlePan(float x, float y, float deltaX, float deltaY)
	{
		if (dragging && selected != null)
		{
			if (isValidNewPosition(x, y, selected, MIN_DISTANCE_BETWEEN_STARS))
			{
				selected.position.set(x, y);
			}
		}
		else
		{
			// Without a drag the view pans; the deltas are negated so the world follows the
			// pointer.
			game.camera.translate(-deltaX, -deltaY);
		}
		return true;
	}

	@Override
	public boolean handleScrolled(int amount)
	{
		// Negative amounts zoom in by scaling camera.zoom by 0.8; zero and positive amounts zoom
		// out by 1.2.
		if (amount < 0)
		{
			zoom(0.8f);
		}
		else
		{
			zoom(1.2f);
		}
		return true;
	}
	
	/**
	 * Find a star close to the specified position.
	 * @param x position
	 * @param y position
	 * @param maxRange max. distance to find a star close to the position
	 * @return a star close to the position or null if no star is found
	 */
	private MissionStar getStarCloseTo(float x, float y, float maxRange)
	{
		// find closest star
		MissionStar closest = null;
		// closestDistance starts at maxRange, so only stars at distance <= maxRange qualify, and
		// each later star as close or closer replaces the current one, so on a tie the later star
		// wins. Returns null for an empty list or when no star is in range.
		float closestDistance = maxRange;
		for (int i = 0; i < map.stars.size(); i++)
		{
			MissionStar star = map.stars.get(i);
			float distance = star.position.dst(x, y);
			if (distance <= closestDistance && star != closest)
			{
				closest = star;
				closestDistance = distance;
			}
		}
		return closest;
	}
	
	/**
	 * Checks if moving the specified star to the specified location is a valid action, i.e. no star is close
	 * to the new position.
	 * @param theStar star being moved
	 * @param x new position
	 * @param y new position
	 * @param maxRange max. distance between stars
	 * @return true if the new position is okay
	 */
	private boolean isValidNewPosition(float x, float y, MissionStar theStar, float maxRange)
	{
		// find closest star
		MissionStar closest = null;
		float closestDistance = maxRange;
		for (int i = 0; i < map.stars.size(); i++)
		{
			MissionStar star = map.stars.get(i);
			float distance = star.position.dst(x, y);
			// Returns false at the first other star within maxRange, inclusive, of (x, y); the
			// moved star is skipped so it never blocks its own move.
			if (distance <= closestDistance && star != closest && star != theStar)
			{
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Zooms the game camera with the specified amount, keeping the
	 * mouse position at the same position.
	 * @param zoom factor to multiply the camera zoom with
	 */
	private void zoom(float zoom)
	{
		int mouseX = Gdx.input.getX();
		int mouseY = Gdx.input.getY();
		
		// v1 is the world point under the cursor before zooming, v2 the world point under the same
		// pixel after the zoom is applied.
		v1.set(mouseX, mouseY, 0f);
		game.camera.unproject(v1);
		
		game.camera.zoom = game.camera.zoom * zoom;
		game.camera.update();
		
		v2.set(mouseX, mouseY, 0f);
		game.camera.unproject(v2);
		
		// Adding v1 - v2 to the camera position puts the original world point back under the
		// cursor.
		game.camera.position.add(v1.sub(v2));
	}
}
