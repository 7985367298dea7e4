// Stand-in for the maker's comm library pamplona: one serial port opened through gnu.io
// (nrjavaserial), written from its callers. The constructor opens the port; when it cannot, the
// streams are null and every exchange over them fails.
package pamplona.comm;

import gnu.io.CommPortIdentifier;
import gnu.io.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;

public class SerialComm {
	private SerialPort port;
	private InputStream in;
	private OutputStream out;

	public SerialComm(String portName, int speed) {
		try {
			port = (SerialPort) CommPortIdentifier.getPortIdentifier(portName).open("WinITFI2", 2000);
			port.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
			in = port.getInputStream();
			out = port.getOutputStream();
		} catch (Exception e) {
			disconnect();
		}
	}

	public InputStream getInputStream() { return in; }

	public OutputStream getOutputStream() { return out; }

	public void disconnect() {
		if (port != null) {
			port.close();
			port = null;
		}
	}
}
