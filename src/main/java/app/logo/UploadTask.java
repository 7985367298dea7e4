/*
 * Runs the upload on its own thread: opens the port if needed and the file at c.path, creates the
 * flow, starts the monitor, then stores the answer in c.ans. Failures are logged, and done is set
 * at the end so the monitor loop stops.
 */
package app.logo;

import java.io.IOException;
import java.io.RandomAccessFile;

import main.Main;

import pamplona.comm.SerialComm;
import pamplona.comm.UploadFlow;

import utils.FileUtils;

/**
 * Rotina de comunicação com o dispositivo.
 */
final class UploadTask implements Runnable {

    private UploadController c;

    /**
     * Construtor do controlador da comunicação.
     */
    UploadTask(UploadController c) {
        this.c = c;
    }

    @SuppressWarnings("null")
    @Override
    public final void run() {

        if (c.s == null) {
            c.s = new SerialComm(Main.portName, Main.speed);
        }

        RandomAccessFile fis = null;

        try {
            fis = new RandomAccessFile(c.path, "r");

            c.up = new UploadFlow(c.s.getInputStream(), c.s.getOutputStream(), fis,
                    fis.length(), Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut,
                    Main.simple, Main.debug);
            if (c.verifyPaper) {
                c.up.setVerifyPaper(true);
            }
            // Started only after c.up is set, since the monitor reads it at once; a failure before
            // this point means no monitor runs.
            c.controlThread.start();
            c.ans = c.up.getAnswer();

            if (c.ans.getSucesso()) {
                FileUtils.log("Terminou a recepção do Software Básico");
            }

        } catch (Exception ex) {
            FileUtils.log("Erro " + ex);
            c.done = true;

        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
            }
        }

        if (c.verifyPaper) {
            c.s.disconnect();
        }
        c.done = true;
    }
}
