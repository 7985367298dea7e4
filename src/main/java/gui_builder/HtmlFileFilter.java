/*
 * Shows directories, plus any file whose lower-cased name contains ".htm" after the first
 * character. So "a.html" passes, but a name that starts with ".htm" does not.
 */
package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class HtmlFileFilter
extends FileFilter
{
	HtmlFileFilter
	(HTMLDocumentEditor editor) {}

	@Override
	public final boolean
	accept(File file)
	{
		if (! (
			file.isDirectory() ||
			( (file.getName().toLowerCase().indexOf(".htm")) > 0)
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
