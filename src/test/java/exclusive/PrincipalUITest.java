package exclusive;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import engine.SerialConnection;

import gui_builder.Layout;
import gui_builder.MemoryStatsDialog;
import gui_builder.ReportGroup;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.datatransfer.Clipboard;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;
import javax.swing.TransferHandler;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import main.Main;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import protocol.CategoryNode;
import protocol.CommandComp;

import testutil.PrinterPort;
import utils.SequenceFile;

/** The main window's jobs, on one window built as Layout builds it (off-line: no printer). */
public class PrincipalUITest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private static PrincipalUI ui;
	private static CommandController controller;

	@BeforeClass
	public static void open() throws Exception {
		// The catalogue is grouped into categories, one per run of commands sharing a type.
		Main.categories = group(new SequenceFile().readCommands("comandos_cotepe.xml"));
		Main.serialComm = new SerialConnection();
		Main.online = false;
		EventQueue.invokeAndWait(() -> {
			ui = new PrincipalUI();
			ui.setVisible(true);
		});
		// The filter field's first key listener is the CommandController, and the tests drive it
		// directly instead of the widgets.
		controller = (CommandController) ui.jTextField3.getKeyListeners()[0];
	}

	@AfterClass
	public static void close() throws Exception {
		EventQueue.invokeAndWait(() -> ui.dispose());
		PrinterPort.stop();
	}

	@Before
	public void emptyQueue() throws Exception {
		// One window serves all tests, so each test starts from an empty queue.
		fire("LIMPA FILA");
	}

	@Test
	public void opensOffLineWithTheCatalogueTree() throws Exception {
		assertTrue(labels(ui).contains("Impressora OFF-LINE"));
		assertFalse(Main.jButtonStart.isEnabled());
		assertFalse(Main.jMenuOperation.isEnabled());
		assertEquals(Arrays.asList("CONFIGURAÇÃO", "OPERAÇÃO", "FISCO - ACESSO REMOTO", "UTILITÁRIOS"), children(ui.treeCommands.getModel()));
	}

	@Test
	public void filterNarrowsTheTreeLiveAndLimparClearsIt() throws Exception {
		ui.jTextField3.setText("dow");
		EventQueue.invokeAndWait(() -> controller.keyReleased(new KeyEvent(ui.jTextField3, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_W, 'w')));
		// This empty task runs after anything keyReleased queued, so the tree is rebuilt before it
		// is read.
		EventQueue.invokeAndWait(() -> {});
		assertEquals(Arrays.asList("UTILITÁRIOS"), children(ui.treeCommands.getModel()));
		assertEquals(4, ui.treeCommands.getRowCount()); // root, category and its two commands, expanded
		fire("LIMPAR");
		assertEquals("", ui.jTextField3.getText());
		// LIMPAR brings back all four categories.
		assertEquals(4, children(ui.treeCommands.getModel()).size());
	}

	@Test
	public void draggedCommandsQueueAndRowsExpandAndRemove() throws Exception {
		drag("AJUSTAR RELÓGIO", "REDUÇÃO Z");
		assertEquals(Arrays.asList("AJUSTAR RELÓGIO", "REDUÇÃO Z"), queue());
		Component row = Main.areaIn.getComponent(0), params = Main.areaIn.getComponent(1);
		assertFalse(params.isVisible());
		press(row, 5); // the +/- icon
		assertTrue(params.isVisible());
		assertTrue(labels((Container) params).contains("DATA (min:1 max:8)"));
		press(row, 255); // the check icon
		assertEquals(Arrays.asList("REDUÇÃO Z"), queue());
	}

	/** INICIAR that sends nothing (an emptied queue, an empty Repetições) leaves Start usable. */
	@Test
	public void iniciarThatSendsNothingLeavesStartEnabled() throws Exception {
		drag("REDUÇÃO Z");
		press(Main.areaIn.getComponent(0), 255); // removed again: the queue is empty
		Main.jButtonStart.setEnabled(true); // as when on line
		fire("INICIAR");
		assertTrue(Main.jButtonStart.isEnabled());
		drag("REDUÇÃO Z");
		ui.jTextField1.setText("");
		try {
			fire("INICIAR");
			assertTrue(Main.jButtonStart.isEnabled());
		} finally {
			ui.jTextField1.setText("1");
			Main.jButtonStart.setEnabled(false);
		}
	}

	@Test
	public void savesTheEditedQueueAndLoadsItAppended() throws Exception {
		drag("AJUSTAR RELÓGIO");
		CommandController.rows.get(0).getParameterFields().get(0).getValueField().setText("01012025");
		File file = new File(tmp.getRoot(), "seq");
		fire("SALVA SEQUÊNCIA", file);
		assertEquals("Arquivo Salvo com sucesso!", message());
		// Saving appends .xml to the chosen name.
		CommandComp saved = (CommandComp) new SequenceFile().read(file.getPath() + ".xml").get(0);
		assertEquals("AJUSTAR RELÓGIO", saved.getTitulo());
		assertEquals("01012025", saved.getParameter(0).getValor());

		fire("LIMPA FILA");
		drag("REDUÇÃO Z");
		fire("CARREGA SEQUÊNCIA", new File(file.getPath() + ".xml"));
		// Loading runs after the chooser closes, so the test polls for the second row.
		waitFor(() -> queue().size() == 2);
		// Loaded commands are appended after those already queued.
		assertEquals(Arrays.asList("REDUÇÃO Z", "AJUSTAR RELÓGIO"), queue());
		assertEquals("01012025", CommandController.rows.get(1).getParameterFields().get(0).getValueField().getText());
	}

	@Test
	public void limpaFilaAndLimpaSaidaEmptyThemAndAnEmptyQueueIsNotSaved() throws Exception {
		drag("REDUÇÃO Z");
		Main.areaOut.setText("saída\n");
		fire("LIMPA FILA");
		fire("LIMPA SAÍDA");
		assertEquals(0, Main.areaIn.getComponentCount());
		assertEquals("", Main.areaOut.getText());
		File file = new File(tmp.getRoot(), "empty.xml");
		fire("SALVA SEQUÊNCIA", file);
		assertEquals("Lista Vazia!", message());
		assertFalse(file.exists());
	}

	@Test
	public void sobreAndMemoryUseOpen() throws Exception {
		// Queued with later because the item opens a dialog, and this thread must stay free to
		// read it.
		later("Sobre o WinITFI2 RAT");
		assertTrue(message().startsWith("WinITFI2 RAT 1.2\n"));
		later("Utilização da Memória");
		MemoryStatsDialog memory = await(MemoryStatsDialog.class, null);
		EventQueue.invokeAndWait(() -> memory.dispose());
	}

	/** Queue order by drop height: slots are 21 px, renumbered from 10.5 on each rebuild. */
	@Test
	public void queueSortsByDropPosition() throws Exception {
		EventQueue.invokeAndWait(() -> {
			add(1000, "REDUÇÃO Z"); // the first command takes the first slot (10.5), whatever the height
			add(5, "ENTRADA EM MIL"); // above it
			add(Integer.MAX_VALUE, "AJUSTAR RELÓGIO", "INTERAÇÃO MANUAL"); // at the end, in tree order
			add(40, "SAÍDA DE MIT"); // slots 10.5, 31.5, 52.5 ...: between the 2nd and the 3rd
		});
		assertEquals(Arrays.asList("ENTRADA EM MIL", "REDUÇÃO Z", "SAÍDA DE MIT", "AJUSTAR RELÓGIO", "INTERAÇÃO MANUAL"), queue());
	}

	/**
	 * The real start (Main.main) in a child JVM with the stand-in; closing the window saves and exits.
	 * The catalogue's first command has no type, and data.properties lacks some settings.
	 */
	@Test
	public void startsOnLineAndClosingTheWindowSavesTheSettings() throws Exception {
		PrinterPort.start();
		File dir = tmp.getRoot();
		String catalogue = new String(Files.readAllBytes(new File("comandos_cotepe.xml").toPath()), "UTF-8");
		// Drops the type of the first command only, so that command forms a category of its own
		// ahead of CONFIGURAÇÃO.
		Files.write(new File(dir, "comandos_cotepe.xml").toPath(), catalogue.replaceFirst("<comando tipo=\"CONFIGURAÇÃO\" ", "<comando ").getBytes("UTF-8"));
		Properties p = new Properties();
		// size_out and viewSummary are left out, and on exit they must be saved with their
		// defaults, 10 and true.
		for (String k : "tries=7 timeout=1000 time_wak=500 time_between=0 dataAutoInc=true debug=false simple=true".split(" "))
			p.setProperty("prop." + k.split("=")[0], k.split("=")[1]);
		p.setProperty("prop.globalPath", dir.getPath());
		try (FileOutputStream out = new FileOutputStream(new File(dir, "data.properties"))) {
			p.store(out, null);
		}
		// Runs the same JVM with the same class path, and the RXTX property names the port. The
		// working directory is the temporary folder, so the child reads the files written above.
		Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), "-Dgnu.io.rxtx.SerialPorts=" + PrinterPort.PORT,
				Start.class.getName()).directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		try {
			// Waits up to two minutes. destroyForcibly in finally keeps a hung child from
			// outliving the test.
			assertTrue("the program did not exit", child.waitFor(120, TimeUnit.SECONDS));
		} finally {
			child.destroyForcibly();
		}
		assertEquals(0, child.exitValue());
		List<String> seen = Files.readAllLines(new File(dir, "seen.txt").toPath());
		// The lines of seen.txt are the tree categories, the splash state, the operation menu
		// state, then all window labels.
		assertEquals(Arrays.asList("[, CONFIGURAÇÃO, OPERAÇÃO, FISCO - ACESSO REMOTO, UTILITÁRIOS]", "splash closed", "true"), seen.subList(0, 3));
		assertTrue(seen.get(3), seen.get(3).contains(" ON"));
		p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(dir, "data.properties"))) {
			p.load(in);
		}
		assertEquals("7", p.getProperty("prop.tries"));
		assertEquals("10", p.getProperty("prop.size_out")); // the defaults of the missing ones
		assertEquals("true", p.getProperty("prop.viewSummary"));
		assertEquals(dir.getPath(), p.getProperty("prop.globalPath"));
		assertEquals(PrinterPort.PORT, p.getProperty("prop.portName"));
	}

	/** Child JVM: starts the program, notes what the window shows, then closes it as a user would. */
	public static final class Start {
		public static void main(String[] args) throws Exception {
			Main.main(args);
			// Polls every 100 ms until Layout's window is on screen.
			while (Layout.principalUI == null || !Layout.principalUI.isShowing())
				Thread.sleep(100);
			PrincipalUI w = Layout.principalUI;
			Thread.sleep(500);
			// Swing state is read on the event thread.
			EventQueue.invokeAndWait(() -> {
				try {
					Files.write(new File("seen.txt").toPath(), Arrays.asList(children(w.treeCommands.getModel()).toString(),
							Main.sp.isDisplayable() ? "splash open" : "splash closed", "" + Main.jMenuOperation.isEnabled(),
							labels(w).toString()));
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
			});
			// Closes the window as a user would, and the program is expected to save its settings
			// and exit with 0.
			EventQueue.invokeLater(() -> w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING)));
		}
	}

	static List group(List commands) {
		List categories = new ArrayList();
		for (Object o : commands) {
			CommandComp c = (CommandComp) o;
			// A new category starts whenever the type differs from the last category's text. A
			// type seen again later therefore gets a second category, and each null type gets its
			// own.
			if (categories.isEmpty() || !categories.get(categories.size() - 1).toString().equals(c.getTipo())) {
				CategoryNode node = new CategoryNode();
				node.setType(c.getTipo());
				categories.add(node);
			}
			((CategoryNode) categories.get(categories.size() - 1)).addCommand(c);
		}
		return categories;
	}

	static List<String> children(TreeModel model) {
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < model.getChildCount(model.getRoot()); i++)
			list.add(model.getChild(model.getRoot(), i).toString());
		return list;
	}

	/**
	 * Walks depth first and includes labels nested in panels.
	 */
	static List<String> labels(Container c) {
		List<String> list = new ArrayList<String>();
		for (Component child : c.getComponents()) {
			if (child instanceof JLabel)
				list.add(((JLabel) child).getText());
			if (child instanceof Container)
				list.addAll(labels((Container) child));
		}
		return list;
	}

	/**
	 * Each rebuild renumbers the slots, so every add is sorted against the rows as they stand.
	 */
	private static void add(int y, String... titles) {
		CommandController.addCommandsByTitle(Arrays.asList(titles), y);
		CommandController.rebuildQueue();
	}

	private static List<String> queue() {
		List<String> titles = new ArrayList<String>();
		// A queue that does not exist yet counts as empty.
		for (ReportGroup g : CommandController.rows == null ? new ArrayList<ReportGroup>() : CommandController.rows)
			titles.add(g.getTitle());
		return titles;
	}

	/** Drags the commands from the tree onto the queue: the tree's export, the queue's import. */
	private static void drag(String... titles) throws Exception {
		EventQueue.invokeAndWait(() -> {
			ui.treeCommands.clearSelection();
			for (int r = 0; r < ui.treeCommands.getRowCount(); r++) {
				TreePath path = ui.treeCommands.getPathForRow(r);
				// Tree rows read TITLE(code), so the code is cut off to match titles.
				if (Arrays.asList(titles).contains(path.getLastPathComponent().toString().replaceAll("\\(\\d+\\)$", "")))
					ui.treeCommands.addSelectionPath(path);
			}
			Clipboard clip = new Clipboard("drag");
			// Clipboard export and import take the place of the drag, and importData must accept
			// the data.
			ui.treeCommands.getTransferHandler().exportToClipboard(ui.treeCommands, clip, TransferHandler.COPY);
			assertTrue(Main.areaIn.getTransferHandler().importData(new TransferHandler.TransferSupport(Main.areaIn, clip.getContents(null))));
		});
	}

	private static void press(Component row, int x) throws Exception {
		// One press at (x, 5) on the row.
		EventQueue.invokeAndWait(() -> row.dispatchEvent(new MouseEvent(row, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false)));
	}

	private static void fire(String command) throws Exception {
		// Runs the action on the event thread and waits for it.
		EventQueue.invokeAndWait(() -> controller.actionPerformed(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, command)));
	}

	private static void later(String command) {
		// Does not wait, for actions that open a modal dialog, which would block invokeAndWait.
		EventQueue.invokeLater(() -> controller.actionPerformed(new ActionEvent(ui, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Fires a button that opens a file chooser, and picks the file in it. */
	private static void fire(String command, File file) throws Exception {
		// The chooser is modal, so the click is queued and this thread picks the file.
		later(command);
		choose(file);
	}
}
