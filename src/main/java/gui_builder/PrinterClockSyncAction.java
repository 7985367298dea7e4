/*
 * Reads the printer's current date and time over the serial port and copies them into the clicked
 * row's DATA, HORA and daylight-saving flag fields. It builds a command with two parameters and
 * one named return, sends it with SendCommand using the port, retry and timing settings in Main,
 * and closes the port. It then cuts the first buffer item of the reply into fixed-width pieces and
 * writes them into the fields that match by name.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import main.Main;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;

import exclusive.CommandController;
import utils.FileUtils;

final class PrinterClockSyncAction implements ActionListener {

	private ReportForm owner;
	private TreeRowPanel row;

	PrinterClockSyncAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		// Each tag becomes one Parameter, in array order; the empty second entry is still added as
		// a parameter.
		String tags[] = { "9", "" };
		// Each name becomes one expected Return, and the reply value is later read back by
		// position 0 with getBuffItem.
		String returns[] = { "Data/Hora" };
		SerialComm programComm = new SerialComm(Main.portName, Main.speed);
		Command command = new Command("026", "000");
		command.setTitulo("Captura de Dados");
		Parameter parameter = null;
		Return returnCommand = null;
		for (int i = 0; i < tags.length; i++) {
			parameter = new Parameter(tags[i]);
			command.addParameter(parameter);
		}
		for (int i = 0; i < returns.length; i++) {
			returnCommand = new Return(returns[i]);
			command.addReturn(returnCommand);
		}
		// SendCommand gets the port's streams plus the retry count, timing values, output area and
		// mode flags from Main; getAnswer gives the reply parsed below.
		SendCommand dataSend = new SendCommand(programComm.getInputStream(),
				programComm.getOutputStream(), command, Main.tries,
				Main.time_wak, Main.timeout, Main.time_between, Main.areaOut,
				Main.simple, Main.debug);
		Answer respFromCommand = dataSend.getAnswer();
		// The port is released before the reply is used, so the substrings below work only on the
		// Answer already in memory.
		programComm.disconnect();
		// reply value: ddMMyyyyHHmmss followed by the DST flag
		String day, month, year, hour, mins, sec, DST;
		// The value needs at least 15 characters, because the flag is read from index 14 and a
		// shorter value makes substring throw StringIndexOutOfBoundsException.
		day = respFromCommand.getBuffItem(0).getValor().substring(0, 2);
		month = respFromCommand.getBuffItem(0).getValor().substring(2, 4);
		year = respFromCommand.getBuffItem(0).getValor().substring(4, 8);
		hour = respFromCommand.getBuffItem(0).getValor().substring(8, 10);
		mins = respFromCommand.getBuffItem(0).getValor().substring(10, 12);
		sec = respFromCommand.getBuffItem(0).getValor().substring(12, 14);
		DST = respFromCommand.getBuffItem(0).getValor().substring(14, 15);
		FileUtils.refresh();
		// Fields are matched by exact text-field name, and fields with other names keep their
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
