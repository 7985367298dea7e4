/*
 * Opens a barcode window for each text area in the clicked row whose name contains "HEXA". Fields
 * that have no text area are skipped.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;

import exclusive.CommandController;

final class BarcodeAction implements ActionListener {

	private ReportForm owner;
	private TreeRowPanel row;

	BarcodeAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The form's index for this row selects its entry in CommandController.rows, so the form's
		// rows and that list must stay in the same order.
		for (FormFieldBuilder temp : CommandController.rows.get(
				owner.indexOf(row)).getFields()) {
			if (temp.getTextArea() == null) {

			} else {
				if (temp.getTextArea().getName().contains("HEXA")) {
					BarcodeFrame test = null;
					try {
						test = new BarcodeFrame(temp.getTextArea());
					} catch (ParseException e1) {
					}
					test.setVisible(true);

				}
			}
		}
	}

}
