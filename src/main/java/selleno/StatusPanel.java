/*
 * Shows the printer connection state as a painted green or red dot, a status label and a
 * RECONECTAR button. buildLayout adds the label and button and starts a StatusMonitor thread,
 * which later swaps them and updates offline and statusIndex when Main.online changes. The
 * reconnect handler opens the shared link to get a sequence number, closes it, then asks the
 * printer for its brand and model over a separate SerialComm. It sets Main.online to true, which
 * the monitor turns into the green state.
 */
package selleno;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.Main;

import engine.PrinterLink;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;

import utils.FileUtils;

public final class StatusPanel extends JPanel implements ActionListener {
    /**
     * offline picks the dot color; statusIndex picks the label from statusTexts, 0 for the online
     * text and 1 for the offline text.
     */
    boolean offline = false;
    private int dotX = 12;
    private int dotY = 24;
    private int dotWidth = 10;
    private int dotHeight = 10;
    private Thread monitorThread;
    /**
     * Entry 0 copies Main.whichManufacturer at construction; StatusMonitor rewrites it each time
     * the printer goes back online.
     */
    String[] statusTexts = {Main.whichManufacturer + " ON", "Impressora OFF-LINE"};
    byte statusIndex = 0;
    JButton reconnectButton;

    /**
     * When the application starts offline, the panel opens in the red state and start and the
     * operation menu stay disabled until StatusMonitor sees Main.online become true; RECONECTAR is
     * enabled.
     */
    public StatusPanel() {
        if (!Main.online) {
            this.offline = true;
            this.statusIndex = 1;
            Main.jButtonStart.setEnabled(false);
            Main.jMenuOperation.setEnabled(false);
            getReconnectButton().setEnabled(true);
        }
    }

    public final void buildLayout(int width, int height) {
        // The preferred size is fixed at 328 by 50; the label and button are added in that order,
        // the order StatusMonitor expects when it removes them.
        this.setPreferredSize(new Dimension(328, 50));
        this.setBorder(BorderFactory.createTitledBorder("Status"));
        this.setLayout(new FlowLayout(FlowLayout.LEFT, 20, -5));
        this.add(new JLabel(this.statusTexts[this.statusIndex]));
        this.add(getReconnectButton());
        this.monitorThread = new Thread(new StatusMonitor(this, this));
        this.monitorThread.start();
    }

    /**
     * Created on first call with the panel as its listener and disabled; later calls return the
     * same button.
     */
    final JButton getReconnectButton() {
        if (this.reconnectButton == null) {
            this.reconnectButton = new JButton("RECONECTAR");
            this.reconnectButton.setFont(new Font("Dialog", Font.PLAIN, 12));
            this.reconnectButton.addActionListener(this);
            this.reconnectButton.setEnabled(false);
        }

        return this.reconnectButton;
    }

    @Override
    protected final void paintComponent(Graphics graphics) {
        super.paintComponent(graphics);
        Graphics2D g2d = (Graphics2D)graphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        // red dot while offline, green while online
        if (this.offline) {
            g2d.setColor(Color.red);
            g2d.fillOval(this.dotX, this.dotY, this.dotWidth, this.dotHeight);
        } else {
            g2d.setColor(Color.green);
            g2d.fillOval(this.dotX, this.dotY, this.dotWidth, this.dotHeight);
        }

        g2d.setColor(Color.black);
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        // The action command defaults to the button text, so this matches presses of RECONECTAR.
        if (event.getActionCommand().equals("RECONECTAR")) {
            if (!PrinterLink.openPort(Main.portName, Main.speed)) {
                Main.online = false;
            } else {
                Main.locked = false;
                Main.thr1 = Thread.currentThread();
                // nextSeq runs with the shared link open and returns -1 when the printer does not
                // answer; the link is closed right after so the SerialComm below can use the port.
                Main.seq = PrinterLink.nextSeq();
                Main.serialComm.close();
                if (Main.seq == -1) {
                    JOptionPane.showMessageDialog(this, "Impressora não responde na porta: " + Main.portName, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                    Main.online = false;
                } else {
                    // Both queries use group 15 and the same sequence number; index 1 returns the
                    // brand and index 2 the model.
                    Command command = new Command();
                    command.setTitulo("Captura Fabricante");
                    command.setCmd("026");
                    command.setExt("000");
                    command.setSeq(Main.seq);
                    Parameter group = new Parameter();
                    group.setTitulo("Grupo");
                    group.setValor("15");
                    command.addParameter(group);
                    Parameter index = new Parameter();
                    index.setTitulo("Indice");
                    index.setValor("1");
                    command.addParameter(index);
                    Return ret = new Return();
                    ret.setTitulo("Marca");
                    command.addReturn(ret);
                    SerialComm comm = new SerialComm(Main.portName, Main.speed);
                    String brand;
                    String model;
                    try {
                        brand = new SendCommand(comm.getInputStream(), comm.getOutputStream(), command, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug).getAnswer().getBuffItem(0).getValor();
                        command = new Command();
                        command.setTitulo("Captura Fabricante");
                        command.setCmd("026");
                        command.setExt("000");
                        command.setSeq(Main.seq);
                        group = new Parameter();
                        group.setTitulo("Grupo");
                        group.setValor("15");
                        command.addParameter(group);
                        index = new Parameter();
                        index.setTitulo("Indice");
                        index.setValor("2");
                        command.addParameter(index);
                        ret = new Return();
                        ret.setTitulo("Modelo");
                        command.addReturn(ret);
                        model = (new SendCommand(comm.getInputStream(), comm.getOutputStream(), command, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug)).getAnswer().getBuffItem(0).getValor();
                    } finally {
                        comm.disconnect();
                    }
                    // The monitor copies whichManufacturer into the label on its next 3-second poll
                    // after Main.online changes, which is why the name is stored before Main.online.
                    Main.whichManufacturer = brand + " " + model;
                    Main.online = true;
                    FileUtils.refresh();
                }
            }
        }
    }
}
