/*
 * Asks the printer for its current date and time over the serial port and writes the parts into
 * the clicked row's DATA, HORA and daylight-saving flag fields. The command carries two parameters
 * and one named return and is sent with SendCommand using the port, retry and timing settings in
 * Main. The port is closed before the reply's first buffer item is split into fixed-width pieces.
 * The pieces go into the fields that match by exact name.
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

final class PrinterClockSyncAltAction implements ActionListener {
	
	private ReportForm owner;
	private TreeRowPanel row;

	PrinterClockSyncAltAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Parameters are added in array order, and the empty second tag is still sent as a
		// parameter.
		String tags[] = { "9", "" };
		// One expected Return is added per name; the reply is read back at buffer position 0.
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
			// The array has a single name, so index 0 and index i name the same entry.
			returnCommand = new Return(returns[0]);
			command.addReturn(returnCommand);
		}
		// The streams come from the port opened just above, and retries, waits, timeout, output
		// area and mode flags all come from Main.
		SendCommand dataSend = new SendCommand(programComm.getInputStream(),
				programComm.getOutputStream(), command, Main.tries,
				Main.time_wak, Main.timeout, Main.time_between, Main.areaOut,
				Main.simple, Main.debug);
		Answer respFromCommand = dataSend.getAnswer();
		// Disconnecting here frees the port before parsing, which only reads the Answer already
		// held.
		programComm.disconnect();
		// reply value: ddMMyyyyHHmmss followed by the DST flag
		String day, month, year, hour, mins, sec, DST;
		// Indexes 0 to 15 must exist in the value; a value shorter than 15 characters makes
		// substring throw.
		day = respFromCommand.getBuffItem(0).getValor().substring(0, 2);
		month = respFromCommand.getBuffItem(0).getValor().substring(2, 4);
		year = respFromCommand.getBuffItem(0).getValor().substring(4, 8);
		hour = respFromCommand.getBuffItem(0).getValor().substring(8, 10);
		mins = respFromCommand.getBuffItem(0).getValor().substring(10, 12);
		sec = respFromCommand.getBuffItem(0).getValor().substring(12, 14);
		DST = respFromCommand.getBuffItem(0).getValor().substring(14, 15);
		FileUtils.refresh();
		// Each field is checked against all three names, so a row without one of them leaves that
		// value unused.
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
