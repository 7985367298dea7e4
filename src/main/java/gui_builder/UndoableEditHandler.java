/*
 * Adds each document edit to the editor's shared undoManager, which drops any pending redo edits.
 * It then refreshes both the undo and redo actions so their enabled state and labels match.
 */
package gui_builder;

import javax.swing.event.UndoableEditEvent;
import javax.swing.event.UndoableEditListener;

final class UndoableEditHandler
implements UndoableEditListener
{
	private HTMLDocumentEditor htmlEditor;

	UndoableEditHandler
	(HTMLDocumentEditor htmlEditor) {
		this.htmlEditor = htmlEditor;
	}

	@Override
	public final void undoableEditHappened
	(UndoableEditEvent e) {
		htmlEditor.undoManager.addEdit(e.getEdit());
		htmlEditor.undoAction.updateUndoState();
		htmlEditor.redoAction.updateRedoState();
	}
}
