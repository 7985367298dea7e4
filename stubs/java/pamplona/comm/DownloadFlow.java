// Stand-in for the maker's comm library pamplona: a download, written from its callers. Sends the
// request Command (answer "npackets|nbytes|"), then asks 255/018 for packets 1..n and writes each
// (at most 4096 bytes, nbytes in all) to the file. getAnswer() runs it (once) and blocks.
package pamplona.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import javax.swing.JTextArea;

import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;

public class DownloadFlow {
	private static final int PACKET = 4096;
	private final Exchange x;
	private final Command command;
	private final RandomAccessFile file;
	private final long requestWait;
	private volatile int count;
	private Answer answer;

	/**
	 * requestWait: the longest wait (ms) for the request's answer, while the printer prepares the
	 * content; pause: ms between an ACK and reading its answer.
	 */
	public DownloadFlow(InputStream in, OutputStream out, Command command, RandomAccessFile file,
			int tries, int time_wak, int timeout, JTextArea area, boolean simple, boolean debug,
			int requestWait, int pause) {
		this.x = new Exchange(in, out, area, tries, time_wak, timeout, pause, simple, debug);
		this.command = command;
		this.file = file;
		this.requestWait = requestWait;
	}

	public synchronized Answer getAnswer() {
		if (answer == null) {
			answer = run();
		}
		return answer;
	}

	private Answer run() {
		if (!x.send(command, requestWait) || x.cat != 0) {
			return Exchange.failed();
		}
		Answer request = x.answer();
		try {
			int n = Integer.parseInt(request.getBuffItem(0).getValor().trim());
			long left = Long.parseLong(request.getBuffItem(1).getValor().trim());
			x.log("Download: " + n + " pacotes, " + left + " bytes");
			x.quiet = true;
			for (int k = 1; k <= n; k++) {
				Command c = new Command("255", "018");
				c.addParameter(new Parameter(Integer.toString(k)));
				if (!x.send(c) || x.cat != 0) {
					return Exchange.failed();
				}
				int len = (int) Math.min(Math.min(x.data.length, PACKET), left);
				file.write(x.data, 0, len);
				left -= len;
				count = k;
			}
		} catch (IOException | RuntimeException e) {
			x.log("Erro no download: " + e);
			return Exchange.failed();
		}
		x.log("Download concluído");
		return request;
	}

	/** Packets received so far. */
	public int getCount() { return count; }

	public void interruptDown() { x.interrupted = true; }

	public void setValues(int tries, int time_wak, int timeout, boolean simple, boolean debug) {
		x.set(tries, time_wak, timeout, x.between, simple, debug);
	}
}
