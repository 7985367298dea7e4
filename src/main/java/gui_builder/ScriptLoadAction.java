/*
 * Lets the user pick a Python script in a file chooser and copies its text into the "SCRIPT
 * PYTHON" text area of the clicked row. The chooser opens in Main.globalPath, and an approved
 * choice stores its directory back there for the next dialog.
 */
package gui_builder;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import main.Main;

import exclusive.CommandController;

final class ScriptLoadAction implements ActionListener {
	
	private ReportForm owner;
	private JMenuItem menuItem;
	private TreeRowPanel row;

	ScriptLoadAction(final ReportForm owner, final JMenuItem menuItem, final TreeRowPanel row) {
		this.owner = owner;
		this.menuItem = menuItem;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JFileChooser dialog = new JFileChooser();
		dialog.setDialogType(JFileChooser.OPEN_DIALOG);
		dialog.setBounds(new Rectangle(15, 200, 270, 100));
		dialog.setDialogTitle("Abrir Arquivo");
		dialog.setFileFilter(new PythonScriptFileFilter(this));
		dialog.setCurrentDirectory(new File(Main.globalPath));
		// A null button text gives the default approve label for the dialog type. If the dialog is
		// cancelled or closed, nothing changes, including globalPath.
		if (dialog.showDialog(menuItem, null) == JFileChooser.APPROVE_OPTION) {
			Main.globalPath = dialog.getCurrentDirectory().getPath();
			for (FormFieldBuilder temp : CommandController.rows.get(owner.indexOf(row)).getFields()) {
				if (temp.getTextArea().getName().equals("SCRIPT PYTHON")) {
					// The file is copied one character at a time into a StringWriter while ready()
					// reports data, and try-with-resources closes the reader. An IOException is
					// only logged at debug level and leaves the text area unchanged, since setText
					// comes last.
					try (Reader reader = new FileReader(dialog.getSelectedFile())) {
						Writer writer = new StringWriter();
						while (reader.ready()) {
							writer.write(reader.read());
						}
						temp.getTextArea().setText(writer.toString());
					} catch (IOException e1) {
						ReportForm.logger.debug("Erro - " + e1);
					}
				}
			}

		}
	}

}
