package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.CannotRedoException;

/**
 * Redo menu action; it starts disabled until updateRedoState finds an edit to redo.
 */
final class RedoAction extends AbstractAction
{
	private HTMLDocumentEditor htmlEditor;

	public RedoAction (HTMLDocumentEditor paramHTMLDocumentEditor) {
		super("Redo");
		htmlEditor = paramHTMLDocumentEditor;
		setEnabled(false);
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent) {
		try
		{
			htmlEditor.undoManager.redo();
		}
		catch (CannotRedoException localCannotRedoException)
		{
			System.err.println("Unable to redo: " + localCannotRedoException);
			localCannotRedoException.printStackTrace();
		}
		// Both actions are refreshed because a redo changes what can be undone as well.
		updateRedoState();
		htmlEditor.undoAction.updateUndoState();
	}

	protected final void updateRedoState()
	{
		if (htmlEditor.undoManager.canRedo())
		{
			setEnabled(true);
			// The label follows the edit's presentation name, e.g. "Redo typing".
			putValue("Name", htmlEditor.undoManager.getRedoPresentationName());
		}
		else
		{
			setEnabled(false);
			putValue("Name", "Redo");
		}
	}
}
