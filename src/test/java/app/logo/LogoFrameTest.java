package app.logo;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import java.awt.event.MouseWheelEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import main.Main;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Printer;
import testutil.PrinterPort;

public class LogoFrameTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private Printer printer;
	private LogoFrame frame;

	@Before
	public void open() throws Exception {
		printer = PrinterPort.start();
		Main.areaOut = new JTextArea();
		Main.globalPath = tmp.getRoot().getPath();
		// The frame is built and shown on the event thread; a ParseException from the constructor
		// fails setup.
		SwingUtilities.invokeAndWait(() -> {
			try {
				frame = new LogoFrame();
			} catch (java.text.ParseException e) {
				throw new IllegalStateException(e);
			}
			frame.setVisible(true);
		});
	}

	@After
	public void close() throws Exception {
		SwingUtilities.invokeAndWait(frame::dispose);
	}

	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
	}

	static File image(File dir, String name, int w, int h) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				img.setRGB(x, y, (x * 255 / w) * 0x010101);
		File f = new File(dir, name);
		// The format is the text after the first dot: "a.png" gives "png" and "c.jpg" gives "jpg".
		ImageIO.write(img, name.substring(name.indexOf('.') + 1), f);
		return f;
	}

	private void pick(final File f, boolean shows) throws Exception {
		click(frame, "Escolher Arquivo...");
		choose(f);
		// the chooser is closed: the click's handler ends before the next event
		SwingUtilities.invokeAndWait(() -> { });
		if (shows)
			assertEquals(f.getPath(), frame.pathLabel.getText());
	}

	private int shown() {
		return frame.imageLabel.getIcon().getIconWidth();
	}

	private void wheel(final int rotation) throws Exception {
		// The event is placed at (5,5) and uses unit scroll. Rotation 1 shrinks the image like
		// "-", and -1 grows it like "+".
		SwingUtilities.invokeAndWait(() -> frame.imageLabel.dispatchEvent(new MouseWheelEvent(frame.imageLabel,
				MouseWheelEvent.MOUSE_WHEEL, 0, 0, 5, 5, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, rotation)));
	}

	private String output() {
		return Main.areaOut.getText();
	}

	@Test
	public void choosesZoomsAlignsAndClearsTheImage() throws Exception {
		File png = image(tmp.getRoot(), "a.png", 200, 40);
		pick(png, true);
		assertEquals(200, shown());
		assertSame(frame.imageLabel, frame.getSplitPane().getTopComponent());
		click(frame, "-");
		// One "-" narrows the 200-pixel image to 176. waitFor is used because the resize may land
		// after the click returns.
		waitFor(() -> shown() == 176);
		click(frame, "+");
		waitFor(() -> shown() == 200);
		wheel(1);
		assertEquals(176, shown());
		wheel(-1);
		assertEquals(200, shown());
		// past the first size the image and the window keep their size: the buttons stay laid out
		click(frame, "+");
		SwingUtilities.invokeAndWait(() -> { });
		assertEquals(200, shown());
		// The content panel must still fill the layered pane after "+" at full size.
		assertEquals(frame.getLayeredPane().getHeight(), frame.contentPanel.getHeight());
		click(frame, "Alinhamento");
		waitFor(() -> frame.getSplitPane().getOrientation() == JSplitPane.HORIZONTAL_SPLIT
				&& frame.getSplitPane().getLeftComponent() == frame.imageLabel);
		File text = tmp.newFile("b.png");
		// The file is named .png but holds text: picking it must keep the earlier path, image and
		// layout.
		Files.write(text.toPath(), "not an image".getBytes());
		pick(text, false);
		assertEquals(png.getPath(), frame.pathLabel.getText());
		assertSame(frame.getSplitPane(), frame.imageLabel.getParent());
		// the image shown before is still the one aligned (and sent)
		press(find(frame, JCheckBox.class, "Alinhamento"));
		assertSame(frame.imageLabel, frame.getSplitPane().getTopComponent());
		assertEquals(200, shown());
		pick(image(tmp.getRoot(), "c.jpg", 120, 30), true);
		assertEquals(120, shown());
		click(frame, "Limpar");
		// Limpar empties the path and takes the image label out of its parent.
		waitFor(() -> frame.pathLabel.getText().isEmpty());
		assertNull(frame.imageLabel.getParent());
	}

	@Test
	public void obterFillsTheEditorWithTheUserInfo() throws Exception {
		printer.userInfo = new String[] { "PRIMEIRA", "SEGUNDA", "TERCEIRA" };
		press(find(frame, JButton.class, "Obter"));
		assertTrue(frame.getEditor().getEditorPane().getText().matches("(?s).*PRIMEIRA.*SEGUNDA.*TERCEIRA.*"));
	}

	private void send(int logo, int header) throws Exception {
		click(frame, "Enviar");
		// Dialogs are answered in the order they appear. The header question only follows OK on
		// the logo and YES on "Para habilitar".
		answer("Confirma Logomarca?", logo);
		if (logo == JOptionPane.OK_OPTION) {
			answer("Para habilitar", JOptionPane.YES_OPTION);
			answer("Confirma Cabeçalho?", header);
		}
		// Both the completed and the cancelled runs end with this line, so waiting for it covers
		// either answer.
		waitFor(() -> output().contains("Encerrando a programação da Logomarca"));
	}

	@Test
	public void enviarSendsTheLogoPagesAndProgramsTheHeader() throws Exception {
		pick(image(tmp.getRoot(), "a.png", 200, 40), true);
		SwingUtilities.invokeAndWait(() -> frame.getEditor().getEditorPane()
				.setText("<p><b>L1</b></p><p><i>L2</i></p><p><u>L3</u></p>"));
		send(JOptionPane.OK_OPTION, JOptionPane.OK_OPTION);
		assertEquals(1, printer.logoPages.size());
		assertTrue(printer.logoConfirmed);
		// Each paragraph's bold, italic or underline becomes an escape pair turning the style on
		// before the text and off after it.
		assertArrayEquals(new String[] { "\033EL1\033F", "\0334L2\0335", "\033-\001L3\033-\000" }, printer.header);
		assertEquals("1", printer.headerFlag);
	}

	@Test
	public void cancellingEitherQuestionStopsThereAndSaysSo() throws Exception {
		pick(image(tmp.getRoot(), "a.png", 200, 40), true);
		send(JOptionPane.CANCEL_OPTION, 0);
		assertTrue(output().contains("Cancelada Logomarca!"));
		assertFalse(printer.logoConfirmed);
		// After a cancel at the logo question, no 093/000 command reaches the printer.
		assertFalse(printer.log.toString().contains("093/000"));
		// Cleared so the second send waits for its own closing line and not the first run's.
		Main.areaOut.setText("");
		send(JOptionPane.OK_OPTION, JOptionPane.CANCEL_OPTION);
		assertTrue(output().contains("Cancelada programação do Cabeçalho!"));
		assertTrue(printer.logoConfirmed);
		assertNull(printer.header);
	}
}
