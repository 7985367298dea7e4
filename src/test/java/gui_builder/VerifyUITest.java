package gui_builder;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;

import protocol.CommandComp;
import utils.SequenceFile;

public class VerifyUITest {
	private static final String NOT_A_SEQUENCE = "O arquivo não é uma sequência de comandos.";

	/** The catalogue saved as a sequence, as SALVA SEQUÊNCIA writes it; hexa = the HEXA parameter's value. */
	private static String saved(String hexa) throws Exception {
		// The list holds CommandComp objects.
		List commands = new SequenceFile().readCommands("comandos_cotepe.xml");
		for (Object o : commands)
			if (((CommandComp) o).getTitulo().equals("ENVIO DE DADOS HEXA"))
				((CommandComp) o).getParameter(0).setValor(hexa);
		File f = File.createTempFile("seq", ".xml");
		// The file remains until the JVM exits.
		f.deleteOnExit();
		new SequenceFile().write(f.getPath(), commands);
		return f.getPath();
	}

	@Test
	public void savedSequenceIsValidWithItsCommandCount() throws Exception {
		VerifyUI v = new VerifyUI();
		v.pathField.setText(saved("1B 40 0A"));
		click(v, "Verificar");
		assertEquals("Arquivo válido: 13 comandos.", message());
	}

	@Test
	public void badHexIsInvalidNamingTheCommand() throws Exception {
		// An invalid file still reports its command count, then names the failing command by
		// number and title.
		assertEquals("Arquivo inválido: 13 comandos.\nComando 6 (ENVIO DE DADOS HEXA) com parâmetros inválidos.",
				VerifyUI.check(saved("1B 4G 0A")));
	}

	@Test
	public void fileThatIsNotASequenceSaysSo() throws Exception {
		File text = File.createTempFile("text", ".xml");
		text.deleteOnExit();
		Files.write(text.toPath(), "isto não é xml".getBytes("UTF-8"));
		assertEquals(NOT_A_SEQUENCE, VerifyUI.check(text.getPath()));
		// pom.xml is well-formed XML but not a sequence, and it gives the same message as non-XML
		// text.
		assertEquals(NOT_A_SEQUENCE, VerifyUI.check("pom.xml"));
	}
}
