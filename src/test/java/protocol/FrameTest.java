package protocol;

import static org.junit.Assert.*;

import org.junit.Test;

public class FrameTest {
	private static CommandComp command(String cmd, String... titleValue) {
		CommandComp c = new CommandComp();
		c.setTitulo("T");
		c.setCmd(cmd);
		c.setExt("000");
		for (int i = 0; i < titleValue.length; i += 2) {
			ParameterComp p = new ParameterComp();
			p.setTitulo(titleValue[i]);
			p.setValor(titleValue[i + 1]);
			c.addParameter(p);
		}
		return c;
	}

	/**
	 * Sums every byte except the first and the last (the checksum byte itself), modulo 256.
	 */
	private static int checksum(int[] f) {
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++)
			sum += f[i];
		return sum % 256;
	}

	@Test
	public void validateBuildsSizeBytesDataAndChecksum() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 296; i++)
			text.append('A');
		CommandSender sender = new CommandSender();
		// The \r\n inside the hex text does not reach the frame.
		assertTrue(sender.validate(command("026", "TEXTO HEXA", "1B\r\n40", "TEXTO", text.toString()), 7));
		int[] f = sender.getFrame(0).toIntArray();
		// Data is 300 bytes: 2 hex bytes, '|', 296 characters, '|'. The size is sent low byte
		// first: 44 + 1 * 256 = 300.
		assertEquals(7 + 300, f.length);
		assertArrayEquals(new int[] { 2, 7, 26, 0, 44, 1, 0x1B, 0x40, '|', 'A' }, java.util.Arrays.copyOf(f, 10));
		assertEquals('|', f[305]);
		assertEquals(checksum(f), f[306]);
	}
}
