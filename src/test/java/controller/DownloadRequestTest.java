package controller;

import static org.junit.Assert.*;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import main.Main;

import org.junit.AfterClass;
import org.junit.Test;

import pamplona.comm.SerialComm;
import standin.Printer;
import testutil.PrinterPort;

public class DownloadRequestTest {
	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	/** cmd number and data text of the request frame. */
	private static String built(String type, String mode, String start, String end) {
		byte[] f = new DownloadRequest(type, mode, start, end, "", "", true).getCommand().toFrame(0);
		// Byte 2 of the frame is the command number. The data runs from byte 6 up to, but not
		// including, the last byte.
		return (f[2] & 0xFF) + " " + new String(Arrays.copyOfRange(f, 6, f.length - 1));
	}

	@Test
	public void eachTypeAndModeBuildsItsCommand() {
		// Date, CRZ and COO select modes 1, 2 and 3; each parameter ends with "|".
		assertEquals("104 1|01012024|31122024|", built("MFD", "Date", "01012024", "31122024"));
		assertEquals("103 2|1|5|", built("MF", "CRZ", "1", "5"));
		assertEquals("105 3|10|20|", built("TDM", "COO", "10", "20"));
		// Full: MODO 4 for MFD, 3 otherwise, and two empty parameters
		assertEquals("104 4|||", built("MFD", "Full", "", ""));
		assertEquals("102 3|||", built("SB", "Full", "", ""));
		// CFE: COO is 2, and an empty final reference is still sent
		assertEquals("150 2|100||", built("CFE", "COO", "100", ""));
		assertEquals("150 1|01012024|31012024|", built("CFE", "Date", "01012024", "31012024"));
		// remote readings: the ECF number always, the RZ count when given
		assertEquals("140 |", built("140", "", "", ""));
		assertEquals("144 1|3|", built("144", "", "1", "3"));
	}

	@Test
	public void fileIsNamedFromPrinterSerialAndClockInTheFolder() throws Exception {
		Printer p = PrinterPort.start();
		p.clockOffset = new SimpleDateFormat("ddMMyyyyHHmmss").parse("05032024123000").getTime()
				- System.currentTimeMillis();
		String dir = new File("target").getAbsolutePath();
		// The name is serial, date and time; SB adds an "SB" prefix and .BIN, and CFE uses .xml.
		String[][] cases = { { "MFD", "SI0101000000000042_05032024_1230\\d\\d\\.MFD" },
				{ "SB", "SBSI0101000000000042_05032024_1230\\d\\d\\.BIN" },
				{ "CFE", "SI0101000000000042_05032024_1230\\d\\d\\.xml" } };
		SerialComm comm = new SerialComm(Main.portName, Main.speed);
		try {
			for (String[] c : cases) {
				String name = new DownloadRequest(c[0], "Date", "1", "2", "", dir, true).buildFileName(comm);
				assertTrue(name, name.startsWith(dir + File.separator));
				assertTrue(name, new File(name).getName().matches(c[1]));
			}
		} finally {
			comm.disconnect();
		}
	}
}
