package utils;

import static org.junit.Assert.*;

import org.junit.Test;

import protocol.CommandComp;
import protocol.CommandSender;
import protocol.Frame;
import protocol.ParameterComp;

public class FileUtilsFrameTest {
	private static Frame frame(String... values) {
		CommandComp c = new CommandComp();
		c.setTitulo("AJUSTAR RELÓGIO");
		c.setCmd("035");
		for (String v : values) {
			ParameterComp p = new ParameterComp();
			p.setValor(v);
			c.addParameter(p);
		}
		CommandSender sender = new CommandSender();
		// validate builds one frame, index 0.
		sender.validate(c, 0);
		return sender.getFrame(0);
	}

	@Test
	public void replaceFieldAdvancesTheDateAndRebuildsTheChecksum() {
		// Advancing 31122026 by one day rolls over both the month and the year.
		Frame f = FileUtils.replaceField(frame("31122026", "120000", " "), 0, "DATE");
		int[] b = f.toIntArray();
		assertEquals("01012027 120000  ", FileUtils.toText(b));
		assertEquals(18, b[4]);
		int sum = 0;
		for (int i = 1; i < b.length - 1; i++)
			sum += b[i];
		assertEquals(sum % 256, b[b.length - 1]);
		// A date that cannot be parsed is left as it is.
		assertEquals("0 120000", FileUtils.toText(FileUtils.replaceField(frame("0", "120000"), 0, "DATE").toIntArray()));
	}
}
