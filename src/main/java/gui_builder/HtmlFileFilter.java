package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class HtmlFileFilter
extends FileFilter
{
	HtmlFileFilter
	(HTMLDocumentEditor paramHTMLDocumentEditor) {}

	@Override
	public final boolean
	accept(File paramFile)
	{
		// Accepts directories and any name containing ".htm" after its first character, which
		// covers ".html" and names such as "a.htm.bak".
		if (! (
			paramFile.isDirectory() ||
			( (paramFile.getName().toLowerCase().indexOf(".htm")) > 0)
		)) {
			return false;
		}
		return true;
	}

	@Override
	public final String getDescription()
	{
		return "html";
	}
}
