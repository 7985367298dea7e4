/*
 * Shows a fixed-size window that logs the results of a batch of steps, tracks their progress and
 * lets the user stop the run. The constructor builds the panel once. The worker reports through
 * setProgress and appendLog and polls isStopped, which returns true once the stop button's
 * listener sets stopped. resetProgress reuses the same window for a new run. showSummary swaps the
 * button for an "OK" one at the end of a run.
 */
package utils;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultCaret;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import main.Main;

public final class ExecutionFrame extends JFrame {
    JProgressBar progressBar;
    private JPanel buttonPanel;

    private JTextPane logPane;
    private JScrollPane logScroll;

    private JButton stopButton;
    /**
     * Maximum of the progress bar, set from the constructor and again by each resetProgress call.
     */
    int total = 0;
    /**
     * Written by the button listeners on the Swing event thread and read through isStopped;
     * volatile so a thread polling it sees the change.
     */
    volatile boolean stopped = false;

    public ExecutionFrame(int total) {
        setTitle("Execução em Andamento...");
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
        setSize(420, 400);
        setLocationRelativeTo(Main.areaOut);
        this.total = total;

        // Painel com posicionamento absoluto para os componentes
        buttonPanel = new JPanel();
        // With a null layout, nothing is placed automatically, so every child below needs its own
        // setBounds.
        buttonPanel.setLayout(null);
        buttonPanel.setBounds(new Rectangle(0, 0, 420, 400));

        stopButton = new JButton("PARAR");
        stopButton.setBounds(new Rectangle(20, 300, 80, 25));
        stopButton.addActionListener(new ExecutionStopListener(ExecutionFrame.this));
        
        // The bar counts from 0 to total, so setProgress values are step counts, not percentages.
        progressBar = new JProgressBar(0, this.total);
        progressBar.setBounds(new Rectangle(110, 303, 200, 20));
        progressBar.setStringPainted(true);
        // This call also creates logPane, which resetProgress and appendLog use later; the checked
        // exception is caught and dropped here.
        try {
            buttonPanel.add(getLogScroll());
        } catch (BadLocationException e1) {
        }
        
        buttonPanel.add(stopButton);
        buttonPanel.add(progressBar);        
        progressBar.setIndeterminate(false);
        
        this.add(buttonPanel);
    }
    
    /**
     * Builds the pane and its scroller only on the first call, so later calls return the same
     * instance.
     */
    private final JScrollPane getLogScroll() throws BadLocationException {
        if (logScroll == null) {
        	logPane = new JTextPane();
        	logPane.setEditable(false);
            
            // Atualizacao sempre ativa para acompanhar as msgs na tela
            DefaultCaret caret = (DefaultCaret)logPane.getCaret();
            // ALWAYS_UPDATE moves the caret to each insertion, which keeps the newest log line
            // scrolled into view.
            caret.setUpdatePolicy(DefaultCaret.ALWAYS_UPDATE);
            
            logScroll = new JScrollPane(logPane);
            logScroll.setBounds(new Rectangle(20, 20, 360, 250));
            logScroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        return logScroll;
    }

    /**
     * Clears the bar and the log and resets the stop flag so the window can serve a new run of
     * total steps.
     */
    public final void resetProgress(int total){
        this.total = total;
        progressBar.setMaximum(total);
        progressBar.setValue(0);
        progressBar.setString("0%");

        logPane.setText("");
        stopped = false;
        // The button is replaced, not relabelled, which drops whatever listener the previous
        // button carried, such as the OK listener from showSummary.
        buttonPanel.remove(stopButton);
        stopButton = new JButton("PARAR");
        stopButton.setBounds(new Rectangle(20, 300, 80, 25));
        stopButton.addActionListener(new ExecutionRestartListener(ExecutionFrame.this));
        buttonPanel.add(stopButton);
        setTitle("Execução em Andamento...");

        // Components were removed and added, so the panel is repainted and validated to show the
        // new button.
        this.repaint();
        this.validate();
    }
    
    /**
     * The bar's model clamps progres to the range 0..total; the message replaces the painted
     * percentage text.
     */
    public final void setProgress(String message, int progres) {
        progressBar.setString(message);
        progressBar.setValue(progres);
    }
    public final boolean isStopped() {
        return stopped;
    }
    /**
     * Clears the stop flag and replaces the stop button with an "OK" button wired to
     * ExecutionOkListener, retitling the window as a summary.
     */
    public final void showSummary(       
            
            ) {

        stopped = false;
        buttonPanel.remove(stopButton);
        stopButton = new JButton("OK");
        stopButton.setBounds(new Rectangle(20, 300, 80, 25));
        stopButton.addActionListener(new ExecutionOkListener(ExecutionFrame.this));
        buttonPanel.add(stopButton);
        setTitle("Resumo da Execução");
        
        this.repaint();
        this.validate();
    }
    // Funcao para escrever resultado no log
    public final boolean appendLog(String s, boolean ok) throws BadLocationException{
        SimpleAttributeSet aset=new SimpleAttributeSet();

        if(ok){
            StyleConstants.setForeground(aset, Color.black);
            logPane.setCharacterAttributes(aset, true);
            Document doc = logPane.getStyledDocument();
            doc.insertString(doc.getLength(), s, aset);
            StyleConstants.setForeground(aset, Color.GREEN);
            logPane.setCharacterAttributes(aset, true);
            doc = logPane.getStyledDocument();
            doc.insertString(doc.getLength(),"\tOK\n",aset);
        }
        else{
            StyleConstants.setForeground(aset, Color.black);
            logPane.setCharacterAttributes(aset, true);
            Document doc = logPane.getStyledDocument();
            doc.insertString(doc.getLength(), s, aset);
            StyleConstants.setForeground(aset, Color.RED);
            logPane.setCharacterAttributes(aset, true);
            doc = logPane.getStyledDocument();
            doc.insertString(doc.getLength(),"\tERRO\n",aset);
        }
        return true;
    }
}
