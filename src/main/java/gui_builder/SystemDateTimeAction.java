/*
 * Writes the local system date (ddMMyyyy), time (HHmmss) and a daylight-saving flag into the
 * clicked row's DATA, HORA and "FLAG HORARIO DE VERAO" fields. All values come from one Calendar
 * snapshot in the default time zone, so the date, time and flag agree. Each part is zero-padded by
 * hand before the row's fields, looked up in CommandController.rows, are matched by exact name.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import exclusive.CommandController;

final class SystemDateTimeAction implements ActionListener {
	
	private ReportForm owner;
	private TreeRowPanel row;

	SystemDateTimeAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Calendar calendar = new GregorianCalendar();
		Date trialTime = new Date();
		calendar.setTime(trialTime);
		// The year is not padded, which gives four digits for years 1000 to 9999.
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month, day, hour, mins, sec, DST;
		// MONTH is zero-based, so raw values 0 to 8 get a leading zero after adding 1; raw 2
		// becomes "03".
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
		// Hours use the 24-hour field, so 9 becomes "09" and 21 stays "21".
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
		// DST_OFFSET is the daylight-saving shift in milliseconds at this moment. Zero writes a
		// single space and any other value writes V, so the flag is always one character.
		if (calendar.get(Calendar.DST_OFFSET) == 0) {
			DST = " ";
		} else {
			DST = "V";
		}
		// Each field is tested against all three names, and fields with other names keep their
		// text.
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
