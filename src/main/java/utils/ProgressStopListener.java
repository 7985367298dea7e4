/*
 * Stop button listener for ProgressWindow; it only sets the window's stopped flag, which isStopped
 * returns.
 */
package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProgressStopListener implements ActionListener {
    private ProgressWindow frame;
    ProgressStopListener(ProgressWindow frame) {
        this.frame = frame;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
       frame.stopped = true;
    }
}
