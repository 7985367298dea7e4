package gui_builder;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoableEditHandler
implements UndoableEditListener
{
	private HTMLDocumentEditor htmlEditor;

	UndoableEditHandler
	(HTMLDocumentEditor paramHTMLDocumentEditor) {
		this.htmlEditor = paramHTMLDocumentEditor;
	}

	@Override
	public final void undoableEditHappened
	(UndoableEditEvent paramUndoableEditEvent) {
		// Every new edit goes to the shared manager; adding one drops any pending redo, so both
		// actions are refreshed.
		htmlEditor.undoManager.addEdit(paramUndoableEditEvent.getEdit());
		htmlEditor.undoAction.updateUndoState();
		htmlEditor.redoAction.updateRedoState();
	}
}
