/*
 * Fills the clicked row's DATA field with the local date as ddMMyyyy and its HORA field with the
 * time as HHmmss, read from the system clock in the default time zone. Each two-digit part is
 * zero-padded by hand, and the fields are then found by exact name in the row's list from
 * CommandController.rows.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import exclusive.CommandController;

final class SystemDateAction implements ActionListener {
	
	private ReportForm owner;
	private TreeRowPanel row;

	SystemDateAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Calendar calendar = new GregorianCalendar();
		Date trialTime = new Date();
		calendar.setTime(trialTime);
		// The year is written unpadded, which gives four digits for years 1000 to 9999.
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month, day, hour, mins, sec;
		// Calendar.MONTH counts from 0, so raw values below 9 (January to September) get a leading
		// zero after adding 1. For example, raw 8 becomes "09" and raw 11 becomes "12".
		if (calendar.get(Calendar.MONTH) < 9) {
			month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
		} else {
			month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
		}
		if (calendar.get(Calendar.DATE) < 10) {
			day = "0" + Integer.toString(calendar.get(Calendar.DATE));
		} else {
			day = Integer.toString(calendar.get(Calendar.DATE));
		}
		// HOUR_OF_DAY runs from 0 to 23, so 7 becomes "07" and 15 stays "15".
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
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
		// Only DATA and HORA are written here, so a daylight-saving flag field in the row keeps
		// its text.
		for (FormFieldBuilder temp : CommandController.rows.get(
				owner.indexOf(row)).getFields()) {
			if (temp.getTextField().getName().equals("DATA")) {
				temp.getTextField().setText(day + month + year);
			}
			if (temp.getTextField().getName().equals("HORA")) {
				temp.getTextField().setText(hour + mins + sec);
			}
		}

	}

}
