// Stand-in for the maker's comm library pamplona: the frame exchange shared by SendCommand,
// SendStatus, DownloadFlow and UploadFlow, written from their callers and the wire protocol whose
// frames protocol.Frame builds and engine.SerialReader and engine.PrinterLink read.
package pamplona.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

import pamplona.protocol.Answer;
import pamplona.protocol.Command;

class Exchange {
	private final InputStream in;
	private final OutputStream out;
	private final JTextArea area;
	volatile int tries, wak, timeout, between;
	volatile boolean simple, debug;
	volatile boolean paperOut, interrupted, verifyPaper;
	// transfer packets: their sending and OK are logged only when debug
	boolean quiet;
	// the last answer frame
	int cat, ret;
	byte[] data = new byte[0];

	Exchange(InputStream in, OutputStream out, JTextArea area, int tries, int wak, int timeout,
			int between, boolean simple, boolean debug) {
		this.in = in;
		this.out = out;
		this.area = area;
		set(tries, wak, timeout, between, simple, debug);
	}

	final void set(int tries, int wak, int timeout, int between, boolean simple, boolean debug) {
		this.tries = tries;
		this.wak = wak;
		this.timeout = timeout;
		this.between = between;
		this.simple = simple;
		this.debug = debug;
	}

	/** The last answer, its data split at '|'. */
	Answer answer() {
		return new Answer(true, cat, ret, text(data));
	}

	static Answer failed() {
		return new Answer(false, 0, 0, "");
	}

	/** send, waiting for the answer as long as all the tries would take. */
	boolean send(Command c) {
		return send(c, (long) timeout * Math.max(1, tries));
	}

	/**
	 * Sends the command until the printer ACKs it (busy and out of paper resend without counting
	 * a try), then reads its answer frame, waiting up to answerWait ms for it to start. True when
	 * a valid answer frame came.
	 */
	boolean send(Command c, long answerWait) {
		try {
			if (simple && (!quiet || debug)) log("Comando - " + c);
			for (int n = 0; n < tries && !interrupted;) {
				while (in.available() > 0) in.read(new byte[in.available()]);
				out.write(0x16);
				out.flush();
				byte[] syn = readN(2, timeout);
				byte[] f = c.toFrame(syn != null && syn[0] == 0x16 ? syn[1] & 0xFF : -1);
				if (debug) log("> " + hex(f, 32));
				out.write(f);
				out.flush();
				byte[] b = readN(1, timeout);
				if (b != null && b[0] == 0x06) {
					if (debug) log("Comando aceito");
					pause(between);
					return readAnswer(answerWait);
				}
				if (b != null && (b[0] == 0x11 || b[0] == 0x15)) {
					byte[] st = readN(5, timeout);
					int reason = st == null ? 0 : st[1];
					if (b[0] == 0x11 && reason == 1 && verifyPaper) {
						if (simple) log("Impressora sem papel");
						paperOut = true;
						while (paperOut && !interrupted) pause(100);
						continue;
					}
					if (b[0] == 0x11) {
						if (simple) log(reason == 1 ? "Impressora sem papel" : "Impressora ocupada");
						pause(wak);
						continue;
					}
					if (simple) log("Comando recusado (" + reason + ")");
					if (reason != 1) return false;
				} else if (simple) {
					log(b == null ? "Sem resposta" : "Resposta inválida");
				}
				n++;
				pause(wak);
			}
			if (simple) log(interrupted ? "Comunicação interrompida" : "Impressora não responde");
		} catch (IOException | RuntimeException e) {
			log("Erro na comunicação: " + e);
		}
		return false;
	}

	// 01|seq|cat|ret|f1|f2|f3|mode|ctx|LSB|MSB|data|chk
	private boolean readAnswer(long answerWait) throws IOException {
		byte[] b;
		do {
			b = readN(1, answerWait);
		} while (b != null && b[0] != 0x01);
		byte[] h = b == null ? null : readN(10, timeout);
		byte[] d = h == null ? null : readN((h[8] & 0xFF) + 256 * (h[9] & 0xFF), timeout);
		byte[] chk = d == null ? null : readN(1, timeout);
		if (chk == null) {
			if (simple) log("Impressora não retornou");
			return false;
		}
		int sum = 0;
		for (byte x : h) sum += x & 0xFF;
		for (byte x : d) sum += x & 0xFF;
		if ((sum & 0xFF) != (chk[0] & 0xFF)) {
			if (simple) log("Checksum do retorno inválido");
			return false;
		}
		cat = h[1] & 0xFF;
		ret = h[2] & 0xFF;
		data = d;
		if (debug) log("< " + hex(h, 10) + " (" + d.length + " bytes)");
		if (simple && (cat != 0 || !quiet || debug)) log(cat == 0 ? "Retorno OK" : "Retorno: erro " + cat + "/" + ret);
		return true;
	}

	/** n bytes, or null when they do not all come within ms of silence (or on interrupt). */
	private byte[] readN(int n, long ms) throws IOException {
		byte[] b = new byte[n];
		int got = 0;
		long end = System.currentTimeMillis() + ms;
		while (got < n) {
			int a = in.available();
			if (a > 0) {
				got += in.read(b, got, Math.min(a, n - got));
				end = System.currentTimeMillis() + ms;
			} else if (interrupted || System.currentTimeMillis() > end) {
				return null;
			} else {
				pause(5);
			}
		}
		return b;
	}

	void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}

	void log(String s) {
		if (area != null) area.append(s + "\n");
	}

	static String text(byte[] b) {
		StringBuilder s = new StringBuilder();
		for (byte x : b) s.append((char) (x & 0xFF));
		return s.toString();
	}

	static String hex(byte[] b, int max) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < b.length && i < max; i++) s.append(String.format("%02X ", b[i] & 0xFF));
		return b.length > max ? s + "..." : s.toString().trim();
	}
}
