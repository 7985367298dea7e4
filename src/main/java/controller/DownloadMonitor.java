/*
 * Progress-window thread for a download: each second it samples the flow's count to show a rate
 * and applies changed global settings. On a global stop or the window's stop control it interrupts
 * the download and clears Main.stop. It ends when the task sets finished.
 */
package controller;

import javax.swing.WindowConstants;

import main.Main;

import utils.ProgressWindow;
import utils.FileUtils;

final class DownloadMonitor implements Runnable {
	private DownloadRequest owner;

	DownloadMonitor(DownloadRequest owner) {
		this.owner = owner;
	}

	public final void run() {
		ProgressWindow pw = new ProgressWindow();
		pw.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pw.setVisible(true);

		int ct1 = 0;
		int cti = 0;
		while (!owner.finished) {
			ct1 = owner.downloadFlow.getCount();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			cti = owner.downloadFlow.getCount();
			// The count difference times 4096, divided by 1000: a rise of 25 in one second shows
			// 102.
			pw.setMessage( Integer.toString(((cti - ct1) << 12) / 1000) + " kbytes/s");

			if (Main.update) {
				Main.update = false;
				owner.downloadFlow.setValues(
					Main.tries, Main.time_wak, Main.timeout, Main.simple, Main.debug);
			}

			FileUtils.poll();

			if (Main.stop || pw.isStopped()) {
				Main.stop = false;
				owner.downloadFlow.interruptDown();
				
				pw.finish();
				return;
			}
		}
		pw.finish();
	}
}
