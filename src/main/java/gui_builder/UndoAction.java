package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotUndoException;

/**
 * UndoAction.
 */
final class UndoAction extends AbstractAction {

	private HTMLDocumentEditor htmlEditor;

  /**
   * Construtor do UndoAction.
   * 
   * @param htmlEditor - HTMLDocumentEditor
   */
	public UndoAction (HTMLDocumentEditor htmlEditor) {
		super("Undo");
		this.htmlEditor = htmlEditor;
		// Starts disabled because the undo manager is empty at construction.
		setEnabled(false);
	}

  /**
   * Permite desfazer uma edição na aplicação.
   * 
   * @param e - ActionEvent 
   */
	@Override
	public final void actionPerformed(ActionEvent e) {
		try {
			htmlEditor.undoManager.undo();
		} catch (CannotUndoException ex) {
			// A failed undo is only logged; the states below are still refreshed so the menu
			// matches the manager.
			System.out.println("Unable to undo: " + ex);
			ex.printStackTrace();
		}
		updateUndoState();
		// Undoing makes a redo possible, so the redo action is refreshed as well.
		htmlEditor.redoAction.updateRedoState();
	}

	/**
	 * Atualiza estado de habilitação do UndoAction.
	 */
	protected final void updateUndoState() {
		if (htmlEditor.undoManager.canUndo()) {
			setEnabled(true);
			// The label follows the edit's presentation name, e.g. "Undo typing".
			putValue(NAME, htmlEditor.undoManager.getUndoPresentationName());
		} else {
			setEnabled(false);
			putValue(NAME, "Undo");
		}
	}
}
