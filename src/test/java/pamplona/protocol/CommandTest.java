package pamplona.protocol;

import static org.junit.Assert.*;

import org.junit.Test;

public class CommandTest {
	private static int checksum(byte[] f) {
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++)
			sum += f[i] & 0xFF;
		return sum & 0xFF;
	}

	@Test
	public void frameCarriesSeqCodesSizeBytesAndChecksum() {
		byte[] f = new Command("255", "017", new byte[300]).toFrame(9);
		assertEquals(307, f.length);
		assertArrayEquals(new byte[] { 2, 9, (byte) 255, 17, 44, 1 }, java.util.Arrays.copyOf(f, 6));
		assertEquals(checksum(f), f[306] & 0xFF);
	}
}
