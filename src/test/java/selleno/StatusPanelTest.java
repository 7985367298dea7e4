package selleno;

import static org.junit.Assert.*;

import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JMenu;

import main.Main;

import org.junit.AfterClass;
import org.junit.Test;

import testutil.PrinterPort;

public class StatusPanelTest {
	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	@Test
	public void startsOfflineThenReconnectShowsBrandAndModel() throws Exception {
		Main.online = false;
		Main.jButtonStart = new JButton("INICIAR");
		Main.jMenuOperation = new JMenu("Operação");
		StatusPanel panel = new StatusPanel();
		// Building the panel while offline disables start and the Operação menu and leaves
		// reconnect enabled.
		assertFalse(Main.jButtonStart.isEnabled());
		assertFalse(Main.jMenuOperation.isEnabled());
		assertTrue(panel.getReconnectButton().isEnabled());

		PrinterPort.start();
		Main.whichManufacturer = "";
		// what the status monitor would read on seeing Main.online turn true
		final String[] seen = new String[1];
		// Reads whichManufacturer the moment online turns true, so reconnecting must fill it
		// before setting online.
		Thread monitor = new Thread(() -> {
			while (!Main.online)
				Thread.yield();
			seen[0] = Main.whichManufacturer;
		});
		monitor.start();
		panel.actionPerformed(new ActionEvent(panel, ActionEvent.ACTION_PERFORMED, "RECONECTAR"));
		// Waits at most 5 s, so a reconnect that never sets online fails the test instead of
		// hanging it.
		monitor.join(5000);
		assertTrue(Main.online);
		assertEquals("STANDIN ECF-IF SIM", seen[0]);
	}
}
