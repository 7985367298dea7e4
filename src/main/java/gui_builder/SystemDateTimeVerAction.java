/*
 * Fills the clicked row's DATA, HORA and "FLAG HORARIO DE VERAO" fields from the local system
 * clock, as ddMMyyyy, HHmmss and a one-character daylight-saving flag. One Calendar snapshot in
 * the default time zone feeds every part, so the values match each other. The two-digit parts are
 * zero-padded by hand, and the fields are found by exact name in the row's list from
 * CommandController.rows.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import exclusive.CommandController;

final class SystemDateTimeVerAction implements ActionListener {

	private ReportForm owner;
	private TreeRowPanel row;

	SystemDateTimeVerAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Calendar calendar = new GregorianCalendar();
		Date trialTime = new Date();
		calendar.setTime(trialTime);
		// The year is written without padding, which gives four digits for years 1000 to 9999.
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month, day, hour, mins, sec, DST;
		// MONTH starts at 0, so raw values below 9 get a leading zero once 1 is added; raw 0
		// becomes "01" and raw 9 becomes "10".
		if (calendar.get(Calendar.MONTH) < 9) {
			month = "0"
					+ Integer.toString(calendar.get(Calendar.MONTH) + 1);
		} else {
			month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
		}
		if (calendar.get(Calendar.DATE) < 10) {
			day = "0" + Integer.toString(calendar.get(Calendar.DATE));
		} else {
			day = Integer.toString(calendar.get(Calendar.DATE));
		}
		// HOUR_OF_DAY gives 0 to 23, so midnight becomes "00" and 18 stays "18".
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0"
					+ Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		} else {
			hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		}
		if (calendar.get(Calendar.MINUTE) < 10) {
			mins = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
		} else {
			mins = Integer.toString(calendar.get(Calendar.MINUTE));
		}
		if (calendar.get(Calendar.SECOND) < 10) {
			sec = "0" + Integer.toString(calendar.get(Calendar.SECOND));
		} else {
			sec = Integer.toString(calendar.get(Calendar.SECOND));
		}
		// A zero DST_OFFSET (no daylight saving in effect) gives a space, and any non-zero offset
		// gives V. Either way the field gets exactly one character.
		if (calendar.get(Calendar.DST_OFFSET) == 0) {
			DST = " ";
		} else {
			DST = "V";
		}
		// The row's fields are matched by exact text-field name, and fields with other names are
		// left as they are.
		for (FormFieldBuilder temp : CommandController.rows.get(
				owner.indexOf(row)).getFields()) {
			if (temp.getTextField().getName().equals("DATA")) {
				temp.getTextField().setText(day + month + year);
			}
			if (temp.getTextField().getName().equals("HORA")) {
				temp.getTextField().setText(hour + mins + sec);
			}
			if (temp.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
				temp.getTextField().setText(DST);
			}
		}

	}
}
