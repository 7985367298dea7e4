package engine;

import controller.DownloadRequest;

import exclusive.PrincipalUI;

import java.util.Iterator;

import main.Main;

import pamplona.protocol.Command;

import protocol.CommandScript;
import protocol.CommandSender;
import protocol.Frame;
import protocol.ReturnCodeMessages;

import utils.ExecutionFrame;
import utils.FileUtils;
import utils.PrinterStatus;

/**
 * One run of the queue: the frames to send, how many rounds, the delay between commands and the
 * summary window. The static helpers wait on Main.inputBuff, which SerialReader fills.
 */
public final class PrinterLink {
    public CommandSender script;
    public ExecutionFrame summary;
    public int repeatCount;
    public int delay;
    /**
     * awaitStatus measures the response time in debug mode from this value.
     */
    public long startTime;

    public PrinterLink(int repeatCount, int delay) {
        this.repeatCount = repeatCount;
        this.delay = delay;
        // the summary window of the previous run is reused
        this.summary = PrincipalUI.pbc;
    }

    public final void start() {
        Thread runner = new Thread(new CommandRunner(this));
        runner.setName("Command Runner");
        runner.start();
    }

    public static boolean openPort(String name, int speed) {
        return Main.serialComm.open(name, speed);
    }

    /**
     * Waits up to ms for a complete frame starting with the given byte. SerialReader locks the
     * buffer and interrupts Main.thr1 when a frame is complete.
     */
    private static boolean waitFrame(int first, long ms) {
        // The deadline is fixed up front, so each wakeup that finds no frame sleeps only the
        // remaining time. With ms of zero or less, the current state is returned without waiting.
        long end = System.currentTimeMillis() + ms;
        long left;
        while (!(Main.locked && Main.inputBuff[0] == first) && (left = end - System.currentTimeMillis()) > 0) {
            try {
                // The sleep ends early only on an interrupt. The exception is swallowed so that
                // the loop rechecks the buffer.
                Thread.sleep(left);
            } catch (InterruptedException e) {
                ;
            }
        }
        // Checked once more after the deadline, so a frame completed during the last sleep still
        // counts.
        return Main.locked && Main.inputBuff[0] == first;
    }

    /**
     * Sends SYN (16h) and returns the sequence number of the 16h|seq reply; -1 when there is none.
     */
    public static int nextSeq() {
        Main.tbr = 1;
        // Clearing the first byte and the lock before sending keeps a frame left from earlier from
        // passing as the reply.
        Main.inputBuff[0] = 0;
        Main.reseta = true;
        Main.locked = false;
        int seq = -1;
        if (Main.serialComm.sendAck((byte) 0x16) && waitFrame(0x16, Main.timeout)) {
            // The second byte of the 16h reply is the sequence number.
            seq = Main.inputBuff[1];
        }
        // The lock is released on both paths so SerialReader can fill the buffer again.
        Main.locked = false;
        return seq;
    }

    /**
     * First listed port whose printer answers nextSeq; sets Main.seq and Main.online. With none,
     * the program is offline and keeps Main.portName. The port is closed after probing.
     */
    public static String findPortName() {
        Iterator ports = SerialConnection.listPorts().iterator();
        while (ports.hasNext()) {
            String name = (String) ports.next();
            if (openPort(name, Main.speed)) {
                int seq = nextSeq();
                // Closed before the answer is checked, so no probed port is left open.
                Main.serialComm.close();
                if (seq != -1) {
                    Main.seq = seq;
                    Main.online = true;
                    return name;
                }
            }
        }
        Main.online = false;
        // With no answering port, the previous name is returned unchanged.
        return Main.portName;
    }

    /**
     * Waits for the answer frame after an ACK, logs its values, error and (debug) status, and
     * records OK/ERRO in the script. No answer ends the run: false.
     */
    public static boolean awaitStatus(PrinterLink printer, CommandScript script, Frame frame) {
        // The answer may take Main.tries timeouts in total. For example, a 500 ms timeout with 3
        // tries waits up to 1500 ms.
        if (!waitFrame(1, (long) Main.timeout * Main.tries)) {
            if (Main.simple) {
                FileUtils.log("Impressora não responde");
            }
            // No answer: resets the buffer state, closes the port and re-enables INICIAR so a new
            // run can be started.
            script.setLogged(false);
            Main.reseta = true;
            Main.locked = false;
            Main.serialComm.close();
            Main.jButtonStart.setEnabled(true);
            Main.jButtonStart.getParent().validate();
            return false;
        }

        // 01|seq|cat|ret|flag1|flag2|flag3|modo|contexto|LSB|MSB|dados|checksum
        int[] buff = Main.inputBuff;
        int cat = buff[2];
        int ret = buff[3];
        // Data length is little-endian in bytes 9 (LSB) and 10 (MSB). For example, LSB 0x2C and
        // MSB 0x01 give 44 + 256 = 300.
        int size = buff[9] + (buff[10] << 8);
        if (Main.debug) {
            FileUtils.log("Tempo de resposta: " + (System.currentTimeMillis() - printer.startTime) + " ms");
            PrinterStatus status = new PrinterStatus();
            FileUtils.log(status.describeFlags(buff[4], buff[5], buff[6]) + status.describeState("MODO", buff[7]) + status.describeState("CONTEXTO", buff[8]));
        }

        if (Main.simple) {
            StringBuilder data = new StringBuilder();
            for (int i = 0; i < size; i++) {
                // Each data byte becomes one char. The data starts at index 11, right after the
                // header bytes.
                data.append((char) buff[11 + i]);
            }
            String[] values = data.toString().split("\\|");
            // size > 0 skips the log when there is no data, since splitting an empty string still
            // yields one empty value.
            for (int i = 0; i < values.length && size > 0; i++) {
                FileUtils.log(script.getReturn(i) + ": " + values[i]);
            }
        }

        // A non-zero category marks a command error; cat and ret together select the message.
        if (cat != 0) {
            FileUtils.log("Erro no comando " + frame.getCmd() + " - " + ReturnCodeMessages.getMessage(cat, ret));
        }
        // The run continues either way. Returning true means only that an answer arrived.
        script.setLogged(cat == 0);
        Main.locked = false;
        return true;
    }

    /**
     * The printer answered busy (reason 0) or out of paper (reason 1): waits before the frame is
     * resent. False when the port was lost meanwhile.
     */
    public static boolean waitWhileBusy(PrinterLink printer) {
        // Only reason 1 is logged; a busy printer is waited on silently.
        if (Main.inputBuff[2] == 1) {
            FileUtils.log("Impressora sem papel");
        }
        try {
            // Waits one timeout before the caller resends; an interrupt only cuts the wait short.
            Thread.sleep(Main.timeout);
        } catch (InterruptedException e) {
            ;
        }
        return Main.serialComm.isConnected();
    }

    // The request DownloadRequest builds for these values.
    public static Command buildDownloadCommand(PrinterLink printer, String type, String mode, String start, String end, String text) {
        // The request is never started here; only its command is returned. It is built with an
        // empty folder and false as the last argument.
        return new DownloadRequest(type, mode, start, end, text, "", false).getCommand();
    }
}
