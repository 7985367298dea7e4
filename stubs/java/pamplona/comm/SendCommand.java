// Stand-in for the maker's comm library pamplona: sends one Command and reads its answer, written
// from its callers. getAnswer() runs the exchange (once) and blocks; a monitor thread may watch
// isPaperOut()/endPaperOut(), interruptComm() and setValues() meanwhile.
package pamplona.comm;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

import pamplona.protocol.Answer;
import pamplona.protocol.Command;

public class SendCommand {
	private final Exchange x;
	private final Command command;
	private Answer answer;

	public SendCommand(InputStream in, OutputStream out, Command command, int tries, int time_wak,
			int timeout, int time_between, JTextArea area, boolean simple, boolean debug) {
		this.x = new Exchange(in, out, area, tries, time_wak, timeout, time_between, simple, debug);
		this.x.verifyPaper = true;
		this.command = command;
	}

	public synchronized Answer getAnswer() {
		if (answer == null) {
			answer = x.send(command) ? x.answer() : Exchange.failed();
		}
		return answer;
	}

	public boolean isPaperOut() { return x.paperOut; }

	/** Paper replaced: the command is sent again. */
	public void endPaperOut() { x.paperOut = false; }

	public void interruptComm() { x.interrupted = true; }

	public void setValues(int tries, int time_wak, int timeout, int time_between, boolean simple, boolean debug) {
		x.set(tries, time_wak, timeout, time_between, simple, debug);
	}
}
