// Stand-in for the maker's comm library pamplona: a file upload, written from its callers. The file
// goes in 4096-byte packets as 255/017 with data "k|n|" + the bytes; each is answered "OK", "!"
// when the printer refuses the file. getAnswer() runs it (once), blocks and gives the last answer.
package pamplona.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.JTextArea;

import pamplona.protocol.Answer;
import pamplona.protocol.Command;

public class UploadFlow {
	private static final int PACKET = 4096;
	private final Exchange x;
	private final RandomAccessFile file;
	private final long length;
	private final int total;
	private volatile int count;
	private Answer answer;

	public UploadFlow(InputStream in, OutputStream out, RandomAccessFile file, long length, int tries,
			int time_wak, int timeout, int time_between, JTextArea area, boolean simple, boolean debug) {
		this.x = new Exchange(in, out, area, tries, time_wak, timeout, time_between, simple, debug);
		this.file = file;
		this.length = length;
		this.total = (int) Math.max(1, (length + PACKET - 1) / PACKET);
	}

	public synchronized Answer getAnswer() {
		if (answer == null) {
			answer = run();
		}
		return answer;
	}

	private Answer run() {
		Answer a = Exchange.failed();
		try {
			x.log("Upload: " + total + " pacotes, " + length + " bytes");
			x.quiet = true;
			for (int k = 1; k <= total; k++) {
				byte[] head = (k + "|" + total + "|").getBytes();
				byte[] data = new byte[head.length + (int) Math.min(PACKET, length - (long) (k - 1) * PACKET)];
				System.arraycopy(head, 0, data, 0, head.length);
				file.readFully(data, head.length, data.length - head.length);
				if (!x.send(new Command("255", "017", data))) {
					return Exchange.failed();
				}
				a = x.answer();
				count = k;
				if (a.getCat() != 0 || a.getBuffItem(0).getValor().contains("!")) {
					x.log("Upload recusado");
					return a;
				}
			}
		} catch (IOException | RuntimeException e) {
			x.log("Erro no upload: " + e);
			return Exchange.failed();
		}
		x.log("Upload concluído");
		return a;
	}

	/** Packets sent so far. */
	public int getCount() { return count; }

	/** Packets in all. */
	public int getTotal() { return total; }

	/** Out of paper is reported through isPaperOut (and waits for endPaperOut) only when set. */
	public void setVerifyPaper(boolean verifyPaper) { x.verifyPaper = verifyPaper; }

	public boolean isPaperOut() { return x.paperOut; }

	public void endPaperOut() { x.paperOut = false; }

	public void interruptUp() { x.interrupted = true; }

	public void setValues(int tries, int time_wak, int timeout, int time_between, boolean simple, boolean debug) {
		x.set(tries, time_wak, timeout, time_between, simple, debug);
	}
}
