package gui_builder;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import main.Main;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Printer;
import testutil.PrinterPort;
import utils.ProgressWindow;

public class TransferDialogsTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static Printer p;

	@BeforeClass
	public static void start() throws Exception {
		p = PrinterPort.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	@Before
	public void fast() {
		// Keeps transfers short; the progress test raises it so it can stop a download midway.
		p.answerDelay = 20;
		Main.areaOut = new JTextArea();
	}

	/**
	 * Presses every button in the group whose action command matches; if none matches, nothing is
	 * pressed.
	 */
	private static void pick(ButtonGroup g, String command) throws Exception {
		for (AbstractButton b : Collections.list(g.getElements()))
			if (b.getActionCommand().equals(command))
				press(b);
	}

	/** Fills the dialog, presses Iniciar and gives the file it wrote once the transfer ended. */
	private File download(DownloadsDialog d, String type, String mode, String start, String end) throws Exception {
		pick(d.typeGroup, type);
		pick(d.modeGroup, mode);
		d.startField.setText(start);
		d.endField.setText(end);
		d.folderField.setText(tmp.getRoot().getPath());
		press(find(d, JButton.class, "Iniciar"));
		transfersEnd();
		File[] f = tmp.getRoot().listFiles();
		// The temporary folder is new for each test, so the transfer wrote exactly one file.
		assertEquals(1, f.length);
		return f[0];
	}

	@Test
	public void downloadWritesTheServedBytesToTheNamedFile() throws Exception {
		File f = download(new DownloadsDialog(), "MF", "CRZ", "1", "5");
		// The name ends in _, 8 digits, _, 6 digits, and the type as its extension.
		assertTrue(f.getName(), f.getName().matches("SI0101000000000042_\\d{8}_\\d{6}\\.MF"));
		assertTrue(p.log.contains("103/000 2|1|5|"));
		assertArrayEquals(p.download, Files.readAllBytes(f.toPath()));

		// a folder that is not there: the failure is shown, not dropped
		DownloadsDialog d = new DownloadsDialog();
		// This folder is never created, so writing there fails with an IOException.
		d.folderField.setText(new File(tmp.getRoot(), "falta").getPath());
		press(find(d, JButton.class, "Iniciar"));
		transfersEnd();
		assertTrue(Main.areaOut.getText(), Main.areaOut.getText().contains("Erro java.io.IOException"));
	}

	@Test
	public void progressWindowShowsRateAndStopsTheDownload() throws Exception {
		p.answerDelay = 200;
		DownloadsDialog d = new DownloadsDialog();
		pick(d.typeGroup, "TDM");
		pick(d.modeGroup, "Full");
		d.folderField.setText(tmp.getRoot().getPath());
		press(find(d, JButton.class, "Iniciar"));
		ProgressWindow w = await(ProgressWindow.class,
				f -> String.valueOf(find(f, JProgressBar.class, null).getString()).matches("\\d+ kbytes/s"));
		press(find(w, JButton.class, "PARAR"));
		transfersEnd();
		assertFalse(w.isShowing());
		long got = tmp.getRoot().listFiles()[0].length();
		// Stopping keeps the partial file: some bytes, but fewer than were served.
		assertTrue(got + " of " + p.download.length, got > 0 && got < p.download.length);
	}

	@Test
	public void remoteReadingsGoToTheirFilesWithoutTheLastByte() throws Exception {
		MainPanel m = new MainPanel();
		m.folderField.setText(tmp.getRoot().getPath());
		m.rzField.setText("3");
		JRadioButton[] radios = { m.radioEcf, m.radioSb, m.radioIntervencoes, m.radioMt, m.radioMf };
		String[] names = { "identificacao_ECF.txt", "pesquisa_atualizacao_SB.txt",
				"pesquisa_intervencoes_realizadas.txt", "leitura_remota_mt.txt", "leitura_remota_mf.txt" };
		for (int i = 0; i < 5; i++) {
			press(radios[i]);
			// Only the last radio, the MF reading, takes an RZ count.
			assertEquals(i == 4, m.rzField.isEnabled());
			press(m.startButton);
			transfersEnd();
			// The readings are commands 140 to 144, in radio order.
			assertTrue(p.log.get(p.log.size() - 2).startsWith("14" + i + "/000 "));
			byte[] served = p.download;
			// The served data ends in a 0 byte, which the written file must not contain.
			assertEquals(0, served[served.length - 1]);
			assertArrayEquals(Arrays.copyOf(served, served.length - 1),
					Files.readAllBytes(new File(tmp.getRoot(), names[i]).toPath()));
		}
		assertTrue(p.log.contains("144/000 |3|"));
	}

	@Test
	public void mfReadingRefusesAnEmptyRzCount() throws Exception {
		MainPanel m = new MainPanel();
		m.folderField.setText(tmp.getRoot().getPath());
		press(m.radioMf);
		int sent = p.log.size();
		// click, not press: the handler opens a modal message box, and that would block a wait on
		// it.
		click(m, "Iniciar");
		assertEquals("Preencha o campo Número de RZ's", message().trim());
		SwingUtilities.invokeAndWait(() -> { }); // the click's handler has ended
		assertEquals(0, tmp.getRoot().list().length);
		// No command reached the printer.
		assertEquals(sent, p.log.size());
	}

	@Test
	public void cfeIsExportedByDateAsXml() throws Exception {
		File f = download(new SaveCfeDialog(), "CFE", "Date", "01012024", "31012024");
		assertTrue(f.getName(), f.getName().endsWith(".xml"));
		assertTrue(new String(Files.readAllBytes(f.toPath())).contains("modo=\"1\" inicio=\"01012024\" fim=\"31012024\""));
	}
}
