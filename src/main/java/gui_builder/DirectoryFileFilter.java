/*
 * A file-chooser filter that shows only directories, under the description "Diretórios". The
 * listener argument is not kept.
 */
package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class DirectoryFileFilter
extends FileFilter
{
	DirectoryFileFilter
	(ButtonActionListener listener) {}

	@Override
	public final boolean accept
	(File file)
	{
		return file.isDirectory();
	}

	@Override
	public final String getDescription()
	{
		return "Diretórios";
	}

}
