package engine;

import static org.junit.Assert.*;

import main.Main;

import org.junit.AfterClass;
import org.junit.Test;

import testutil.PrinterPort;

public class PrinterLinkTest {
	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	@Test
	public void findsThePrinterPortAndItsSequence() throws Exception {
		PrinterPort.start();
		// Set offline first so that true can only come from the search.
		Main.online = false;
		assertEquals(PrinterPort.PORT, PrinterLink.findPortName());
		assertTrue(Main.online);
		// A successful search resets the sequence to 0.
		assertEquals(0, Main.seq);
	}

	@Test
	public void withoutPrinterGoesOfflineAndKeepsTheSavedPort() throws Exception {
		PrinterPort.stop();
		// A fresh connection with no printer answering: the saved port name is kept and the status
		// turns offline.
		Main.serialComm = new SerialConnection();
		Main.portName = "/tmp/saved";
		Main.online = true;
		assertEquals("/tmp/saved", PrinterLink.findPortName());
		assertFalse(Main.online);
	}
}
