package protocol;

import java.util.ArrayList;
import java.util.List;

// Fila de frames prontos para envio, um por comando validado, com seus scripts.
public class CommandSender {

	private List frames = new ArrayList();
	private List scripts = new ArrayList();

	// Monta o frame 02|seq|cmd|ext|LSB|MSB|dados|checksum; false quando um parametro e invalido.
	public boolean validate(CommandComp command, int seq) {
		Frame frame = new Frame();
		frame.setCmd(command.getTitulo());
		frame.setTitle(command.getTitulo());
		frame.setExt(command.getExt());
		frame.setDesc(command.getDesc());
		frame.addByte(2);
		frame.addByte(seq);
		frame.addByte(toNumber(command.getCmd()));
		frame.addByte(toNumber(command.getExt()));
		if (!frame.fillFrame(command.getTitulo(), command.getAllPrm())) {
			return false;
		}
		frame.appendChecksum();
		frames.add(frame);
		scripts.add(new CommandScript(command));
		return true;
	}

	// "026" -> 26; vazio ou nao numerico -> 0.
	private static int toNumber(String code) {
		try {
			return Integer.parseInt(code.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// Os frames montados, ou null enquanto nao houver nenhum.
	public List getData() {
		return frames.isEmpty() ? null : frames;
	}

	public int size() {
		return frames.size();
	}

	public Frame getFrame(int i) {
		return (Frame) frames.get(i);
	}

	public CommandScript getScript(int i) {
		return (CommandScript) scripts.get(i);
	}
}
