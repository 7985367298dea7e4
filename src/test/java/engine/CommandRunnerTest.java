package engine;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import exclusive.CommandController;
import exclusive.PrincipalUI;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.*;
import java.util.List;

import javax.swing.*;

import main.Main;

import org.junit.*;

import protocol.CategoryNode;
import protocol.CommandComp;
import standin.Printer;
import testutil.PrinterPort;
import utils.SequenceFile;

/** INICIAR on the main window's queue, through PrinterLink and CommandRunner, against the stand-in. */
public class CommandRunnerTest {
	private static final String END = "Encerrando execução dos comandos\n";
	private static Printer printer;
	private static PrincipalUI ui;
	private static CommandController controller;

	@BeforeClass
	public static void setUp() throws Exception {
		printer = PrinterPort.start();
		Main.portName = PrinterLink.findPortName();
		// the catalogue, plus a command answered with data and one the printer refuses
		File extra = File.createTempFile("extra", ".xml");
		extra.deleteOnExit();
		// Adds 026/000 with two parameters, answered with a MARCA field, and cmd 000, which the
		// printer refuses.
		Files.write(extra.toPath(), ("<comandos><comando titulo='CAPTURA DE DADOS' cmd='026' ext='000'>"
				+ "<parametro titulo='GRUPO' tamMax='2' valor='15'/><parametro titulo='INDICE' tamMax='2' valor='1'/>"
				+ "<retorno titulo='MARCA'/></comando><comando titulo='COMANDO DESCONHECIDO' cmd='000'/></comandos>").getBytes());
		CategoryNode all = new CategoryNode();
		all.setType("TODOS");
		List commands = new ArrayList(new SequenceFile().readCommands("comandos_cotepe.xml"));
		commands.addAll(new SequenceFile().read(extra.getPath()));
		for (Object c : commands)
			all.addCommand((CommandComp) c);
		Main.categories = Collections.singletonList(all);
		Main.online = true;
		ui = new PrincipalUI();
		controller = new CommandController(ui);
	}

	@AfterClass
	public static void tearDown() throws Exception {
		ui.dispose();
		PrinterPort.stop();
	}

	@Before
	public void defaults() {
		Thread.interrupted(); // a late wake-up from the port search
		// Main's fields are static, so each test starts from the same timings and flags: 1000 ms
		// timeout and 3 tries.
		Main.simple = Main.getStatus = Main.viewSummary = Main.dataAutoInc = true;
		Main.debug = Main.stop = false;
		Main.timeout = 1000;
		Main.tries = 3;
		Main.time_wak = 100;
		Main.time_between = 0;
		printer.busy = printer.paper = printer.silent = 0;
		printer.log.clear();
		Main.areaOut.setText("");
	}

	private static void queue(String... titles) {
		// LIMPA FILA empties the queue before the titles are added.
		controller.actionPerformed(new ActionEvent(ui, 0, "LIMPA FILA"));
		for (int i = 0; i < titles.length; i++)
			CommandController.addCommandsByTitle(Arrays.asList(titles[i]), 1000 + i);
		// Rows exist only after this, so set() must follow queue().
		CommandController.rebuildQueue();
	}

	private static void set(int row, int field, String value) {
		CommandController.rows.get(row).getField(field).getValueField().setText(value);
	}

	private static String run(int rounds, int delay, String end) throws Exception {
		ui.jTextField1.setText(String.valueOf(rounds));
		ui.jTextField2.setText(String.valueOf(delay));
		controller.actionPerformed(new ActionEvent(ui, 0, "INICIAR"));
		// With a null end, run returns at once so the test can act while the run goes on.
		return end == null ? null : await(end);
	}

	// Waits for the text, then for the run to end.
	private static String await(String text) throws Exception {
		waitFor(60000, () -> Main.areaOut.getText().contains(text));
		// The run is over once no thread named "Command Runner" remains.
		waitFor(() -> !running("Command Runner"));
		return Main.areaOut.getText();
	}

	private static String summary() {
		return find(PrincipalUI.pbc, JTextPane.class, null).getText();
	}

	@Test
	public void sendsTheQueueRoundsWithTheNextDayAndSummarises() throws Exception {
		Main.debug = true;
		queue("AJUSTAR RELÓGIO", "REDUÇÃO Z");
		set(0, 0, "12122026");
		set(0, 1, "120000");
		set(1, 0, "12122026");
		set(1, 1, "130000");
		String out = run(2, 100, END);
		assertTrue(out.contains("Comando - AJUSTAR RELÓGIO\n") && out.contains("Comando - REDUÇÃO Z\n"));
		assertTrue(out.contains("Comando aceito"));
		// Round 2 sends both dates one day later because Main.dataAutoInc is set; times are
		// unchanged.
		assertEquals(Arrays.asList("035/000 12122026|120000| |", "005/000 12122026|130000|",
				"035/000 13122026|120000| |", "005/000 13122026|130000|"), printer.log);
		// The summary numbers commands across rounds, so round 2's are 3 and 4.
		assertTrue(summary().contains("Comando 3: AJUSTAR RELÓGIO\tOK\nComando 4: REDUÇÃO Z\tOK"));
	}

	@Test
	public void logsAnswerValuesAndErrors() throws Exception {
		queue("AJUSTAR RELÓGIO", "CAPTURA DE DADOS");
		set(0, 0, "31022026");
		String out = run(1, 0, END);
		assertTrue(out.contains("Erro no comando AJUSTAR RELÓGIO - Erro de comando: Parâmetro com valor inválido"));
		assertTrue(out.contains("MARCA: STANDIN\n"));
		assertTrue(summary().contains("AJUSTAR RELÓGIO\tERRO\nComando 2: CAPTURA DE DADOS\tOK"));
	}

	@Test
	public void badHexRefusesTheRun() throws Exception {
		queue("ENVIO DE DADOS HEXA");
		set(0, 0, "1B ZZ");
		// invokeLater, because INICIAR shows a modal message that would block this thread.
		SwingUtilities.invokeLater(() -> controller.actionPerformed(new ActionEvent(ui, 0, "INICIAR")));
		assertTrue(message().startsWith("Conteúdo dos parâmetros dos comandos inválidos!"));
		SwingUtilities.invokeAndWait(() -> { }); // INICIAR's handler has ended
		assertTrue(Main.jButtonStart.isEnabled());
		// Gives any run started anyway time to reach the printer log.
		Thread.sleep(300);
		assertTrue(printer.log.isEmpty());
	}

	@Test
	public void busyAndOutOfPaperWaitAndResend() throws Exception {
		printer.busy = 1;
		printer.paper = 1;
		queue("REDUÇÃO Z");
		String out = run(1, 0, END);
		assertTrue(out.contains("Impressora Ocupada no envio do comando\nImpressora Liberada"));
		assertTrue(out.contains("Impressora sem papel"));
		// Busy and out of paper each answer once; the log still holds a single command.
		assertEquals(1, printer.log.size());
	}

	@Test
	public void refusedCommandIsCancelled() throws Exception {
		queue("COMANDO DESCONHECIDO");
		assertTrue(run(1, 0, END).contains("Comando inválido...cancelando execução"));
		assertTrue(printer.log.isEmpty());
	}

	@Test
	public void silentPrinterEndsTheRun() throws Exception {
		printer.silent = 1;
		queue("REDUÇÃO Z");
		// No answer ends the whole run, so round 2 never starts.
		String out = run(2, 0, "Impressora não responde\n---");
		assertFalse(out.contains("Comando 2 de 2"));
		assertTrue(Main.jButtonStart.isEnabled());
	}

	@Test
	public void aPortThatWentAwayTurnsTheStatusOffline() throws Exception {
		String port = Main.portName;
		// A port name nothing answers on; restored in finally, with online turned back on.
		Main.portName = PrinterPort.PORT + "gone";
		queue("REDUÇÃO Z");
		try {
			run(1, 0, "Erro ao abrir a Serial");
			assertFalse(Main.online);
		} finally {
			Main.portName = port;
			Main.online = true;
		}
	}

	@Test
	public void pararStopsARunningQueue() throws Exception {
		queue("REDUÇÃO Z");
		// 50 rounds with 1 s between them, so the run is still going when PARAR arrives.
		run(50, 1000, null);
		// PARAR during the delay after the first command
		waitFor(() -> Main.areaOut.getText().contains("impressora\n---"));
		controller.actionPerformed(new ActionEvent(ui, 0, "PARAR"));
		assertTrue(await(END).contains("Interrupção do delay principal!!"));
		assertEquals(1, printer.log.size());
	}

	@Test
	public void pseudoCommandsRunInTheProgram() throws Exception {
		queue("INTERAÇÃO MANUAL", "DELAY INDIVIDUAL [ms]", "DELAY INDIVIDUAL [s]", "EXECUÇÃO SCRIPT PYTHON",
				"INICIO DO DOWNLOAD", "DOWNLOAD PACOTE N");
		set(0, 0, "Troque o papel");
		set(1, 0, "300");
		set(2, 0, "1");
		set(3, 0, "from pamplona.comm import SendCommand as S\nfrom pamplona.protocol import Command, Parameter as P\n"
				+ "c = Command('026', '000')\nc.addParameter(P('15'))\nc.addParameter(P('4'))\ns = serialComm\n"
				+ "print 'Serie:', S(s.getInputStream(), s.getOutputStream(), c, 3, 99, 999, 0, None, 0, 0).getAnswer().getBuffItem(0).getValor()");
		long t0 = System.currentTimeMillis();
		run(1, 0, null);
		assertEquals("Troque o papel", message());
		String out = await(END);
		// The two delays, 300 ms and 1 s, add up to at least 1300 ms.
		assertTrue(System.currentTimeMillis() - t0 >= 1300);
		// Only the INTERAÇÃO MANUAL message may appear.
		assertNull("another dialog", showing(JOptionPane.class, null));
		assertTrue(out.contains("Aguardando delay de 300 ms\n"));
		assertTrue(out.contains("Aguardando delay de 1 s\n"));
		assertTrue(out.contains("Serie: SI0101000000000042\n"));
		byte[] d = printer.download;
		// The packet count rounds up: 2500 bytes in 1024-byte packets give 3.
		assertTrue(out.contains("\n" + (d.length + Printer.PACKET - 1) / Printer.PACKET + "\n"));
		assertTrue(out.contains(String.format("Aguardando pacote 1\n%s%02X %02X %02X", "Comando - 255/018\nRetorno OK\n", d[0], d[1], d[2])));
	}
}
