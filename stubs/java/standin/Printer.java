/*
 * Printer stand-in: a plain replacement for the fiscal printer device (not the printer rebuilt).
 * It answers the wire protocol whose frames protocol.Frame builds and engine.SerialReader and
 * engine.PrinterLink read, on a serial line (a socat pty, see stubs/printer.sh) or on any pair of
 * streams, from its own clock and state.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class Printer {

	/** cmd number of AJUSTAR RELÓGIO in the catalogue: its first parameter must be a date ddMMyyyy. */
	public static final int AJUSTAR_RELOGIO = 35;
	public static final int PACKET = 4096;
	private static final String CS = "ISO-8859-1";
	private static KeyPair keys;

	private final DataInputStream in;
	private final OutputStream out;

	// what the next N command frames get instead of an answer
	public volatile int busy, paper, silent;
	public volatile int answerDelay = 200;
	// state, read by tests
	public int seq = 0;
	public long clockOffset = 0;
	public boolean dst = TimeZone.getDefault().inDaylightTime(new Date());
	public int cro = 1;
	public String brand = "STANDIN", model = "ECF-IF SIM", serial = "SI0101000000000042";
	public String[] userInfo = { "LOJA EXEMPLO LTDA", "RUA DAS FLORES, 100", "CENTRO - CIDADE" };
	public String[] header;
	public String headerFlag;
	public final List<byte[]> logoPages = new ArrayList<byte[]>();
	public boolean logoConfirmed;
	public int registerState = 0;
	public String urlBase;
	public byte[] download = new byte[0];
	public final ByteArrayOutputStream upload = new ByteArrayOutputStream();
	public boolean uploadRefused;
	/** every command frame answered: "ccc/eee data" (data as ISO-8859-1 text) */
	public final List<String> log = Collections.synchronizedList(new ArrayList<String>());

	public Printer(InputStream in, OutputStream out) {
		this.in = new DataInputStream(new BufferedInputStream(in));
		this.out = out;
		keys();
	}

	public static synchronized KeyPair keys() {
		if (keys == null) {
			try {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(1024);
				keys = g.generateKeyPair();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}
		return keys;
	}

	public static PrivateKey privateKey() {
		return keys().getPrivate();
	}

	/** Serves frames until the line closes. */
	public void serve() {
		try {
			while (true) {
				int b = in.readUnsignedByte();
				if (b == 0x16) {
					out.write(new byte[] { 0x16, (byte) seq });
					out.flush();
				} else if (b == 0x02) {
					frame();
				}
			}
		} catch (IOException e) {
			// line closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private void frame() throws IOException, InterruptedException {
		int[] h = new int[5];
		int sum = 0;
		for (int i = 0; i < 5; i++)
			sum += h[i] = in.readUnsignedByte();
		byte[] data = new byte[h[3] + 256 * h[4]];
		in.readFully(data);
		for (byte d : data)
			sum += d & 0xFF;
		int chk = in.readUnsignedByte();
		int s = h[0], cmd = h[1], ext = h[2];
		seq = (s + 1) & 0xFF;
		if (silent > 0) {
			silent--;
		} else if (busy > 0) {
			busy--;
			status(0x11, s, 0);
		} else if (paper > 0) {
			paper--;
			status(0x11, s, 1);
		} else if ((sum & 0xFF) != chk) {
			status(0x15, s, 1);
		} else if (cmd == 0) {
			status(0x15, s, 3);
		} else {
			log.add(String.format("%03d/%03d ", cmd, ext) + new String(data, CS));
			out.write(0x06);
			out.flush();
			Thread.sleep(answerDelay);
			answer(s, cmd, ext, data);
		}
	}

	private void status(int kind, int s, int reason) throws IOException {
		out.write(new byte[] { (byte) kind, (byte) s, (byte) reason, 0, 0, (byte) (s + reason) });
		out.flush();
	}

	private void answer(int s, int cmd, int ext, byte[] data) throws IOException {
		String text = new String(data, CS);
		String[] p = text.split("\\|", -1);
		int cat = 0, ret = 0;
		Object res = null;
		if (cmd == 26) {
			res = capture(num(p[0]), p.length > 1 ? num(p[1]) : -1);
			if (res == null) {
				cat = 1;
				ret = 1;
			}
		} else if (cmd == 93) {
			userInfo = new String[] { param(p, 0), param(p, 1), param(p, 2) };
		} else if (cmd == 255 && ext == 15) {
			headerFlag = param(p, 1);
			if ("1".equals(p[0]))
				header = userInfo.clone();
		} else if (cmd == 255 && ext == 13) {
			if (data[0] == '1') {
				logoConfirmed = true;
			} else {
				if (text.startsWith("0|01|"))
					logoPages.clear();
				logoPages.add(data);
			}
		} else if (cmd == 255 && ext == 16) {
			res = config(text.endsWith("|") ? text.substring(0, text.length() - 1) : text);
		} else if (cmd == 255 && ext == 17) {
			res = upload(data);
		} else if (cmd == 255 && ext == 18) {
			int k = num(p[0]);
			int n = (download.length + PACKET - 1) / PACKET;
			if (k < 1 || k > n) {
				cat = 1;
				ret = 1;
			} else {
				res = Arrays.copyOfRange(download, (k - 1) * PACKET, Math.min(download.length, k * PACKET));
			}
		} else if ((cmd >= 102 && cmd <= 105) || (cmd >= 140 && cmd <= 144) || cmd == 150) {
			download = prepare(cmd, text);
			res = (download.length + PACKET - 1) / PACKET + "|" + download.length + "|";
		} else if (cmd == AJUSTAR_RELOGIO) {
			Date d = parse("ddMMyyyyHHmmss", param(p, 0) + param(p, 1));
			if (parse("ddMMyyyy", param(p, 0)) == null) {
				cat = 1;
				ret = 2;
			} else if (d != null) {
				clockOffset = d.getTime() - System.currentTimeMillis();
			}
		}
		byte[] d = res instanceof byte[] ? (byte[]) res : res == null ? new byte[0] : res.toString().getBytes(CS);
		byte[] f = new byte[12 + d.length];
		f[0] = 0x01;
		f[1] = (byte) s;
		f[2] = (byte) cat;
		f[3] = (byte) ret;
		f[9] = (byte) (d.length % 256);
		f[10] = (byte) (d.length / 256);
		System.arraycopy(d, 0, f, 11, d.length);
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++)
			sum += f[i] & 0xFF;
		f[f.length - 1] = (byte) sum;
		out.write(f);
		out.flush();
	}

	/** 026/000 Captura de Dados: the value of (group, index) followed by '|', null when unknown. */
	private String capture(int group, int index) {
		String v = null;
		if (group == 9)
			v = new SimpleDateFormat("ddMMyyyyHHmmss").format(now()) + (dst ? "V" : " ");
		else if (group == 1 && index == 3)
			v = String.valueOf(cro);
		else if (group == 15 && index == 1)
			v = brand;
		else if (group == 15 && index == 2)
			v = model;
		else if (group == 15 && index == 4)
			v = serial;
		else if (group == 15 && index >= 15 && index <= 17)
			v = userInfo[index - 15];
		else if (group == 15 && index == 20)
			v = hex(keys().getPublic().getEncoded());
		return v == null ? null : v + "|";
	}

	/**
	 * 255/016: the communication board's JSON objects. ConfigInit (manual mode) registers too, as
	 * a board told its urlBase would: EcfConfigurator's manual path waits for state 2 and sends no
	 * RegisterPack.
	 */
	private String config(String json) {
		if (json.contains("pamplona.model.RegisterStatus"))
			return registerState + "|";
		if (json.contains("pamplona.model.RegisterPack") || json.contains("pamplona.model.ConfigInit")) {
			registerState = 2;
			if (json.contains("urlBase\":\""))
				urlBase = json.split("urlBase\":\"")[1].split("\"")[0];
		}
		return "OK|";
	}

	/** 255/017: packet k of n, "k|n|" then the raw bytes. */
	private String upload(byte[] data) throws IOException {
		int a = 0, b;
		while (data[a] != '|')
			a++;
		b = a + 1;
		while (data[b] != '|')
			b++;
		int k = num(new String(data, 0, a, CS)), n = num(new String(data, a + 1, b - a - 1, CS));
		if (k <= 1)
			upload.reset();
		upload.write(data, b + 1, data.length - b - 1);
		uploadRefused = k >= n && upload.size() == 0;
		return uploadRefused ? "!|" : "OK|";
	}

	/** The content a download request gets: the same bytes for the same request. */
	private byte[] prepare(int cmd, String params) throws IOException {
		String req = cmd + "|" + params;
		if (cmd == 150) {
			String[] p = params.split("\\|", -1);
			return ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<CFe><infCFe modo=\"" + param(p, 0) + "\" inicio=\""
					+ param(p, 1) + "\" fim=\"" + param(p, 2) + "\"><ide><nserie>" + serial
					+ "</nserie></ide><total><vCFe>10.00</vCFe></total></infCFe></CFe>\n").getBytes(CS);
		}
		if (cmd >= 140) {
			StringBuilder sb = new StringBuilder("LEITURA REMOTA " + cmd + "\r\nECF: " + serial + "\r\nPARAMETROS: " + params + "\r\n");
			for (int i = 1; i <= 40; i++)
				sb.append(String.format("REGISTRO %03d %08X\r\n", i, (req + i).hashCode()));
			return (sb + "\0").getBytes(CS);
		}
		// some 100 kbytes: a transfer of a few seconds, long enough to watch and stop
		int seed = req.hashCode();
		byte[] b = new byte[24 * PACKET + 1000 + (seed & 0x3FF)];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) (i * 31 + seed + (i >> 8));
		return b;
	}

	private Date now() {
		return new Date(System.currentTimeMillis() + clockOffset);
	}

	private static Date parse(String pattern, String s) {
		SimpleDateFormat f = new SimpleDateFormat(pattern);
		f.setLenient(false);
		try {
			return s.length() == pattern.length() && s.matches("\\d+") ? f.parse(s) : null;
		} catch (java.text.ParseException e) {
			return null;
		}
	}

	private static String param(String[] p, int i) {
		return i < p.length ? p[i] : "";
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b)
			sb.append(String.format("%02X", x & 0xFF));
		return sb.toString();
	}

	/** Opens the serial device file (e.g. /tmp/ttyV1) for reading and writing. */
	public static Printer open(String path) throws IOException {
		return new Printer(new FileInputStream(path), new FileOutputStream(path));
	}

	/** Printer path [--busy N] [--paper N] [--silent N] */
	public static void main(String[] args) throws IOException {
		Printer p = open(args[0]);
		for (int i = 1; i + 1 < args.length; i += 2) {
			int n = Integer.parseInt(args[i + 1]);
			if (args[i].equals("--busy"))
				p.busy = n;
			else if (args[i].equals("--paper"))
				p.paper = n;
			else if (args[i].equals("--silent"))
				p.silent = n;
		}
		System.out.println("Impressora simulada em " + args[0]);
		p.serve();
	}
}
