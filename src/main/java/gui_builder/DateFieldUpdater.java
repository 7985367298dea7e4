/*
 * Fills the DATA, HORA and daylight-saving flag fields of one form row with the computer's current
 * local date and time. The row's fields are found through CommandController.rows at the index
 * form.indexOf(row), so both lists must keep the same order.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import exclusive.CommandController;

final class DateFieldUpdater
implements ActionListener
{
	private TreeRowPanel row;
	private ReportForm form;

	DateFieldUpdater(ReportForm form, TreeRowPanel row)
	{
		this.form = form;
		this.row  = row;
	}

	@Override
	public final void actionPerformed
	(ActionEvent e)
	{
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(new Date());
		String year = Integer.toString(calendar.get(Calendar.YEAR));
		String month;
		// Calendar.MONTH is zero-based, so values below 9 become one-digit months after adding 1
		// and get a leading zero. For example, MONTH 8 gives "09" and MONTH 9 gives "10".
		if (calendar.get(Calendar.MONTH) < 9) {
			month = "0" + Integer.toString(calendar.get(Calendar.MONTH) + 1);
		}
		else {
			month = Integer.toString(calendar.get(Calendar.MONTH) + 1);
		}
		String day;
		// Day, hour, minute and second are padded to two digits in the same way. For example,
		// 9:07:03 becomes "09", "07", "03".
		if (calendar.get(Calendar.DAY_OF_MONTH) < 10) {
			day = "0" + Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		}
		else {
			day = Integer.toString(calendar.get(Calendar.DAY_OF_MONTH));
		}
		String hour;
		if (calendar.get(Calendar.HOUR_OF_DAY) < 10) {
			hour = "0" + Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		}
		else {
			hour = Integer.toString(calendar.get(Calendar.HOUR_OF_DAY));
		}
		String minute;
		if (calendar.get(Calendar.MINUTE) < 10) {
			minute = "0" + Integer.toString(calendar.get(Calendar.MINUTE));
		}
		else {
			minute = Integer.toString(calendar.get(Calendar.MINUTE));
		}
		String second;
		if (calendar.get(Calendar.SECOND) < 10) {
			second = "0" + Integer.toString(calendar.get(Calendar.SECOND));
		}
		else {
			second = Integer.toString(calendar.get(Calendar.SECOND));
		}
		// daylight saving flag: "V" while a DST offset is in effect
		String dstFlag;
		// A nonzero DST offset yields "V", otherwise a single space, so the flag field always
		// receives one character.
		if (calendar.get(Calendar.DST_OFFSET) == 0) {
			dstFlag = " ";
		} else {
			dstFlag = "V";
		}
		ArrayList fields = CommandController.rows.get(this.form.indexOf(row)).getFields();
		Iterator it = fields.iterator();
		while (it.hasNext())
		{
			// Every field in the row is cast to FormFieldBuilder; any other type fails the cast.
			FormFieldBuilder field = (FormFieldBuilder)it.next();
			if (field.getTextField().getName().equals("DATA")) {
				// Date is written as day, month, year with no separators (8 characters). Time is
				// hour, minute, second (6 characters); for example, 9:07:03 gives "090703".
				field.getTextField().setText(day + month + year);
			}
			if (field.getTextField().getName().equals("HORA")) {
				field.getTextField().setText(hour + minute + second);
			}
			if (field.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
				field.getTextField().setText(dstFlag);
			}
		}
	}
}
