/*
 * When the window is closing, calls the static HTMLDocumentEditor.close(). The stored editor
 * reference is not used.
 */
package gui_builder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler
extends WindowAdapter
{
	private HTMLDocumentEditor htmlEditor;

	WindowCloseHandler
	(HTMLDocumentEditor htmlEditor)
	{
		this.htmlEditor = htmlEditor;
	}

	@Override
	public final void windowClosing
	(WindowEvent e)
	{
		HTMLDocumentEditor.close();
	}
}
