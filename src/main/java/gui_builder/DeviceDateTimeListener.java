/*
 * Reads the date and time from the device over the serial port and copies them into one row's
 * DATA, HORA and daylight-saving flag fields. A single command "026"/"000" with parameters "9" and
 * "" and one return is sent through SendCommand, using the retry and timing settings held in Main.
 * The port is disconnected, and the first returned value is then cut at fixed positions.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import main.Main;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;

import exclusive.CommandController;
import utils.FileUtils;

final class DeviceDateTimeListener implements ActionListener
{
	private TreeRowPanel row;
	private ReportForm form;

	DeviceDateTimeListener(ReportForm form, TreeRowPanel row)
	{
		this.form = form;
		this.row  = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String[] parameters = { "9", "" };
		String[] returns = { "Data/Hora" };
		SerialComm serialComm = new SerialComm(Main.portName, Main.speed);
		Command command = new Command("026", "000");
		command.setTitulo("Captura de Dados");
		for (int i = 0; i < parameters.length; i++)
			command.addParameter(new Parameter(parameters[i]));
		for (int i = 0; i < returns.length; i++)
			command.addReturn(new Return(returns[i]));
		Answer answer = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), command, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
		serialComm.disconnect();
		// The returned value must have at least 15 characters: day (0–2), month (2–4), year (4–8),
		// hour, minute and second (8–14), and the flag at 14. A shorter value throws
		// StringIndexOutOfBoundsException.
		String day = answer.getBuffItem(0).getValor().substring(0, 2);
		String month = answer.getBuffItem(0).getValor().substring(2, 4);
		String year = answer.getBuffItem(0).getValor().substring(4, 8);
		String hour = answer.getBuffItem(0).getValor().substring(8, 10);
		String minute = answer.getBuffItem(0).getValor().substring(10, 12);
		String second = answer.getBuffItem(0).getValor().substring(12, 14);
		String dstFlag = answer.getBuffItem(0).getValor().substring(14, 15);
		FileUtils.refresh();
		// The target row is found by its index in the form, as in the other row listeners.
		ArrayList fields = CommandController.rows.get(form.indexOf(row)).getFields();
		Iterator it = fields.iterator();
		while (it.hasNext()) {
			FormFieldBuilder field = (FormFieldBuilder)it.next();
			if (field.getTextField().getName().equals("DATA")) {
				// Fields are written in the same day-month-year and hour-minute-second layout the
				// device returned.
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
