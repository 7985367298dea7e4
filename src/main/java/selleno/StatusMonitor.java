/*
 * Watches Main.online on its own thread, checking every 3 seconds, and on each change rebuilds the
 * status panel's label and reconnect button and toggles the start button and operation menu. While
 * the shared link is connected it also pulls the caret of Main.areaOut toward the end of the text.
 * The loop never exits.
 */
package selleno;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import main.Main;

final class StatusMonitor implements Runnable {
    private StatusPanel container;
    private StatusPanel statusPanel;

    StatusMonitor(StatusPanel panel, StatusPanel owner) {
        this.statusPanel = panel;
        this.container = owner;
    }

    @Override
    public final void run() {
        // Holds the last state applied to the panel; nothing changes until Main.online differs
        // from it at a poll.
        boolean current = Main.online;

        while(true) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                ;
            }

            if (current != Main.online) {
                current = Main.online;
                // A final copy is captured so the queued task uses the state seen at this poll
                // even if Main.online changes again before it runs.
                final boolean online = current;
                // The panel and the buttons are changed on the event thread.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        if (online) {
                            statusPanel.statusTexts[0] = Main.whichManufacturer + " ON";
                            statusPanel.offline = false;
                            statusPanel.statusIndex = 0;
                            Main.jButtonStart.setEnabled(true);
                            Main.jMenuOperation.setEnabled(true);
                            statusPanel.reconnectButton.setEnabled(false);
                        } else {
                            statusPanel.offline = true;
                            statusPanel.statusIndex = 1;
                            Main.jButtonStart.setEnabled(false);
                            Main.jMenuOperation.setEnabled(false);
                            statusPanel.reconnectButton.setEnabled(true);
                        }

                        // Removes index 1 before index 0 because removing 0 first would shift the
                        // button down to 0; this relies on the panel holding exactly the label and
                        // the button.
                        container.remove(1);
                        container.remove(0);
                        container.add(new JLabel(statusPanel.statusTexts[statusPanel.statusIndex]));
                        container.add(statusPanel.getReconnectButton());
                        container.repaint();
                        statusPanel.revalidate();
                    }
                });
            }

            // keep the output area scrolled near its end while connected
            if (Main.areaOut.getCaretPosition() + 100 < Main.areaOut.getText().length() && Main.serialComm.isConnected()) {
                try {
                    int position = Main.areaOut.getText().length() - 50;
                    Main.areaOut.setCaretPosition(position);
                } catch (Exception e) {
                    Main.areaOut.setText("");
                }
            }
        }
    }
}
