/*
 * Programs a printer logo and the user header over a serial link through numbered protocol
 * commands. Callers build it and call startExecution. The runner thread then calls the send
 * methods in order (first block, any middle blocks, last block, end) and may then call
 * programUserInfo, while the watcher thread reads stopped and the current sendCommand. Each logo
 * send builds a zero-filled parameter array with two-digit page fields, takes the next global
 * sequence number wrapping from 255 to 0, and succeeds only when executeCommand gets a successful
 * answer of category 0.
 */
package app.logo;

import java.io.IOException;
import java.io.StringReader;

import javax.swing.JOptionPane;

import main.Main;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;

import utils.Html2Text;
import utils.FileUtils;

public class LogoProgrammer {
	private Thread runThread;
	Thread controlThread;
	SendCommand sendCommand;
	SerialComm serialComm;
	/**
	 * Volatile because the runner sets it while the watcher and isRunning read it from other
	 * threads.
	 */
	volatile boolean stopped;
	String imagePath;
	String imageWidth = "";
	String imageHeight = "";
	boolean interactive;
	String userText = "";
	boolean headerFlag = false;
	
	public LogoProgrammer(String image, boolean itf2, String text, boolean flag) {
		imagePath = image;
		stopped = false;
		// Always true here, so the runner opens a serial port and shows its prompts.
		interactive = true;
		userText = text;
		headerFlag = flag;
		controlThread = new Thread(new ExecutionController(this));
		controlThread.setName("Execution Controler");
	}
	
	public final boolean startExecution() {
		// Only the runner thread is started here; it starts the watcher itself.
		runThread = new Thread(new ExecutionRunner(this));
		runThread.setName("Execution Run");
		runThread.start();
		return true;
	}
	
	public final boolean sendFirstBlock(byte[] content, String width, String height, int pages) {
		byte[] param;
		int count;
		param = new byte[1024];
		// The prefix reads 0|01|NN| where NN is the total page count zero-padded (pages 3 gives
		// 03), followed by width, space, height, space. This prefix plus the dimensions is why the
		// runner's first page holds fewer than 1016 bytes.
		param[0] = 0x30;
		param[1] = '|';
		param[2] = 0x30;
		param[3] = 0x31;
		param[4] = '|';
		String tmp;
		byte[] tmp1;
		tmp = Integer.toString(pages);
		tmp1 = tmp.getBytes();
		if (tmp1.length == 1) {
			param[5] = 0x30;
			param[6] = tmp1[0];
		} else {
			param[5] = tmp1[0];
			param[6] = tmp1[1];
		}
		param[7] = '|';
		tmp1 = width.getBytes();
		// A two-digit value takes three bytes with its space and a three-digit value takes four,
		// so for 80x101 count ends at 15 and the content starts there.
		if (tmp1.length == 2) {
			param[8] = tmp1[0];
			param[9] = tmp1[1];
			param[10] = 0x20;
			count = 11;
		} else {
			param[8] = tmp1[0];
			param[9] = tmp1[1];
			param[10] = tmp1[2];
			param[11] = 0x20;
			count = 12;
		}
		tmp1 = height.getBytes();
		if (tmp1.length == 2) {
			param[count++] = tmp1[0];
			param[count++] = tmp1[1];
			param[count++] = 0x20;
		} else {
			param[count++] = tmp1[0];
			param[count++] = tmp1[1];
			param[count++] = tmp1[2];
			param[count++] = 0x20;
		}
		// Bytes past the content stay zero, since the array is always 1024 long.
		System.arraycopy(content, 0, param, count, content.length);
		Command cmd = new Command("255", "013", param);
		cmd.setTitulo("Programar Logomarca");
		cmd.setSeq(Main.seq);
		Main.seq++;
		if (Main.seq == 256) {
			Main.seq = 0;
		}
		if (executeCommand(cmd)) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean sendBlocks(byte[] content, int paginas) {
		// Pages run from 2 to paginas+1, and each carries paginas+2 as the total, counting the
		// first and last pages. Page i takes the 1016 bytes at offset (i-2)*1016.
		for (int i = 2; (paginas + 2) > i; i++) {
			byte[] param;
			param = new byte[1024];
			param[0] = 0x30;
			param[1] = '|';
			String tmp1;
			byte[] tmp2;
			tmp1 = Integer.toString(i);
			tmp2 = tmp1.getBytes();
			if (tmp2.length == 1) {
				param[2] = 0x30;
				param[3] = tmp2[0];
			} else {
				param[2] = tmp2[0];
				param[3] = tmp2[1];
			}
			param[4] = '|';
			tmp1 = Integer.toString((paginas + 2));
			tmp2 = tmp1.getBytes();
			if (tmp2.length == 1) {
				param[5] = 0x30;
				param[6] = tmp2[0];
			} else {
				param[5] = tmp2[0];
				param[6] = tmp2[1];
			}
			param[7] = '|';
			System.arraycopy(content, (i - 2) * 1016, param, 8, 1016);
			Command cmd = new Command("255", "013", param);
			cmd.setTitulo("Programar Logomarca");
			cmd.setSeq(Main.seq);
			Main.seq++;
			if (Main.seq == 256) {
				Main.seq = 0;
			}
			if (!executeCommand(cmd)) {
				return false;
			}
		}
		return true;
	}
	
	public final boolean sendLastBlock(byte[] content, int id) {
		byte[] param;
		param = new byte[1024];
		param[0] = 0x30;
		param[1] = '|';
		String tmp1;
		byte[] tmp2;
		// The last page's number equals the total page count, so id fills both fields.
		tmp1 = Integer.toString(id);
		tmp2 = tmp1.getBytes();
		if (tmp2.length == 1) {
			param[2] = 0x30;
			param[3] = tmp2[0];
		} else {
			param[2] = tmp2[0];
			param[3] = tmp2[1];
		}
		param[4] = '|';
		tmp1 = Integer.toString(id);
		tmp2 = tmp1.getBytes();
		if (tmp2.length == 1) {
			param[5] = 0x30;
			param[6] = tmp2[0];
		} else {
			param[5] = tmp2[0];
			param[6] = tmp2[1];
		}
		param[7] = '|';
		System.arraycopy(content, 0, param, 8, content.length);
		Command cmd = new Command("255", "013", param);
		cmd.setTitulo("Programar Logomarca");
		cmd.setSeq(Main.seq);
		Main.seq++;
		if (Main.seq == 256) {
			Main.seq = 0;
		}
		if (executeCommand(cmd)) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean sendLogoEnd(int id) {
		if (interactive) {
			// A cancel here returns false, which makes the runner disconnect and stop.
			if (JOptionPane.showConfirmDialog(null, "Confirma Logomarca?", "WinITFI2 RAT", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
				FileUtils.log("Cancelada Logomarca!");
				return false;
			}
		}
		byte[] param;
		// The end marker is the 10 bytes 1|NN|NN|1|, with both fields set to the total page count.
		param = new byte[10];
		param[0] = 0x31;
		param[1] = '|';
		String tmp1;
		byte[] tmp2;
		tmp1 = Integer.toString(id);
		tmp2 = tmp1.getBytes();
		if (tmp2.length == 1) {
			param[2] = 0x30;
			param[3] = tmp2[0];
		} else {
			param[2] = tmp2[0];
			param[3] = tmp2[1];
		}
		param[4] = '|';
		tmp1 = Integer.toString(id);
		tmp2 = tmp1.getBytes();
		if (tmp2.length == 1) {
			param[5] = 0x30;
			param[6] = tmp2[0];
		} else {
			param[5] = tmp2[0];
			param[6] = tmp2[1];
		}
		param[7] = '|';
		param[8] = 0x31;
		param[9] = '|';
		Command cmd = new Command("255", "013", param);
		cmd.setTitulo("Programar Logomarca");
		cmd.setSeq(Main.seq);
		Main.seq++;
		if (Main.seq == 256) {
			Main.seq = 0;
		}
		if (executeCommand(cmd)) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean programUserInfo(String usr, boolean flag) {
		Html2Text parser;
		String[] field;
		Command cmd;
		parser = new Html2Text();
		try {
			System.out.print(usr);
			parser.parseHtml(new StringReader(usr));
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		String res = parser.getText();
		//Remove a última quebra de linha, caso exista
		res = res.replaceAll("\n$", "");
		//Separa o texto em até 3 linhas; se houver menos de 3, divide em blocos
		//de 40, 40 e até 122 caracteres, descartando o que passar de 202.
		field = res.split("\n", 3);
		// The slices ignore newlines: a 50-character single line gives 40 characters, 10
		// characters and an empty third field.
		if (field.length < 3) {
			String[] field0 = new String[3];
			field0[0] = res.substring(0, Math.min(40, res.length()));
			field0[1] = res.substring(Math.min(40, res.length()), Math.min(80, res.length()));
			field0[2] = res.substring(Math.min(80, res.length()), Math.min(202, res.length()));
			field = field0;
		}
		String[] rts = {"Empty"};
		// Exactly three text fields are sent as the parameters of one user-information command.
		cmd = new Command("93", "0");
		cmd.setTitulo("Programar Informações do Usuário");
		for (int i = 0; i < field.length; i++) {
			cmd.addParameter(new Parameter(field[i]));
		}
		for (int i = 0; i < rts.length; i++) {
			cmd.addReturn(new Return(rts[i]));
		}
		if (executeCommand(cmd)) {
			int flg = 0;
			// The second parameter is the inverse of flag: true sends 0 and false sends 1.
			if (!flag) {
				flg = 1;
			}
			String[] file = {"0", Integer.toString(flg)};
			String[] rts1 = {"Empty"};
			// This header command is first sent with its first parameter 0, then resent with it
			// set to 1 after the user confirms.
			cmd = new Command("255", "015");
			cmd.setTitulo("Programa Cabeçalho");
			for (int i = 0; i < file.length; i++) {
				cmd.addParameter(new Parameter(file[i]));
			}
			for (int i = 0; i < rts1.length; i++) {
				cmd.addReturn(new Return(rts1[i]));
			}
			if (executeCommand(cmd)) {
				if (JOptionPane.showConfirmDialog(null, "Confirma Cabeçalho?", "WinITFI2 RAT", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
					FileUtils.log("Cancelada programação do Cabeçalho!");
					return false;
				}
				cmd.getParameter(0).setValor("1");
				if (!executeCommand(cmd)) {
					return false;
				}
			} else {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	private boolean executeCommand(Command cmd) {
		// A new SendCommand per call is kept in the field so the watcher thread can check paper
		// status and interrupt the exchange in progress.
		sendCommand = new SendCommand(serialComm.getInputStream(), serialComm.getOutputStream(), cmd, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
		Answer answer = sendCommand.getAnswer();
		if (answer.getSucesso() && answer.getCat() == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	public final boolean isRunning() {
		// Reports the inverse of stopped, which the runner sets when it finishes or a send fails.
		if (!stopped) {
			return true;
		} else {
			return false;
		}
	}
}
