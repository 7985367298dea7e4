/*
 * Download thread body: opens the port from global settings when none was supplied and takes a
 * device-built name when no path was given. It recreates the file, runs the DownloadFlow into it
 * and starts the progress monitor. Afterwards it trims remote-access output, disconnects the port
 * when ownsComm is set, and sets finished.
 */
package controller;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import main.Main;

import pamplona.comm.DownloadFlow;
import pamplona.comm.SerialComm;

import utils.FileUtils;

final class DownloadTask implements Runnable {
	private DownloadRequest owner;

	DownloadTask(DownloadRequest owner) {
		this.owner = owner;
	}

	public final void run() {
		RandomAccessFile raf = null;
		int de;
		File file;	

		if(owner.serialComm == null)
			owner.serialComm = new SerialComm(Main.portName,
								Main.speed);
		if(owner.filePath.isEmpty())
			owner.filePath = owner.buildFileName(owner.serialComm);
		file = new File(owner.filePath);
		// Deleted first so the rw file starts empty instead of keeping bytes from an earlier file.
		if (file.exists()) {
			FileUtils.log("Arquivo j\u00e1 existe...Arquivo deletado");
			file.delete();
		}

		try {
			if (file.createNewFile()) {
				FileUtils.log("Arquivo criado com sucesso.");
			}
			// Opened also when the file could not be created anew; a path that cannot be written
			// fails here.
			raf = new RandomAccessFile(owner.filePath, "rw");
			if (Main.debug) {
				de = 100;
			}
			else{
				de = 10;
			}
			owner.downloadFlow = new DownloadFlow(
				owner.serialComm.getInputStream(), 
				owner.serialComm.getOutputStream(), 
				owner.command, 
				raf, 
				Main.tries, 
				Main.time_wak, 
				Main.timeout, 
				Main.areaOut, 
				Main.simple, 
				Main.debug,
				43200000, 
				de
			);
			// Started only after downloadFlow is assigned, since the monitor reads it at once.
			owner.progressThread.start();
			if (owner.downloadFlow.getAnswer().getSucesso()) {
				owner.savedPath = file.getAbsolutePath();
				if(owner.ownsComm) FileUtils.log("Arquivo salvo com sucesso: " + owner.savedPath);
			}
			raf.close();
			if(owner.command.getTipo().equals("FISCO - ACESSO REMOTO")){// rewrites the saved file without its last byte
				raf = new RandomAccessFile(owner.savedPath, "r");
				// A file of n bytes is rewritten with its first n-1 bytes; an empty or unsaved
				// file makes this throw, and the catch logs it.
				int length = (int) raf.length() - 1;
				byte[] content = new byte[length];
				raf.readFully(content, 0, length);
				raf.close();
				
				File file_del = new File(owner.savedPath);
				file_del.delete();
				
				File file_cre = new File(owner.savedPath);
				file_cre.createNewFile();
				
				raf = new RandomAccessFile(owner.savedPath, "rw");
				raf.write(content);
				raf.close();
			}
		} catch (Exception e) {
			FileUtils.log("Erro " + e);
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (IOException e) {}
		}
		if(owner.ownsComm)
			owner.serialComm.disconnect();
		// Set after the catch, so the monitor also stops after a logged failure.
		owner.finished = true;
	}
}
