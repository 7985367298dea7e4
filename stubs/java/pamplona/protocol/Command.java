// Stand-in for the maker's comm library pamplona: one printer command, written from its callers.
// Built with a byte[], those bytes are the frame's data as they are; otherwise the data is each
// parameter's bytes followed by '|' (a parameter titled HEXA carries hex byte text, as
// protocol.Frame.fillFrame builds it).
package pamplona.protocol;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class Command {
	private String tipo = "";
	private String titulo = "";
	private String cmd = "";
	private String ext = "";
	private String desc;
	private String brs;
	private int seq;
	private byte[] data;
	private final List<Parameter> parameters = new ArrayList<Parameter>();
	private final List<Return> returns = new ArrayList<Return>();

	public Command() {
	}

	public Command(String cmd, String ext) {
		this.cmd = cmd;
		this.ext = ext;
	}

	public Command(String cmd, String ext, byte[] data) {
		this(cmd, ext);
		this.data = data;
	}

	public void setTipo(String tipo) { this.tipo = tipo; }
	public String getTipo() { return tipo; }
	public void setTitulo(String titulo) { this.titulo = titulo; }
	public void setCmd(String cmd) { this.cmd = cmd; }
	public void setExt(String ext) { this.ext = ext; }
	public void setDesc(String desc) { this.desc = desc; }
	public void setBrs(String brs) { this.brs = brs; }
	public void setSeq(int seq) { this.seq = seq; }

	public void addParameter(Parameter p) { parameters.add(p); }
	public Parameter getParameter(int i) { return parameters.get(i); }
	public void addReturn(Return r) { returns.add(r); }

	@Override
	public String toString() { return titulo != null && !titulo.isEmpty() ? titulo : cmd + "/" + ext; }

	/**
	 * The command frame 02|seq|cmd|ext|LSB|MSB|data|checksum, built from the current parameter
	 * values; seq < 0 uses the one set by setSeq. Bad hex in a HEXA parameter throws
	 * NumberFormatException.
	 */
	public byte[] toFrame(int seq) {
		byte[] d = data != null ? data : paramBytes();
		byte[] f = new byte[d.length + 7];
		f[0] = 0x02;
		f[1] = (byte) (seq < 0 ? this.seq : seq);
		f[2] = (byte) number(cmd);
		f[3] = (byte) number(ext);
		f[4] = (byte) (d.length % 256);
		f[5] = (byte) (d.length / 256);
		System.arraycopy(d, 0, f, 6, d.length);
		int sum = 0;
		for (int i = 1; i < f.length - 1; i++) {
			sum += f[i] & 0xFF;
		}
		f[f.length - 1] = (byte) sum;
		return f;
	}

	private byte[] paramBytes() {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (Parameter p : parameters) {
			String v = p.valor == null ? "" : p.valor;
			if (p.titulo != null && p.titulo.contains("HEXA")) {
				for (String h : v.replaceAll("\r\n", " ").replaceAll("\\|", "").split(" ")) {
					b.write(Integer.parseInt(h, 16));
				}
			} else {
				for (int k = 0; k < v.length(); k++) {
					b.write(v.charAt(k));
				}
			}
			b.write('|');
		}
		return b.toByteArray();
	}

	// "026" -> 26; an empty or non-numeric code is 0
	private static int number(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
