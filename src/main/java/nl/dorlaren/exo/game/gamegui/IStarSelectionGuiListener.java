/*
 * Callback that StarSelectionGui calls after every tap selection, drag selection and deselect.
 */
package nl.dorlaren.exo.game.gamegui;

public interface IStarSelectionGuiListener {
	
	public void selectionChanged();

}
