package app.logo;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;

import main.Main;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Printer;
import testutil.PrinterPort;

public class UploadDialogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static Printer p;

	@BeforeClass
	public static void start() throws Exception {
		p = PrinterPort.start();
		Main.areaOut = new JTextArea();
	}

	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	/** A .bin of n random bytes, sent through the dialog's Enviar. */
	private byte[] send(int n) throws Exception {
		byte[] b = new byte[n];
		// Seeded by n, so content is repeatable. The file name is fixed, so each test may send
		// only once into its own temporary folder.
		new Random(n).nextBytes(b);
		File f = tmp.newFile("sb.bin");
		Files.write(f.toPath(), b);
		UploadDialog d = new UploadDialog();
		d.fileField.setText(f.getPath());
		// Cleared so packets() sees only this upload.
		p.log.clear();
		press(find(d, JButton.class, "Enviar"));
		return b;
	}

	/** The "k|n|" heads of the upload packets the printer got. */
	private static List<String> packets() {
		List<String> heads = new ArrayList<String>();
		synchronized (p.log) {
			for (String s : p.log)
				if (s.startsWith("255/017 ")) {
					// substring(8) drops "255/017 "; a limit of 3 keeps the data after the second
					// "|" in one piece.
					String[] x = s.substring(8).split("\\|", 3);
					heads.add(x[0] + "|" + x[1] + "|");
				}
		}
		return heads;
	}

	/** The upload's progress monitor: an option pane without a text message. */
	private static JOptionPane monitor() {
		return showing(JOptionPane.class, o -> !(o.getMessage() instanceof String));
	}

	@Test
	public void binGoesToThePrinterIn4096BytePackets() throws Exception {
		p.answerDelay = 20;
		// 8197 bytes make 3 packets, the last holding 5 bytes.
		byte[] b = send(2 * 4096 + 5);
		transfersEnd();
		assertEquals("[1|3|, 2|3|, 3|3|]", packets().toString());
		assertArrayEquals(b, p.upload.toByteArray());
		assertFalse(p.uploadRefused);
	}

	@Test
	public void cancelStopsTheUpload() throws Exception {
		// 200 ms per answer spreads 40 packets over at least 8 s, enough to press Cancel
		// mid-transfer.
		p.answerDelay = 200;
		send(40 * 4096);
		waitFor(() -> monitor() != null && packets().size() > 1);
		press(find(monitor(), JButton.class, null));
		transfersEnd();
		assertNull(monitor());
		assertTrue(packets().size() + " packets", packets().size() < 40);
	}

	@Test
	public void emptyFileIsRefused() throws Exception {
		p.answerDelay = 20;
		// Zero bytes still send one packet, "1|1|", which the printer refuses.
		send(0);
		assertEquals("Atualização de Versão Não Autorizada!", message());
		transfersEnd();
		assertEquals("[1|1|]", packets().toString());
		assertTrue(p.uploadRefused);
	}
}
