/*
 * Wraps one RXTX serial port for the printer link. listPorts lists serial port names; open claims
 * a named port at 8 data bits, 1 stop bit and no parity, drains pending input, starts a
 * SerialReader thread on the input stream and only then marks the link connected. The write
 * methods send only while connected, try each write up to three times and close the link and mark
 * the printer offline after the third failure. closing is volatile so a value set on one thread is
 * seen on another; close sets it before the streams are closed.
 */
package engine;

import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.SerialPort;
import gnu.io.UnsupportedCommOperationException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.JOptionPane;

import main.Main;

import utils.FileUtils;

public final class SerialConnection {
    InputStream input;
    OutputStream output;
    boolean connected = false;
    private Thread readerThread;
    SerialPort port;
    volatile boolean closing = false;

    /**
     * Returns a raw list holding the name of each port reported as PORT_SERIAL; the list is empty
     * when none exist.
     */
    public static ArrayList listPorts() {
        ArrayList ports = new ArrayList();
        Enumeration identifiers = CommPortIdentifier.getPortIdentifiers();

        while(identifiers.hasMoreElements()) {
            CommPortIdentifier identifier = (CommPortIdentifier)identifiers.nextElement();
            if (identifier.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                ports.add(identifier.getName());
            }
        }

        return ports;
    }

    /**
     * Returns true only after the reader thread has started; an owned port or a failed open shows
     * an error dialog and marks the printer offline, while other caught failures are only logged.
     */
    public final boolean open(String portName, int speed) {
        boolean opened = false;

        try {
            CommPortIdentifier identifier = CommPortIdentifier.getPortIdentifier(portName);
            if (identifier.isCurrentlyOwned()) {
                JOptionPane.showMessageDialog(null, "Impressora não responde na porta: " + portName, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                Main.online = false;
                return false;
            }

            try {
                // RXTX records the first argument as the owner name and waits up to 2000 ms for
                // the port to become free.
                this.port = (SerialPort)identifier.open("ttyUSB", 2000);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(null, "Impressora não responde na porta: " + portName, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
                Main.online = false;
                return false;
            }

            this.port.setSerialPortParams(speed, SerialPort.DATABITS_8, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
            this.input = this.port.getInputStream();
            this.output = this.port.getOutputStream();
            // Bytes left from earlier traffic are read into an 8000-byte scratch buffer and
            // dropped, repeating while available() reports more, so a larger backlog takes several
            // reads.
            byte[] discard = new byte[8000];

            // drop whatever is still pending on the line
            while(this.input.available() > 0) {
                this.input.read(discard);
            }

            this.readerThread = new Thread(new SerialReader(this, this.input));
            // The stop flag is cleared before the reader starts, so a flag left set by an earlier
            // close does not reach the new reader.
            this.closing = false;
            this.readerThread.start();
            // connected turns true only at the very end, so writes are refused until the reader is
            // running.
            this.connected = true;
            opened = true;
        } catch (NoSuchPortException e) {
            FileUtils.log("Exceção de porta não encontrada");
        } catch (UnsupportedCommOperationException e) {
            FileUtils.log("Exceção de erro não suportado");
            // These exceptions arise after the port was opened, so the port is released here;
            // NoSuchPortException arises before port is assigned and is only logged.
            this.port.close();
        } catch (IOException e) {
            FileUtils.log("Exceção de erro de IO");
            this.port.close();
        } catch (UnsatisfiedLinkError e) {
            FileUtils.log("RxTx Not Found");
            opened = false;
        }

        return opened;
    }

    /**
     * The streams are closed output first, then input; the port is closed in the finally block
     * even when a stream close throws, and the method returns true in every case that gets past
     * that block.
     */
    public final boolean close() {
        this.closing = true;

        try {
            this.output.close();
            if (Main.debug) {
                FileUtils.log("Fechou outputStream");
            }

            this.input.close();
            if (Main.debug) {
                FileUtils.log("Fechou inputStream");
            }
        } catch (Exception e) {
            FileUtils.log("Exceção de tentativa de desconexão");
        } finally {
            this.port.close();
            if (Main.debug) {
                FileUtils.log("Serial desconectada");
            }

            if (Main.simple) {
                FileUtils.log("-------------------------------------------------");
            }

        }

        this.connected = false;
        return true;
    }

    // Read-failure path of SerialReader: stops the reader and marks the link down.
    final void shutdown(boolean stop) {
        this.closing = stop;
        this.connected = false;
    }

    // Sets and shows the printer state (StatusMonitor redraws the panel).
    final void reportStatus(boolean online) {
        Main.online = online;
        FileUtils.log(online ? "Impressora ON" : "Impressora OFF-LINE");
    }

    public final boolean isConnected() {
        return this.connected;
    }

    /**
     * When not connected nothing is written and false is returned; otherwise the same array is
     * written up to three times, and after the third failure the link is closed and the printer
     * marked offline.
     */
    public final boolean writeBytes(byte[] data) {
        boolean written = false;
        if (this.connected) {
            try {
                this.output.write(data);
                written = true;
            } catch (IOException e) {
                FileUtils.log("Erro de escrita na serial: (1x)" + e);

                try {
                    this.output.write(data);
                    written = true;
                } catch (IOException e1) {
                    FileUtils.log("Erro de escrita na serial: (2x)" + e1);

                    try {
                        this.output.write(data);
                        written = true;
                    } catch (IOException e2) {
                        FileUtils.log("Erro de escrita na serial: (3x)" + e2);
                        written = false;
                        this.close();
                        Main.online = false;
                    }
                }
            }
        }

        return written;
    }

    /**
     * Writes the single byte 22 with the same three-attempt rule as writeBytes.
     */
    public final boolean sendAck(byte value) {
        boolean written = false;
        if (this.connected) {
            try {
                this.output.write(22);
                written = true;
            } catch (IOException e) {
                FileUtils.log("Erro de escrita na serial: (1x)" + e);

                try {
                    this.output.write(22);
                    written = true;
                } catch (IOException e1) {
                    FileUtils.log("Erro de escrita na serial: (2x)" + e1);

                    try {
                        this.output.write(22);
                        written = true;
                    } catch (IOException e2) {
                        FileUtils.log("Erro de escrita na serial: (3x)" + e2);
                        written = false;
                        this.close();
                        Main.online = false;
                    }
                }
            }
        }

        return written;
    }

    public final boolean writeValues(int count, int[] values) {
        boolean written = false;
        // The byte array has the length of values, but only the first count entries are filled;
        // any positions from count onward stay 0 and are written as well.
        byte[] data = new byte[values.length];
        if (this.connected) {
            // clamp each value into the 0..255 byte range
            for(int i = 0; i < count; ++i) {
                int value = values[i];
                // For example 300 is sent as 255 and -4 as 0.
                if (value > 255) {
                    value = 255;
                }

                if (value < 0) {
                    value = 0;
                }

                data[i] = (byte)value;
            }

            try {
                this.output.write(data);
                written = true;
            } catch (IOException e) {
                FileUtils.log("Erro de escrita na serial: (1x)" + e);

                try {
                    this.output.write(data);
                    written = true;
                } catch (IOException e1) {
                    FileUtils.log("Erro de escrita na serial: (2x)" + e1);

                    try {
                        this.output.write(data);
                        written = true;
                    } catch (IOException e2) {
                        FileUtils.log("Erro de escrita na serial: (3x)" + e2);
                        written = false;
                        this.close();
                        Main.online = false;
                    }
                }
            }
        }

        return written;
    }
}
