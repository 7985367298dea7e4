package selleno;

import javax.swing.JLabel;

import main.Main;

/**
 * Polls Main.online every 3 seconds and redraws the status panel when the value changes. It runs
 * for the life of the application and swallows interrupts.
 */
final class StatusMonitor implements Runnable {
    private StatusPanel container;
    private StatusPanel statusPanel;

    StatusMonitor(StatusPanel panel, StatusPanel owner) {
        this.statusPanel = panel;
        this.container = owner;
    }

    @Override
    public final void run() {
        // Last state shown. The panel is rebuilt only when Main.online differs from it.
        boolean current = Main.online;

        while(true) {
            try {
                Thread.sleep(3000L);
            } catch (InterruptedException e) {
                ;
            }

            if (current != Main.online) {
                if (Main.online) {
                    this.statusPanel.statusTexts[0] = Main.whichManufacturer + " ON";
                    this.statusPanel.offline = false;
                    this.statusPanel.statusIndex = 0;
                    Main.jButtonStart.setEnabled(true);
                    Main.jMenuOperation.setEnabled(true);
                    this.statusPanel.reconnectButton.setEnabled(false);
                } else {
                    this.statusPanel.offline = true;
                    this.statusPanel.statusIndex = 1;
                    Main.jButtonStart.setEnabled(false);
                    Main.jMenuOperation.setEnabled(false);
                    this.statusPanel.reconnectButton.setEnabled(true);
                }

                // Index 1 is removed before index 0 so that removing the label does not shift the
                // button's index first.
                this.container.remove(1);
                this.container.remove(0);
                this.container.add(new JLabel(this.statusPanel.statusTexts[this.statusPanel.statusIndex]));
                this.container.add(this.statusPanel.getReconnectButton());
                this.container.repaint();
                this.statusPanel.revalidate();
                current = Main.online;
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
