/*
 * Watches a running logo transfer from its own thread, waking every 100 ms until the owner's
 * stopped flag is set. On each pass it handles an out-of-paper report from the current command and
 * pushes changed global timing settings into that command. It also polls the file utilities and
 * honours a global stop request. A cancel or a stop interrupts the command and returns without
 * writing the closing log lines.
 */
package app.logo;

import javax.swing.JOptionPane;

import main.Main;

import utils.FileUtils;

final class ExecutionController implements Runnable {
		private LogoProgrammer owner;
		
		
		ExecutionController(LogoProgrammer owner) {
			this.owner = owner;
		}
		
		@Override
		public void run() {
			// The closing banner is logged only when this loop ends because stopped became true,
			// not after either early return.
			while (!owner.stopped) {
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
				}
				if (owner.sendCommand != null) {
					if (owner.sendCommand.isPaperOut()) {
						if (JOptionPane.showConfirmDialog(null, "Impressora sem papel\nTroque o rolo e pressione OK para continuar\n ou Cancelar para encerrar", "Aviso", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {
							if (owner.sendCommand != null) {
								owner.sendCommand.interruptComm();
							}
							return;
						} else {
							if (owner.sendCommand != null) {
								owner.sendCommand.endPaperOut();
							}
						}
					}
				}
				// An update raised before the first command is sent waits until that command exists.
				if (Main.update && owner.sendCommand != null) {
					Main.update = false;
					owner.sendCommand.setValues(Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.simple, Main.debug);
				}
				FileUtils.poll();
				if (Main.stop) {
					Main.stop = false;
					if (owner.sendCommand != null) {
						owner.sendCommand.interruptComm();
					}
					return;
				}
			}
			FileUtils.log("-------------------------------------------------");
			FileUtils.log("Encerrando a programação da Logomarca");
			FileUtils.log("-------------------------------------------------");
		}
	}
