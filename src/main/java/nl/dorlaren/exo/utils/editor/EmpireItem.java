package nl.dorlaren.exo.utils.editor;

import com.badlogic.gdx.graphics.Color;

/**
 * One entry of the editor's owner box: an empire index, -1 for unowned, and its colour.
 */
public class EmpireItem
{
	public int index;
	public Color color;
	
	public EmpireItem(int index, Color color)
	{
		this.index = index;
		this.color = color;
	}
	
	@Override
	public String toString()
	{
		return index == -1 ? "Unowned" : "Empire " + index;
	}
}
