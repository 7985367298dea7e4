package engine;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;

import main.Main;

import org.junit.Test;

public class SerialReaderTest {
	// Feeds the bytes to a SerialReader; the length of the frame it locked (its end marker, 256).
	private static int frameLength(byte[] bytes) throws Exception {
		SerialConnection owner = new SerialConnection();
		Main.locked = false;
		Main.reseta = true;
		Main.tbr = 1;
		Main.thr1 = new Thread(); // the reader wakes it when the frame is complete
		Thread reader = new Thread(new SerialReader(owner, new ByteArrayInputStream(bytes)));
		reader.start();
		// Polls up to 250 × 20 ms, five seconds, for the reader to set Main.locked.
		for (int i = 0; i < 250 && !Main.locked; i++)
			Thread.sleep(20);
		// Set before join so the reader can leave its loop and the join returns.
		owner.closing = true;
		reader.join();
		assertTrue(Main.locked);
		int n = 0;
		// The frame ends at the first 256 entry, so that index is the frame length.
		while (Main.inputBuff[n] != 256)
			n++;
		return n;
	}

	@Test
	public void frameLengthsFollowTheFirstByte() throws Exception {
		assertEquals(1, frameLength(new byte[] { 6, 6 }));
		assertEquals(6, frameLength(new byte[] { 0x11, 3, 1, 0, 0, 4 }));
		assertEquals(2, frameLength(new byte[] { 0x16, 9 }));
		assertEquals(9, Main.inputBuff[1]);
	}

	@Test
	public void answerFrameLengthAddsItsSizeBytes() throws Exception {
		byte[] answer = new byte[12 + 300 + 5];
		answer[0] = 1;
		answer[9] = 44;
		answer[10] = 1;
		answer[11] = 'A';
		// Size bytes 44 and 1 give 44 + 1 × 256 = 300, and the 12 header bytes make 312. The last
		// 5 bytes stay outside the frame.
		assertEquals(312, frameLength(answer));
		assertEquals('A', Main.inputBuff[11]);
	}
}
