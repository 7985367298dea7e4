/*
 * A Redo action bound to the editor's shared undoManager. It starts disabled. After each redo
 * attempt it refreshes both its own state and the undo action's state, because a redo changes what
 * can be undone.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

final class RedoAction extends AbstractAction
{
	private HTMLDocumentEditor htmlEditor;

	public RedoAction (HTMLDocumentEditor htmlEditor) {
		super("Redo");
		this.htmlEditor = htmlEditor;
		setEnabled(false);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		try
		{
			htmlEditor.undoManager.redo();
		}
		catch (CannotRedoException ex)
		{
			System.err.println("Unable to redo: " + ex);
			ex.printStackTrace();
		}
		updateRedoState();
		htmlEditor.undoAction.updateUndoState();
	}

	protected final void updateRedoState()
	{
		// The label follows the manager's redo presentation name while a redo is possible, and
		// falls back to "Redo" otherwise.
		if (htmlEditor.undoManager.canRedo())
		{
			setEnabled(true);
			putValue(NAME, htmlEditor.undoManager.getRedoPresentationName());
		}
		else
		{
			setEnabled(false);
			putValue(NAME, "Redo");
		}
	}
}
