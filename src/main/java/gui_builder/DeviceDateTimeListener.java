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
 * Reads the date and time from the device over the serial port and copies them into the DATA, HORA
 * and daylight-saving fields of one row.
 */
final class DeviceDateTimeListener implements ActionListener
{
	private TreeRowPanel row;
	private ReportForm form;

	DeviceDateTimeListener(ReportForm paramReportForm, TreeRowPanel paramTreeRowPanel)
	{
		this.form = paramReportForm;
		this.row  = paramTreeRowPanel;
	}

	@Override
	public final void actionPerformed(ActionEvent paramActionEvent)
	{
		String[] parameters = { "9", "" };
		String[] returns = { "Data/Hora" };
		SerialComm serialComm = new SerialComm(Main.portName, Main.speed);
		Command localCommand;
		(localCommand = new Command("026", "000")).setTitulo("Captura de Dados");
		for (int i = 0; i < parameters.length; i++)
			localCommand.addParameter(new Parameter(parameters[i]));
		for (int i = 0; i < returns.length; i++)
			localCommand.addReturn(new Return(returns[i]));
		SendCommand localSendCommand;
		Answer localAnswer = (localSendCommand = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), localCommand, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug)).getAnswer();
		// The port is closed before parsing, so a short or malformed reply still leaves it
		// released.
		serialComm.disconnect();
		// The reply is taken as fixed width: DDMMYYYY, then HHMMSS, then one flag character at
		// index 14, at least 15 characters in all. A shorter value throws
		// StringIndexOutOfBoundsException.
		String day = localAnswer.getBuffItem(0).getValor().substring(0, 2);
		String month = localAnswer.getBuffItem(0).getValor().substring(2, 4);
		String year = localAnswer.getBuffItem(0).getValor().substring(4, 8);
		String hour = localAnswer.getBuffItem(0).getValor().substring(8, 10);
		String minute = localAnswer.getBuffItem(0).getValor().substring(10, 12);
		String second = localAnswer.getBuffItem(0).getValor().substring(12, 14);
		String dstFlag = localAnswer.getBuffItem(0).getValor().substring(14, 15);
		FileUtils.refresh();
		// The row's position on the form picks the matching ReportGroup, so the form order and
		// CommandController.rows have to stay aligned.
		ArrayList localArrayList = ((ReportGroup)CommandController.rows.get(form.indexOf(row))).getFields();
		Iterator localIterator = localArrayList.iterator();
		while (localIterator.hasNext()) {
			FormFieldBuilder localFormFieldBuilder;
			if ((localFormFieldBuilder = (FormFieldBuilder)localIterator.next()).getTextField().getName().equals("DATA")) {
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
