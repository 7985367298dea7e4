/*
 * Button listener that sets the frame's stopped flag, which the frame's isStopped then reports.
 */
package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecutionRestartListener implements ActionListener {
    private ExecutionFrame frame;
    ExecutionRestartListener(ExecutionFrame frame) {
        this.frame = frame;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.stopped = true;
    }
}
