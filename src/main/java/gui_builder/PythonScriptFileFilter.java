/*
 * Limits a file chooser to directories and files whose names end in .py or .pyc, so users can
 * still open folders while browsing.
 */
package gui_builder;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class PythonScriptFileFilter extends FileFilter {

	PythonScriptFileFilter(final ScriptLoadAction owner) {
	}

	@Override
	public final boolean accept(File file) {
		// Names are lowercased before the suffix test, so "Run.PY" is accepted.
		if (file.getName().toLowerCase().endsWith(".py")
				|| file.getName().toLowerCase().endsWith(".pyc")
				|| file.isDirectory()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public final String getDescription() {
		return "Arquivos de Script python (.py, .pyc)";
	}

}
