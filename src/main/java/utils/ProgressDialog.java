package utils;

import java.awt.Component;

import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Progress of a transfer between min and max, shown at once by a ProgressMonitor with a Cancelar
 * button (read through getMonitor().isCanceled()). The monitor is driven from a worker thread, so
 * its Swing calls go to the event thread, where a click on Cancel disposes the same dialog.
 */
public final class ProgressDialog {
    /**
     * Assigned once in the constructor; the runnables posted by setProgress and close use it on
     * the event thread.
     */
    private ProgressMonitor monitor;

    public ProgressDialog(Component parent, String message, int min, int max) {
        monitor = new ProgressMonitor(parent, message, "", min, max);
        // Both delays are zero so the dialog appears on the first update rather than after the
        // monitor's default wait and time estimate.
        monitor.setMillisToDecideToPopup(0);
        monitor.setMillisToPopup(0);
        setProgress(min);
    }

    public final void setProgress(final int value) {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // The note counts against the maximum, for example "3 de 10" for value 3 of max
                // 10.
                monitor.setNote(value + " de " + monitor.getMaximum());
                // Reaching the maximum closes the monitor.
                monitor.setProgress(value);
            }
        });
    }

    public final ProgressMonitor getMonitor() {
        return monitor;
    }

    public final void close() {
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                monitor.close();
            }
        });
    }
}
