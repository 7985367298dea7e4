package app.logo;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import main.Main;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pamplona.comm.SerialComm;
import standin.Printer;
import testutil.PrinterPort;
import utils.MonoBmpExporter;

public class LogoProgrammerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	@Test
	public void pagesSplitByImageSizeWithTheirHeaders() throws Exception {
		sendsPages(200, 40, 1);
		sendsPages(80, 101, 2); // 1010 bytes, and 80 and 101 leave 1009 on the first page
		sendsPages(320, 48, 2);
		sendsPages(320, 100, 4);
	}

	private void sendsPages(int w, int h, int n) throws Exception {
		Printer printer = PrinterPort.start();
		Main.areaOut = new JTextArea();
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		// The seed is w*h, so each size gets the same noise on every run.
		Random r = new Random(w * h);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, r.nextInt());
		MonoBmpExporter m = new MonoBmpExporter(new File(tmp.getRoot(), w + "x" + h + ".png").getPath());
		m.setImage(img);
		String bmp = m.saveMonochromeBmp();
		// The raw bytes of the mono BMP are what the pages should carry, once inverted.
		byte[] pixels = ((DataBufferByte) ImageIO.read(new File(bmp)).getRaster().getDataBuffer()).getData();

		final LogoProgrammer lp = new LogoProgrammer(bmp, true, "", false);
		lp.startExecution();
		answer("Confirma Logomarca?", JOptionPane.OK_OPTION);
		// The run is then left to end with no further answers.
		answer("Para habilitar", JOptionPane.NO_OPTION);
		waitFor(() -> !lp.isRunning());

		assertEquals(n, printer.logoPages.size());
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int k = 1; k <= n; k++) {
			byte[] page = printer.logoPages.get(k - 1);
			// Only page 1 carries the size. For 320x100 (40 bytes a row, 4000 in all), page 1 has
			// 16 header bytes and 1008 of data, and the others have 8 and 1016. 1008 + 2 × 1016
			// leaves 960 bytes for a fourth page.
			String head = String.format("0|%02d|%02d|", k, n) + (k == 1 ? w + " " + h + " " : "");
			// Every page is a full 1024 bytes, the last one padded.
			assertEquals(1024, page.length);
			assertEquals(head, new String(page, 0, head.length(), "ISO-8859-1"));
			data.write(page, head.length(), page.length - head.length());
		}
		// the pixels, inverted (1 = black), then zeros to the end of the last page
		byte[] sent = data.toByteArray();
		for (int i = 0; i < sent.length; i++)
			assertEquals("byte " + i, i < pixels.length ? (byte) ~pixels[i] : 0, sent[i]);
		// The last command logged is the final confirm, carrying the page count twice.
		assertEquals(String.format("255/013 1|%02d|%02d|1|", n, n), printer.log.get(printer.log.size() - 1));
		assertTrue(printer.logoConfirmed);
	}

	/** Configurações' OK with nothing running leaves Main.update set; the run's watcher must live on. */
	@Test
	public void settingsChangedBeforeAnyCommandKeepTheWatcherAlive() throws Exception {
		PrinterPort.start();
		Main.areaOut = new JTextArea();
		Main.update = true;
		// Null image path: only the header HTML is programmed.
		final LogoProgrammer lp = new LogoProgrammer(null, true, "<html><body>L1</body></html>", false);
		lp.startExecution();
		answer("Para habilitar", JOptionPane.NO_OPTION);
		// The timeout keeps a dead watcher from hanging the test; the assertion message shows the
		// output.
		lp.controlThread.join(10000);
		assertTrue(Main.areaOut.getText(), Main.areaOut.getText().contains("Encerrando a programação da Logomarca"));
		// Reset because Main's fields are static and the next test would inherit the flag.
		Main.update = false;
	}

	private static boolean program(final String html, final boolean flag) throws Exception {
		final LogoProgrammer lp = new LogoProgrammer(null, true, html, flag);
		// programUserInfo is called directly, so the port is opened here and closed in finally.
		lp.serialComm = new SerialComm(PrinterPort.PORT, Main.speed);
		// It runs on its own thread because it blocks on the confirm dialog this thread answers.
		FutureTask<Boolean> task = new FutureTask<Boolean>(() -> lp.programUserInfo(html, flag));
		new Thread(task).start();
		try {
			answer("Confirma Cabeçalho?", JOptionPane.OK_OPTION);
			return task.get(60, TimeUnit.SECONDS);
		} finally {
			lp.serialComm.disconnect();
		}
	}

	@Test
	public void headerTakesThreeLinesOrBlocksOf40And40And122() throws Exception {
		Printer printer = PrinterPort.start();
		Main.areaOut = new JTextArea();
		assertTrue(program("<html><body><p>L1</p><p>L2</p><p>L3</p><p>L4</p></body></html>", false));
		// Paragraphs past the third join the third line with "\n".
		String[] lines = { "L1", "L2", "L3\nL4" };
		assertArrayEquals(lines, printer.header);
		assertEquals("1", printer.headerFlag);

		StringBuilder s = new StringBuilder();
		// 250 letters cycling A to Z; only 40 + 40 + 122 = 202 are kept.
		while (s.length() < 250)
			s.append((char) ('A' + s.length() % 26));
		assertTrue(program("<html><body>" + s + "</body></html>", true));
		String[] blocks = { s.substring(0, 40), s.substring(40, 80), s.substring(80, 202) };
		assertArrayEquals(blocks, printer.userInfo);
		// With the flag set, the header flag is "0" and the same blocks also go to the user info.
		assertEquals("0", printer.headerFlag);
		assertArrayEquals(blocks, printer.header);
	}
}
