/*
 * Runs a session's Python script on its own thread: it opens the serial link, routes the
 * interpreter's stdout and stderr through a pipe whose reader is stored on the session, and
 * exposes the task and the link to the script. It starts the session's control thread before
 * executing the script. After the script ends or a caught failure, it disconnects serial and
 * finishes the session.
 */
package controller;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.swing.JOptionPane;

import main.Main;

import org.python.core.PyException;
import org.python.util.PythonInterpreter;

import pamplona.comm.SerialComm;

import utils.FileUtils;

final class ScriptTask implements Runnable {

	private ScriptRunner session;

	ScriptTask(ScriptRunner session) {
		this.session = session;
	}

	@Override
	public final void run() {
		session.serialComm = new SerialComm(Main.portName, Main.speed);

		// connect piped reader and writer
		PipedWriter writer = new PipedWriter();
		try {
			// If the pipe cannot connect, the interpreter is never created; serial is closed and
			// the session finished at once.
			session.outputReader = new PipedReader(writer);
		} catch (IOException e) {
			FileUtils.log("Erro " + e);
			session.serialComm.disconnect();
			ScriptRunner.finish(session, true);
			return;
		}

		try {
			session.interpreter = new PythonInterpreter();
			session.interpreter.setOut(writer);
			session.interpreter.setErr(writer);
			// objetos expostos ao script Python
			session.interpreter.set("this", this);
			session.interpreter.set("serialComm", session.serialComm);
			session.controlThread.start();
			session.interpreter.exec(session.script);
			// Pauses once for 50 ms if piped output is still unread.
			if (session.outputReader.ready()) {
				try {
					Thread.sleep(50);
				} catch (InterruptedException e) {
				}
			}

		} catch (PyException pe) {
			// With Main.stop set, the PyException counts as a user interruption and gets only a
			// 200 ms pause; otherwise its message and stack trace appear in a dialog.
			if (Main.stop) {
				// execucao interrompida pelo usuario
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			} else {
				StringWriter buffer = new StringWriter();
				PrintWriter pw = new PrintWriter(buffer);
				pe.printStackTrace(pw);
				JOptionPane.showMessageDialog(Main.areaOut, pe.getMessage() + "\n" + buffer.toString(), "WinITFI2 RAT",
						JOptionPane.INFORMATION_MESSAGE);
			}
		} catch (IOException ioe) {
		}

		session.serialComm.disconnect();
		ScriptRunner.finish(session, true);
	}// run()
}// ScriptTask
