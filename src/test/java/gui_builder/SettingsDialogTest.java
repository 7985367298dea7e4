package gui_builder;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import controller.CommandControlerExecution;

import javax.swing.JTextArea;

import main.Main;

import org.junit.AfterClass;
import org.junit.Test;

import pamplona.comm.SerialComm;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import standin.Printer;
import testutil.PrinterPort;

public class SettingsDialogTest {

	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	@Test
	public void okReachesAnExchangeAlreadyRunning() throws Exception {
		Printer printer = PrinterPort.start();
		JTextArea out = Main.areaOut = new JTextArea();
		Main.simple = true;
		Main.debug = false;
		Main.time_wak = 50;
		printer.busy = 100000;
		Command c = new Command("026", "000");
		c.addParameter(new Parameter("15"));
		c.addParameter(new Parameter("4"));
		SerialComm comm = new SerialComm(Main.portName, Main.speed);
		CommandControlerExecution run = new CommandControlerExecution(comm, c);
		run.startExec();
		waitFor(() -> out.getText().contains("Impressora ocupada"));
		// With debug off, no frame is logged yet, so a later "> 02" can only come from the
		// dialog's change.
		assertFalse(out.getText().contains("> 02"));

		SettingsDialog d = new SettingsDialog();
		d.debugBox.setSelected(true);
		d.timeWakField.setText("60");
		// The new settings must reach an exchange that began before the dialog opened.
		click(d, "OK");
		// debug now logs each frame the running exchange resends
		waitFor(() -> out.getText().contains("> 02"));
		assertTrue(Main.debug);
		assertEquals(60, Main.time_wak);
		assertTrue(out.getText().contains("> 02"));
		printer.busy = 0;
		waitFor(() -> !run.isRunning());
		assertTrue(run.getAnswer().getSucesso());
		comm.disconnect();
		// Main's settings are static and outlive this test, so they are reset for the others.
		Main.debug = false;
		Main.time_wak = 500;
	}

	@Test
	public void nonNumericNumberIsRefusedWithAMessage() throws Exception {
		Main.tries = 20;
		Main.update = false;
		SettingsDialog d = new SettingsDialog();
		d.triesField.setText("vinte");
		d.timeoutField.setText("900");
		click(d, "OK");
		// After the prefix comes NumberFormatException's own message.
		assertEquals("Valor numérico inválido: For input string: \"vinte\"", message());
		// One bad field stores nothing, not even the valid timeout or update.
		assertEquals(20, Main.tries);
		assertFalse(Main.update);
		assertNotEquals(900, Main.timeout);
	}
}
