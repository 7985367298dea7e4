package gui_builder;

import java.text.ParseException;

/**
 * "Salva CFE em arquivo" window: the CFE export (type CFE) by date or by COO into an .xml file in the
 * chosen folder.
 */
public final class SaveCfeDialog extends DownloadsDialog {
	public SaveCfeDialog() throws ParseException {
		super("Salva CFE em arquivo", new String[] { "CFE" },
				new String[] { "Data", "Date", "COO", "COO" });
	}
}
