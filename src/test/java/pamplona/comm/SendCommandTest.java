package pamplona.comm;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.OutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;

import javax.swing.JTextArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import standin.Printer;

/** The exchanges of one command, over piped streams with the stand-in in this JVM. */
public class SendCommandTest {
	private Printer printer;
	private PipedInputStream in;
	private OutputStream out;
	private final JTextArea area = new JTextArea();

	@Before
	public void connect() throws IOException {
		PipedInputStream toPrinter = new PipedInputStream(8192);
		in = new PipedInputStream(8192);
		out = new PipedOutputStream(toPrinter);
		printer = new Printer(toPrinter, new PipedOutputStream(in));
		printer.answerDelay = 20;
		Thread t = new Thread(printer::serve);
		t.setDaemon(true);
		t.start();
	}

	@After
	public void close() throws IOException {
		out.close();
	}

	private static Command command(String cmd, String... params) {
		Command c = new Command(cmd, "000");
		for (String p : params)
			c.addParameter(new Parameter(p));
		return c;
	}

	private SendCommand sender(Command c, int tries) {
		return new SendCommand(in, out, c, tries, 20, 300, 0, area, true, false);
	}

	@Test
	public void answersAreSplitIntoItemsWithTheReturnCode() {
		printer.userInfo = new String[] { "A", "B", "C" };
		Answer a = sender(command("026", "15", "16"), 3).getAnswer();
		assertTrue(a.getSucesso());
		assertEquals(0, a.getCat());
		assertEquals("B", a.getBuffItem(0).getValor());
		a = sender(command("035", "31022026", "120000"), 3).getAnswer();
		assertTrue(a.getSucesso());
		assertEquals(1, a.getCat());
		assertEquals(2, a.getRet()[0]);
	}

	@Test
	public void busyResendsWithoutCountingATry() {
		printer.busy = 3;
		assertTrue(sender(command("005"), 1).getAnswer().getSucesso());
		assertTrue(area.getText().contains("Impressora ocupada"));
		assertEquals(1, printer.log.size());
	}

	@Test
	public void outOfPaperWaitsUntilEndPaperOut() throws Exception {
		printer.paper = 1;
		SendCommand s = sender(command("005"), 3);
		Answer[] a = new Answer[1];
		Thread t = new Thread(() -> a[0] = s.getAnswer());
		t.start();
		for (int i = 0; i < 200 && !s.isPaperOut(); i++)
			Thread.sleep(20);
		assertTrue(s.isPaperOut());
		assertTrue(printer.log.isEmpty());
		s.endPaperOut();
		t.join(10000);
		assertTrue(a[0].getSucesso());
	}

	@Test
	public void refusedCommandFailsWithoutRetrying() {
		assertFalse(sender(command("000"), 3).getAnswer().getSucesso());
		assertTrue(area.getText().contains("Comando recusado (3)"));
		assertFalse(area.getText().contains("Impressora não responde"));
	}

	@Test
	public void silentPrinterIsTriedThenGivenUp() {
		printer.silent = 10;
		assertFalse(sender(command("005"), 3).getAnswer().getSucesso());
		assertEquals(7, printer.silent);
		assertTrue(area.getText().contains("Impressora não responde"));
	}
}
