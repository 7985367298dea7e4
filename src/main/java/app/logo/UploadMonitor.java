/*
 * Runs on the control thread, started by UploadTask once the upload flow exists, and polls that
 * flow every 100 ms until the task sets done. Each pass handles a paper-out prompt, passes changed
 * settings to the flow, advances the progress dialog and stops the upload on a stop request or
 * cancel.
 */
package app.logo;

import gui_builder.Layout;

import javax.swing.JOptionPane;

import main.Main;

import utils.ProgressDialog;
import utils.FileUtils;

/**
 * Monitora o processo de upload do arquivo.
 */
final class UploadMonitor implements Runnable {

    private UploadController c;

    /**
     * Construtor do monitor.
     *
     * @param c Controlador da execução.
     */
    UploadMonitor(UploadController c) {
        this.c = c;
    }

    @Override
    public final void run() {

        // Progress runs from 0 to the total reported by the flow.
        ProgressDialog progess = new ProgressDialog(Main.areaOut, "Upload em andamento", 0, c.up.getTotal());

        while (!c.done) {

            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }

            if (c.up.isPaperOut()) {

                if (JOptionPane.showConfirmDialog(null,
                        "Impressora sem papel\nTroque o rolo e pressione OK para continuar\n ou Cancelar para encerrar", "Aviso",
                        JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE) != JOptionPane.OK_OPTION) {

                    c.up.interruptUp();
                    progess.close();
                    return;
                }
                c.up.endPaperOut();

            }

            // Atualiza parâmetros se houve alterações:
            if (Main.update) {

                // Cleared first so each settings change is applied once.
                Main.update = false;
                c.up.setValues(Main.tries, Main.time_wak, Main.timeout, Main.time_between,
                        Main.simple, Main.debug);
            }

            progess.setProgress(c.up.getCount());
            FileUtils.poll();

            if (Main.stop || progess.getMonitor().isCanceled()) {

                // Reset so that this stop request does not end the next upload.
                Main.stop = false;
                c.up.interruptUp();
                progess.close();
                return;
            }
        }

        progess.close();
        // c.ans stays null when the upload failed before an answer came.
        String aux = c.ans == null ? "" : c.ans.getBuffItem(0).getValor();

        // An answer containing "!" is reported as a refused update.
        if (aux.contains("!")) {
            JOptionPane.showMessageDialog(Layout.principalUI, "Atualização de Versão Não Autorizada!", "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
        }
    }
}
