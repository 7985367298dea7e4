package gui_builder;

import static org.junit.Assert.*;

import engine.PrinterLink;

import exclusive.CommandController;
import exclusive.PrincipalUI;

import java.awt.event.MouseEvent;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.swing.*;

import main.Main;

import org.junit.*;

import protocol.CategoryNode;
import protocol.CommandComp;
import standin.Printer;
import testutil.PrinterPort;
import testutil.SwingDriver;
import utils.SequenceFile;

/** The queue rows' popup helpers that fill DATA, HORA, flag, CRO and serial number. */
public class ClockRowHelpersTest {
	private static final String[] TITLES = { "AJUSTAR RELÓGIO", "ENTRADA EM MIL", "SAÍDA DE MIT", "REDUÇÃO Z" };
	private static Printer printer;
	private static PrincipalUI ui;

	@BeforeClass
	public static void setUp() throws Exception {
		printer = PrinterPort.start();
		Main.portName = PrinterLink.findPortName();
		// Clearing the flag keeps it from breaking the first sleep or wait that follows.
		Thread.interrupted(); // the port's reader wakes Main.thr1, this thread
		CategoryNode all = new CategoryNode();
		all.setType("TODOS");
		for (Object c : new SequenceFile().readCommands("comandos_cotepe.xml"))
			all.addCommand((CommandComp) c);
		// A single category holds every command of the catalogue.
		Main.categories = Collections.singletonList(all);
		Main.online = true;
		CommandController.rows = null;
		ui = new PrincipalUI();
		ui.setVisible(true);
		// All four titles are queued at once from y 0, then laid out.
		CommandController.addCommandsByTitle(Arrays.asList(TITLES), 0);
		CommandController.rebuildQueue();
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ui.dispose();
		PrinterPort.stop();
	}

	private static int row(String title) {
		for (int i = 0; i < CommandController.rows.size(); i++)
			if (CommandController.rows.get(i).getTitle().equals(title))
				return i;
		return -1;
	}

	private static String field(String title, int i) {
		return CommandController.rows.get(row(title)).getField(i).getTextField().getText();
	}

	// A press on the row's title opens its popup; the item is clicked.
	private static void click(String title, String item) throws Exception {
		// Rows and their parameter panels alternate in areaIn, so row i is child 2 × i.
		TreeRowPanel row = (TreeRowPanel) Main.areaIn.getComponent(2 * row(title));
		SwingUtilities.invokeAndWait(() -> {
			((ReportForm) row.getMouseListeners()[0]).mousePressed(new MouseEvent(row, MouseEvent.MOUSE_PRESSED, 0, 0,
					row.textBounds.x + 5, 5, 1, false));
			JMenuItem menuItem = SwingDriver.showing(JMenuItem.class, i -> i.getText().equals(item) && i.isShowing());
			menuItem.doClick();
			// Hides the popup so the next lookup does not find this menu's items still showing.
			SwingUtilities.getAncestorOfClass(JPopupMenu.class, menuItem).setVisible(false);
		});
	}

	// DATA + HORA of the row, within a minute of the given time.
	private static void assertTime(String title, long expected) throws Exception {
		Date d = new SimpleDateFormat("ddMMyyyyHHmmss").parse(field(title, 0) + field(title, 1));
		// DATA is ddMMyyyy and HORA is HHmmss. One minute of slack covers the round trip.
		assertTrue(title, Math.abs(d.getTime() - expected) < 60000);
	}

	@Test
	public void printerHelpersFillFromThePrintersAnswers() throws Exception {
		// The printer clock runs 3 days ahead: 3 × 86,400,000 = 259,200,000 ms.
		printer.clockOffset = 3 * 86400000L;
		printer.dst = true;
		printer.cro = 7;
		for (String title : TITLES) {
			click(title, "Data/Hora da Impressora");
			assertTime(title, System.currentTimeMillis() + printer.clockOffset);
		}
		// The flag field, index 2, turns V because dst is set.
		assertEquals("V", field("AJUSTAR RELÓGIO", 2));
		assertEquals("V", field("ENTRADA EM MIL", 2));
		assertEquals("V", field("SAÍDA DE MIT", 2));
		click("SAÍDA DE MIT", "Capturar CRO e Número de Série");
		assertEquals("7", field("SAÍDA DE MIT", 3));
		assertEquals(printer.serial, field("SAÍDA DE MIT", 4));
	}

	@Test
	public void systemHelpersFillFromTheClock() throws Exception {
		// The expected flag is V in daylight time, else a space.
		String dst = TimeZone.getDefault().inDaylightTime(new Date()) ? "V" : " ";
		for (String title : TITLES) {
			ReportGroup group = CommandController.rows.get(row(title));
			// Junk goes into DATA and into the flag, or into HORA where a row has only two fields,
			// to show the helper overwrote them.
			group.getField(0).getTextField().setText("0");
			group.getField(group.getFields().size() > 2 ? 2 : 1).getTextField().setText("9");
			click(title, "Data/Hora do Sistema");
			assertTime(title, System.currentTimeMillis());
		}
		assertEquals(dst, field("AJUSTAR RELÓGIO", 2));
		assertEquals(dst, field("ENTRADA EM MIL", 2));
		assertEquals(dst, field("SAÍDA DE MIT", 2));
	}
}
