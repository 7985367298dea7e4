package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Iterator;

import exclusive.CommandController;

/**
 * Fills the DATA, HORA and daylight-saving fields of one command row with the local clock time, in
 * the same layout the device read-back uses.
 */
final class DateFieldUpdater
implements ActionListener
{
	private TreeRowPanel row;
	private ReportForm form;

	DateFieldUpdater(ReportForm paramReportForm, TreeRowPanel paramTreeRowPanel)
	{
		this.form = paramReportForm;
		this.row  = paramTreeRowPanel;
	}

	@Override
	public final void actionPerformed
	(ActionEvent paramActionEvent)
	{
		Calendar localCalendar;
		(localCalendar = new GregorianCalendar()).setTime(new Date());
		String year = Integer.toString(localCalendar.get(1));
		String month;
		// MONTH is zero-based, so values below 9 are January to September and need a leading zero
		// after adding one; e.g. 2 becomes "03".
		if (localCalendar.get(2) < 9) {
			month = "0" + Integer.toString(localCalendar.get(2) + 1);
		}
		else {
			month = Integer.toString(localCalendar.get(2) + 1);
		}
		String day;
		if (localCalendar.get(5) < 10) {
			day = "0" + Integer.toString(localCalendar.get(5));
		}
		else {
			day = Integer.toString(localCalendar.get(5));
		}
		String hour;
		if (localCalendar.get(11) < 10) {
			hour = "0" + Integer.toString(localCalendar.get(11));
		}
		else {
			hour = Integer.toString(localCalendar.get(11));
		}
		String minute;
		if (localCalendar.get(12) < 10) {
			minute = "0" + Integer.toString(localCalendar.get(12));
		}
		else {
			minute = Integer.toString(localCalendar.get(12));
		}
		String second;
		if (localCalendar.get(13) < 10) {
			second = "0" + Integer.toString(localCalendar.get(13));
		}
		else {
			second = Integer.toString(localCalendar.get(13));
		}
		// daylight saving flag: "V" while a DST offset is in effect
		String dstFlag;
		// DST_OFFSET is zero outside daylight saving; the blank keeps the field one character
		// wide.
		if (localCalendar.get(16) == 0) {
			dstFlag = " ";
		} else {
			dstFlag = "V";
		}
		ArrayList localArrayList = ((ReportGroup)CommandController.rows.get(this.form.indexOf(row))).getFields();
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext())
		{
			FormFieldBuilder localFormFieldBuilder;
			if ((localFormFieldBuilder = (FormFieldBuilder)localIterator.next()).getTextField().getName().equals("DATA")) {
				// Date is written day-month-year, e.g. 05, 03, 2024 gives "05032024".
				localFormFieldBuilder.getTextField().setText(day + month + year);
			}
			if (localFormFieldBuilder.getTextField().getName().equals("HORA")) {
				localFormFieldBuilder.getTextField().setText(hour + minute + second);
			}
			if (localFormFieldBuilder.getTextField().getName().equals("FLAG HORARIO DE VERAO")) {
				localFormFieldBuilder.getTextField().setText(dstFlag);
			}
		}
	}
}
