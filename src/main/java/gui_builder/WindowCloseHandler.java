package gui_builder;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler
extends WindowAdapter
{
	private HTMLDocumentEditor htmlEditor;

	WindowCloseHandler
	(HTMLDocumentEditor paramHTMLDocumentEditor)
	{
		this.htmlEditor = paramHTMLDocumentEditor;
	}

	@Override
	public final void windowClosing
	(WindowEvent paramWindowEvent)
	{
		// Closing goes through a static method, so the instance held here is never used.
		HTMLDocumentEditor.close();
	}
}
