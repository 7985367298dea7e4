package gui_builder;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import exclusive.CommandController;

import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import main.Main;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;

import protocol.CategoryNode;
import protocol.CommandComp;
import standin.Printer;
import testutil.PrinterPort;
import utils.SequenceFile;

/** The row menus of the queue: HEXA, EXECUÇÃO SCRIPT PYTHON, AUTORIZAÇÃO DE ACESSO REMOTO. */
public class RowHelpersTest {
	private ReportForm form;

	@Before
	public void queue() throws Exception {
		// Each command goes in a category of its own.
		Main.categories = new ArrayList();
		for (Object c : new SequenceFile().readCommands("comandos_cotepe.xml")) {
			CategoryNode node = new CategoryNode();
			node.addCommand((CommandComp) c);
			Main.categories.add(node);
		}
		Main.areaIn = new JPanel();
		Main.areaOut = new JTextArea();
		// Cleared before the controller is built, so an earlier queue does not carry over.
		CommandController.rows = null;
		new CommandController(null);
		// Rows 0, 1 and 2 follow this list's order, and the tests index them that way.
		CommandController.addCommandsByTitle(Arrays.asList("ENVIO DE DADOS HEXA", "AUTORIZAÇÃO DE ACESSO REMOTO", "EXECUÇÃO SCRIPT PYTHON"), 999);
		CommandController.rebuildQueue();
		// The first row's ReportForm listener serves the actions on every row.
		for (MouseListener l : row(0).getMouseListeners())
			if (l instanceof ReportForm)
				form = (ReportForm) l;
	}

	@AfterClass
	public static void stop() throws Exception {
		// Only one test starts the port, and stopping it once here covers that test.
		PrinterPort.stop();
	}

	private static TreeRowPanel row(int i) {
		// Rows alternate with their parameter panels in areaIn.
		return (TreeRowPanel) Main.areaIn.getComponent(2 * i);
	}

	private static FormFieldBuilder field(int row) {
		return CommandController.rows.get(row).getField(0);
	}

	@Test
	public void barcodeOnAHexaRowWritesTheGeneratedHex() throws Exception {
		SwingUtilities.invokeAndWait(() -> new BarcodeAction(form, row(0)).actionPerformed(null));
		BarcodeFrame bf = showing(BarcodeFrame.class, null);
		find(bf.contentPanel, JButton.class, "Gerar").doClick();
		// Gerar writes the bytes as spaced lowercase hex and disposes of the frame.
		assertEquals("1d 68 a2 1d 77 03 1d 48 02 1d 66 01 1d 6b 84 00 00 1d 6b 03 31 32 33 34 35 36 37 00",
				field(0).getTextArea().getText());
		assertFalse(bf.isDisplayable());

		SwingUtilities.invokeAndWait(() -> new BarcodeAction(form, row(0)).actionPerformed(null));
		BarcodeFrame thick = showing(BarcodeFrame.class, null);
		thick.thicknessCombo.setSelectedItem("GROSSO");
		find(thick.contentPanel, JButton.class, "Gerar").doClick();
		// GROSSO changes the sixth byte from 03 to 04.
		assertTrue(field(0).getTextArea().getText().startsWith("1d 68 a2 1d 77 04 "));
	}

	@Test
	public void scriptFileLoadsIntoScriptPython() throws Exception {
		File py = File.createTempFile("script", ".py");
		py.deleteOnExit();
		Files.write(py.toPath(), "print 'ola'\nprint 1+2\n".getBytes("UTF-8"));
		// Queued with invokeLater because the chooser is modal. choose picks the file from this
		// thread.
		SwingUtilities.invokeLater(() -> new ScriptLoadAction(form, new JMenuItem(), row(2)).actionPerformed(null));
		choose(py);
		JTextArea script = field(2).getTextArea();
		// The file is read after the chooser closes, so the test polls.
		waitFor(() -> script.getText().startsWith("print 'ola'"));
		assertEquals("print 'ola'\nprint 1+2\n", script.getText());
	}

	@Test
	public void publicKeyFromAFile() throws Exception {
		File key = File.createTempFile("key", ".der");
		key.deleteOnExit();
		// The DER-encoded public key, written as a file for the action to load.
		Files.write(key.toPath(), Printer.keys().getPublic().getEncoded());
		SwingUtilities.invokeLater(() -> new CapturePublicKeysAction(form).actionPerformed(null));
		choose(key);
		waitFor(() -> form.keyBytes != null);
		assertArrayEquals(Printer.keys().getPublic().getEncoded(), form.keyBytes);
	}

	@Test
	public void fiscoLoginEncryptedWithThePrintersKeyDecryptsToNow() throws Exception {
		PrinterPort.start();
		// Gets the printer's public key through the port started above.
		new SecureEcfIdAction(form).actionPerformed(null);
		assertArrayEquals(Printer.keys().getPublic().getEncoded(), form.keyBytes);

		// Cut to whole seconds because the timestamp carries nothing finer, so 12:00:00.750 counts
		// as 12:00:00.
		long before = System.currentTimeMillis() / 1000 * 1000;
		new FiscoKeyEncryptAction(form, row(1)).actionPerformed(null);
		String login = field(1).getTextField().getText();
		// 256 hex digits are 128 bytes, one RSA block of a 1024-bit key.
		assertTrue(login, login.matches("[0-9A-F]{256}"));
		byte[] enc = new byte[128];
		for (int i = 0; i < 128; i++)
			enc[i] = (byte) Integer.parseInt(login.substring(2 * i, 2 * i + 2), 16);
		Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		rsa.init(Cipher.DECRYPT_MODE, Printer.privateKey());
		// The plain text is the ddMMyyyyHHmmss time of encryption.
		long t = new SimpleDateFormat("ddMMyyyyHHmmss").parse(new String(rsa.doFinal(enc), "US-ASCII")).getTime();
		assertTrue(t >= before && t <= System.currentTimeMillis());
	}
}
