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

/**
 * Sends two commands over one serial connection, reading first the CRO value and then the serial
 * number, and writes both into the row's fields.
 */
final class SerialNumberListener
implements ActionListener
{
	private TreeRowPanel row;
	private ReportForm form;

	SerialNumberListener(ReportForm paramReportForm, TreeRowPanel paramTreeRowPanel)
	{
		this.form = paramReportForm;
		this.row  = paramTreeRowPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent)
	{
		String[] croParameters = { "1", "3" };
		String[] croReturns = { "CRO" };
		SerialComm serialComm = new SerialComm(Main.portName, Main.speed);
		String croValue;
		String serialNumber;
		try {
			Command localCommand1;
			(localCommand1 = new Command("026", "000")).setTitulo("Captura de Dados");
			for (int i = 0; i < croParameters.length; i++)
				localCommand1.addParameter(new Parameter(croParameters[i]));
			for (int i = 0; i < croReturns.length; i++)
				localCommand1.addReturn(new Return(croReturns[i]));
			SendCommand localSendCommand1;
			// Both requests share the open port; it is disconnected only after the second answer
			// arrives.
			Answer localAnswer1 = (localSendCommand1 = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), localCommand1, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug)).getAnswer();
			croValue = localAnswer1.getBuffItem(0).getValor();
			String[] serialParameters = { "15", "4" };
			String[] serialReturns = { "SERIAL" };
			Command localCommand2;
			(localCommand2 = new Command("026", "000")).setTitulo("Captura de Dados");
			for (int i = 0; i < serialParameters.length; i++)
				localCommand2.addParameter(new Parameter(serialParameters[i]));
			for (int i = 0; i < serialReturns.length; i++)
				localCommand2.addReturn(new Return(serialReturns[i]));
			SendCommand localSendCommand2;
			Answer localAnswer2 = (localSendCommand2 = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), localCommand2, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug)).getAnswer();
			serialNumber = localAnswer2.getBuffItem(0).getValor();
		} finally {
			// Disconnecting comes after both reads, also when one of them fails.
			serialComm.disconnect();
		}
		FileUtils.refresh();
		ArrayList fields = ((ReportGroup)CommandController.rows.get(form.indexOf(row))).getFields();
		Iterator localIterator = fields.iterator();
		while (localIterator.hasNext()) {
			FormFieldBuilder localFormFieldBuilder;
			if ((localFormFieldBuilder = (FormFieldBuilder)localIterator.next()).getTextField().getName().equals("CRO")) {
				localFormFieldBuilder.getTextField().setText(croValue);
			}
			// The field name holds Unicode escapes for accented capitals and has to match the
			// field title exactly.
			if (localFormFieldBuilder.getTextField().getName().equals("N\u00daMERO DE FABRICA\u00c7\u00c3O")) {
				localFormFieldBuilder.getTextField().setText(serialNumber);
			}
		}
	}
}
