package utils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import main.Main;

import org.apache.log4j.Logger;

import protocol.Frame;

// Saida de texto em Main.areaOut e conversoes usadas pelo programa.
// A saida pode ser chamada de qualquer thread; sem janela (testes) nada e mostrado.
public final class FileUtils {

	private static final Logger logger = Logger.getLogger(FileUtils.class);

	private FileUtils() {
	}

	// Acrescenta uma linha a saida.
	public static void log(String text) {
		logInline(text + "\n");
	}

	// Acrescenta texto sem quebra de linha.
	public static void logInline(String text) {
		if (Main.areaOut != null)
			Main.areaOut.append(text);
	}

	public static void logError(String text) {
		logger.error(text);
		log(text);
	}

	// Termina a linha corrente da saida, se houver uma aberta.
	public static void refresh() {
		if (Main.areaOut != null) {
			String text = Main.areaOut.getText();
			if (!text.isEmpty() && !text.endsWith("\n"))
				Main.areaOut.append("\n");
		}
	}

	// Mantem a saida rolada ate o fim.
	public static void poll() {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				if (Main.areaOut != null)
					Main.areaOut.setCaretPosition(Main.areaOut.getDocument().getLength());
			}
		});
	}

	public static void clearLog() {
		if (Main.areaOut != null)
			Main.areaOut.setText("");
	}

	// Esvazia a fila de comandos (Main.areaIn).
	public static void resetOutput() {
		if (Main.areaIn != null) {
			Main.areaIn.removeAll();
			Main.areaIn.revalidate();
			Main.areaIn.repaint();
		}
	}

	// "AB" -> "41 42"
	public static String textToHex(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			if (i > 0)
				sb.append(' ');
			sb.append(String.format("%02x", (int) text.charAt(i)));
		}
		return sb.toString();
	}

	// mode 1 completa a esquerda, outro valor a direita.
	public static String padString(String text, String pad, int length, int mode) {
		StringBuilder sb = new StringBuilder(text);
		while (sb.length() < length) {
			if (mode == 1)
				sb.insert(0, pad);
			else
				sb.append(pad);
		}
		return sb.toString();
	}

	// Texto dos parametros do frame (02 seq cmd ext LSB MSB dados checksum), '|' vira espaco.
	public static String toText(int[] frame) {
		int size = frame[4] + 256 * frame[5];
		StringBuilder sb = new StringBuilder();
		for (int i = 6; i < 6 + size; i++)
			sb.append(frame[i] == '|' ? ' ' : (char) frame[i]);
		if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ' ')
			sb.setLength(sb.length() - 1);
		return sb.toString();
	}

	// Avanca um dia a data ddMMyyyy do parametro index, no proprio frame (cada rodada
	// soma mais um dia), e refaz o checksum; o tamanho nao muda. Se nao for data, nada muda.
	public static Frame replaceField(Frame frame, int index, String type) {
		int[] bytes = frame.toIntArray();
		int start = 6;
		for (int field = 0; field < index; start++)
			if (bytes[start] == '|')
				field++;
		StringBuilder old = new StringBuilder();
		for (int i = start; bytes[i] != '|'; i++)
			old.append((char) bytes[i]);
		String text = old.toString();
		if (!text.matches("[0-9]{8}"))
			return frame;
		int day = Integer.parseInt(text.substring(0, 2));
		int month = Integer.parseInt(text.substring(2, 4));
		int year = Integer.parseInt(text.substring(4));
		if (day < 1 || day > 31 || month < 1 || month > 12 || year < 1)
			return frame;
		// Gregoriano em todos os anos, sem fuso; um dia alem do fim do mes vale o ultimo dia.
		GregorianCalendar calendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
		calendar.setGregorianChange(new Date(Long.MIN_VALUE));
		calendar.clear();
		calendar.set(year, month - 1, 1);
		calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		SimpleDateFormat format = new SimpleDateFormat("ddMMyyyy");
		format.setCalendar(calendar);
		String date = format.format(calendar.getTime());
		if (date.length() != old.length())
			return frame;
		for (int i = 0; i < date.length(); i++)
			frame.setByte(start + i, date.charAt(i));
		frame.setChecksum();
		return frame;
	}

	public static String formatDate(long time) {
		return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(time));
	}

	public static boolean fileExists(String path) {
		return new File(path).exists();
	}

	// Extensao apos o ultimo '.', como esta; null se nao houver.
	public static String getExtension(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot > 0 && dot < name.length() - 1 ? name.substring(dot + 1) : null;
	}

	public static String encode(String text) {
		return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.ISO_8859_1));
	}
}
