package testutil;

import engine.SerialConnection;

import java.io.File;

import main.Main;
import standin.Printer;

/**
 * Test fixture: a socat pty pair with the printer stand-in served in this JVM on one end; the
 * program opens the other end, named by -Dgnu.io.rxtx.SerialPorts (pom property pty).
 */
public final class PrinterPort {
	public static final String PORT = System.getProperty("gnu.io.rxtx.SerialPorts", "/tmp/ttyV0");
	private static Process socat;
	private static Printer printer;

	/** Starts a fresh pty pair and stand-in, and points Main at it. */
	public static Printer start() throws Exception {
		stop();
		String other = PORT + "s";
		// Old links would pass the existence wait below before socat has made the new ones.
		new File(PORT).delete();
		new File(other).delete();
		socat = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT, "pty,raw,echo=0,link=" + other).start();
		// Waits up to 100 × 50 ms = 5 s for socat to create both links.
		for (int i = 0; i < 100 && !(new File(PORT).exists() && new File(other).exists()); i++) {
			Thread.sleep(50);
		}
		printer = Printer.open(other);
		final Printer served = printer;
		Thread t = new Thread(new Runnable() {
			public void run() {
				served.serve();
			}
		});
		// A daemon thread, so serving never keeps the JVM alive.
		t.setDaemon(true);
		t.start();
		Main.portName = PORT;
		Main.serialComm = new SerialConnection();
		Main.thr1 = Thread.currentThread();
		return printer;
	}

	public static void stop() throws InterruptedException {
		if (socat != null) {
			socat.destroy();
			socat.waitFor();
			socat = null;
		}
		Thread.interrupted(); // the port's reader wakes Main.thr1, the test thread
	}
}
