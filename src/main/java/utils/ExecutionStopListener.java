/*
 * Listener for the frame's stop button; it raises the stopped flag that the running work polls
 * through isStopped.
 */
package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExecutionStopListener implements ActionListener {
    private ExecutionFrame frame;
    ExecutionStopListener(ExecutionFrame frame) {
        this.frame = frame;
    }
    
    @Override
    public final void actionPerformed(ActionEvent e) {
       frame.stopped = true;
    }
}
