/*
 * File-chooser filter that shows all directories, so the user can navigate, and the files whose
 * extension from FileUtils.getExtension equals "xml".
 */
package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

import utils.FileUtils;

public final class XmlFileFilter extends FileFilter
{
    private String extension = "xml";


	public final String getDottedExtension()
    {
		return("." + extension);
	}

	public final boolean accept(File file)
	{
		if (file.isDirectory())
			return true;

		String fileExtension = FileUtils.getExtension(file);
		// Files with no extension are rejected.
		if (fileExtension != null)
        {
			if (fileExtension.equals(extension))
				return true;
			else
				return false;
		}

        return false;
	}

	public final String getDescription()
	{
		return "*." + extension;
	}
}
