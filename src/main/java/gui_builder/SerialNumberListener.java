/*
 * Reads two values from the device over one serial connection and writes them into one row's CRO
 * and fabrication-number fields. Both are sent as command "026"/"000": first with parameters
 * "1","3" for CRO, then with "15","4" for the serial number, each through SendCommand with the
 * settings from Main. The port is disconnected in a finally block, and the fields are filled only
 * after both reads succeed.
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

final class SerialNumberListener
implements ActionListener
{
	private TreeRowPanel row;
	private ReportForm form;

	SerialNumberListener(ReportForm form, TreeRowPanel row)
	{
		this.form = form;
		this.row  = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e)
	{
		String[] croParameters = { "1", "3" };
		String[] croReturns = { "CRO" };
		SerialComm serialComm = new SerialComm(Main.portName, Main.speed);
		String croValue;
		String serialNumber;
		// If either read throws, the port is still disconnected, the exception propagates, and no
		// field is changed.
		try {
			Command croCommand = new Command("026", "000");
			croCommand.setTitulo("Captura de Dados");
			for (int i = 0; i < croParameters.length; i++)
				croCommand.addParameter(new Parameter(croParameters[i]));
			for (int i = 0; i < croReturns.length; i++)
				croCommand.addReturn(new Return(croReturns[i]));
			Answer croAnswer = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), croCommand, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
			// The first returned item is copied whole, with no length check.
			croValue = croAnswer.getBuffItem(0).getValor();
			String[] serialParameters = { "15", "4" };
			String[] serialReturns = { "SERIAL" };
			Command serialCommand = new Command("026", "000");
			serialCommand.setTitulo("Captura de Dados");
			for (int i = 0; i < serialParameters.length; i++)
				serialCommand.addParameter(new Parameter(serialParameters[i]));
			for (int i = 0; i < serialReturns.length; i++)
				serialCommand.addReturn(new Return(serialReturns[i]));
			Answer serialAnswer = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), serialCommand, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer();
			serialNumber = serialAnswer.getBuffItem(0).getValor();
		} finally {
			// Disconnecting comes after both reads, also when one of them fails.
			serialComm.disconnect();
		}
		FileUtils.refresh();
		// The row is located by its index in the form, which must match its position in
		// CommandController.rows.
		ArrayList fields = CommandController.rows.get(form.indexOf(row)).getFields();
		Iterator it = fields.iterator();
		while (it.hasNext()) {
			FormFieldBuilder field = (FormFieldBuilder)it.next();
			if (field.getTextField().getName().equals("CRO")) {
				field.getTextField().setText(croValue);
			}
			// The escaped name must match the field's name exactly, including its accented
			// characters, or the serial number is not written.
			if (field.getTextField().getName().equals("N\u00daMERO DE FABRICA\u00c7\u00c3O")) {
				field.getTextField().setText(serialNumber);
			}
		}
	}
}
