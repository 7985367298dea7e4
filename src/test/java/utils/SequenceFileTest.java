package utils;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import protocol.CommandComp;
import protocol.ParameterComp;
import protocol.ReturnComp;

/** Catalogue and saved sequences share one XML form (SequenceFile). */
public class SequenceFileTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void writtenCommandsReadBackWithEveryField() throws Exception {
		CommandComp a = command("AJUSTAR RELÓGIO", "035");
		ParameterComp p = new ParameterComp();
		p.setTitulo("SCRIPT PYTHON");
		// Markup characters, quotes and accents must survive the XML round trip.
		p.setDescricaoPar("Código <Python> & \"aspas\"");
		p.setFormato("TEXTO");
		p.setObrigatorio("S");
		p.setTamMin("1");
		p.setTamMax("20000");
		// Newlines, a tab and \r\n inside a value must read back unchanged.
		p.setValor("for i in range(2):\n\tprint 'ação'\r\n");
		a.addParameter(p);
		ReturnComp r = new ReturnComp();
		r.setTitulo("CRO");
		r.setDescricaoRet("Contador");
		r.setFormato("NUM");
		r.setTipo("N");
		r.setTamMin("0");
		r.setTamMax("4");
		r.setValorEsp("0001");
		a.addReturn(r);
		String path = tmp.newFile("seq.xml").getPath();
		assertTrue(new SequenceFile().write(path, Arrays.asList(a, command("REDUÇÃO Z", "005"))));

		List read = new SequenceFile().read(path);
		// Comparing the flattened text of both commands shows every differing field in a single
		// failure.
		assertEquals(Arrays.asList(text(a), text(command("REDUÇÃO Z", "005"))), Arrays.asList(text(read.get(0)), text(read.get(1))));
	}

	@Test
	public void aMissingAttributeReadsEmptyAndANonSequenceFails() throws Exception {
		File file = tmp.newFile("short.xml");
		// cmd and the parameter's valor are absent.
		Files.write(file.toPath(), "<comandos><comando titulo=\"X\"><parametro titulo=\"P\"/></comando></comandos>".getBytes(StandardCharsets.UTF_8));
		CommandComp c = (CommandComp) new SequenceFile().readCommands(file.getPath()).get(0);
		// A missing attribute reads as "", not null.
		assertEquals("", c.getCmd());
		assertEquals("", c.getParameter(0).getValor());
		Files.write(file.toPath(), "not xml".getBytes(StandardCharsets.UTF_8));
		try {
			// Text that is not XML must throw IOException rather than return an empty list.
			new SequenceFile().read(file.getPath());
			fail("read a file that is not a sequence");
		} catch (IOException expected) {
		}
	}

	private static CommandComp command(String title, String cmd) {
		CommandComp c = new CommandComp();
		c.setTipo("CONFIGURAÇÃO");
		c.setTitulo(title);
		c.setCmd(cmd);
		c.setExt("000");
		c.setBrs("1");
		c.setImpressao("N");
		// A multi-line description checks that newlines survive in stored fields.
		c.setDesc("linha 1\nlinha 2");
		return c;
	}

	/** Every stored field of a command, its parameters and returns. */
	private static String text(Object o) {
		CommandComp c = (CommandComp) o;
		// A null field would join as "null", which differs from an empty one.
		StringBuilder s = new StringBuilder(String.join("|", c.getTipo(), c.getTitulo(), c.getCmd(), c.getExt(), c.getBrs(), c.getImpressao(), c.getDesc()));
		for (Object x : c.getAllPrm()) {
			ParameterComp p = (ParameterComp) x;
			s.append(String.join("|", "\nP", p.getTitulo(), p.getDescricaoPar(), p.getFormato(), p.getObrigatorio(), p.getTamMin(), p.getTamMax(), p.getValor()));
		}
		for (Object x : c.getAllRtn()) {
			ReturnComp r = (ReturnComp) x;
			s.append(String.join("|", "\nR", r.getTitulo(), r.getDescricaoRet(), r.getFormato(), r.getTipo(), r.getTamMin(), r.getTamMax(), r.getValorEsp()));
		}
		return s.toString();
	}
}
