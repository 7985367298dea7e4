package utils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * OK button of the summary: closes the summary window.
 */
final class ExecutionOkListener implements ActionListener {
    private ExecutionFrame frame;
    ExecutionOkListener(ExecutionFrame frame) {
        this.frame = frame;
    }
    @Override
    public final void actionPerformed(ActionEvent e) {
        frame.dispose();
    }
}
