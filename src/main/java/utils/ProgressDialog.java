package utils;

import java.awt.Component;

import javax.swing.ProgressMonitor;

/**
 * Progress of a transfer between min and max, shown at once by a ProgressMonitor with a Cancelar
 * button (read through getMonitor().isCanceled()).
 */
public final class ProgressDialog {
    private ProgressMonitor monitor;

    public ProgressDialog(Component parent, String message, int min, int max) {
        monitor = new ProgressMonitor(parent, message, "", min, max);
        monitor.setMillisToDecideToPopup(0);
        monitor.setMillisToPopup(0);
        monitor.setProgress(min);
    }

    public final void setProgress(int value) {
        monitor.setNote(value + " de " + monitor.getMaximum());
        monitor.setProgress(value);
    }

    public final ProgressMonitor getMonitor() {
        return monitor;
    }

    public final void close() {
        monitor.close();
    }
}
