// Stand-in for the maker's comm library pamplona: asks the printer (255/018) for one packet of the
// last download request, written from its callers. Mode "UNICO" is the one packet; format "HEX"
// answers the packet's bytes as hex text (item 0), any other format as their text.
package pamplona.comm;

import java.io.InputStream;
import java.io.OutputStream;

import javax.swing.JTextArea;

import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;

public class SendStatus {
	private final Exchange x;
	private final int packet;
	private final String format;
	private Answer answer;

	public SendStatus(InputStream in, OutputStream out, int packet, String mode, String format,
			JTextArea area, int tries, int time_wak, int timeout, boolean simple, boolean debug) {
		this.x = new Exchange(in, out, area, tries, time_wak, timeout, 0, simple, debug);
		this.packet = packet;
		this.format = format;
	}

	public synchronized Answer getAnswer() {
		if (answer == null) {
			Command c = new Command("255", "018");
			c.addParameter(new Parameter(Integer.toString(packet)));
			if (!x.send(c)) {
				answer = Exchange.failed();
			} else if ("HEX".equals(format)) {
				answer = new Answer(true, x.cat, x.ret, Exchange.hex(x.data, Integer.MAX_VALUE));
			} else {
				answer = x.answer();
			}
		}
		return answer;
	}
}
