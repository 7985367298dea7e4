/*
 * Small window with a stop button and an indeterminate progress bar for work whose length is
 * unknown. The caller shows text with setMessage and polls isStopped, which turns true after the
 * button is pressed. The caller calls finish to fill the bar and hide the window.
 */
package utils;

import java.awt.BorderLayout;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import main.Main;

public final class ProgressWindow extends JFrame {
    private JButton stopButton;
    private JProgressBar progressBar;
    boolean stopped = false;


    public ProgressWindow() {
        setTitle("Execução em Andamento...");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
        setSize(400, 100);
        setLocationRelativeTo(Main.areaOut);        
        
        JPanel buttonPanel = new JPanel();
        stopButton = new JButton("PARAR");
        // The range 0..1000 matters only in finish, because the bar stays indeterminate until
        // then.
        progressBar = new JProgressBar(0, 1000);
        progressBar.setStringPainted(true);

        stopButton.addActionListener(new ProgressStopListener(this));
        buttonPanel.add(stopButton);
        buttonPanel.add(progressBar);
        // Indeterminate mode shows activity without a value, so only the message text tells the
        // user about progress.
        progressBar.setIndeterminate(true);
        add(buttonPanel, BorderLayout.SOUTH);
    }
    public final void setMessage(String message) {
        progressBar.setString(message);
    }
    public final boolean isStopped() {
        return stopped;
    }
    /**
     * Setting the value to the maximum of 1000 fills the bar. The window is then only hidden, not
     * disposed.
     */
    public final void finish() {
        progressBar.setValue(1000);
        this.setVisible(false);
    }
}
