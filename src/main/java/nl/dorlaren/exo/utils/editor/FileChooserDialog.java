package nl.dorlaren.exo.utils.editor;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import java.io.File;

/**
 * Dialog to let the user choose a file.
 */
public class FileChooserDialog extends Window
{
	/**
	 * Current directory.
	 */
	private String directory;
	/**
	 * List of files in the current directory.
	 */
	private List directoryList;
	/**
	 * Textfield to display the name of the selected file.
	 */
	private final TextField fileNameTextField;
	
	/**
	 * Gives the chosen file.
	 * @return chosen file
	 */
	public File getFile()
	{
		// Joins the directory with whatever is in the text field. The name is used as typed, so it
		// may name a file that is not in the list.
		return new File(directory, fileNameTextField.getText());
	}
	
	/**
	 * Create a new file chooser dialog.
	 * @param title title of the dialog
	 * @param actionText text of the action button
	 * @param directory directory where files are obtained
	 * @param skin skin
	 */
	public FileChooserDialog(String title, String actionText, String directory, Skin skin)
	{
		super(title, skin);
		this.directory = directory;
		
		setModal(true);
		padTop(35.0f);
		defaults().space(5f);
		setSize(500.0f, 500.0f);
		setMovable(false);
		
		// create textfield
		fileNameTextField = new TextField("", skin);
		add(fileNameTextField).colspan(2).fillX().row();
		
		// create list
		directoryList = new List(new String[] {}, skin);
		directoryList.addListener(new ChangeListener()
		{
			@Override
			public void changed(ChangeEvent event, Actor actor)
			{
				fileNameTextField.setText(directoryList.getSelection());
			}
		});
		ScrollPane scrollPane = new ScrollPane(directoryList);
		add(scrollPane).colspan(2).expand().left().top().row();
		
		// add button
		TextButton actionButton = new TextButton(actionText, skin);
		actionButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				// The event's target is this dialog, which is what the listeners in EditorScreen
				// compare against. Cancel removes the dialog without firing, so nothing is loaded
				// or saved.
				fire(new ChangeListener.ChangeEvent());
				remove();
			}
		});
		add(actionButton);
		
		// add cancel button
		TextButton cancelButton = new TextButton("Cancel", skin);
		cancelButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y)
			{
				remove();
			}
		});
		add(cancelButton);
		
		// Centers the 500 by 500 dialog on the screen.
		setPosition(Gdx.graphics.getWidth() / 2 - 250, Gdx.graphics.getHeight() / 2 - 250);
		
		directoryList.setItems(getFileNames());
		// Fills the text field with the list's initial selection, if there is one.
		if (directoryList.getSelection() != null)
		{
			fileNameTextField.setText(directoryList.getSelection());
		}
	}
	
	/**
	 * Searches the directory for map files.
	 * @return list of map files in the directory
	 */
	private String[] getFileNames()
	{
		Array<String> fileNames = new Array<String>(String.class);
		File dir = new File(directory);
		if (dir.isDirectory())
		{
			File[] files = dir.listFiles();
			for (File file : files)
			{
				// Only regular files ending in ".map" are listed. A missing directory yields an
				// empty list.
				if (file.isFile() && file.getName().endsWith(".map"))
				{
					fileNames.add(file.getName());
				}
			}
		}
		return fileNames.toArray();
	}
}
