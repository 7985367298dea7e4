/*
 * Runs a loaded command script against the printer on a worker thread, walking every script entry
 * once per round for repeatCount rounds. Each frame's command name picks a branch: a
 * manual-interaction dialog, download or packet exchanges over a separate SerialComm, a delay, a
 * Python script run, or a protocol frame written on Main.serialComm. For protocol frames the loop
 * and the serial reader share state through Main: inputBuff carries the answer byte, and stop,
 * locked, seq and online are read and written by both sides. Main.stop is checked before each
 * entry, after each resend pause and after a Python script. Normal completion and honoured stop
 * requests both re-enable the start button and close the shared link.
 */
package engine;

import controller.ScriptRunner;

import exclusive.PrincipalUI;

import javax.swing.JOptionPane;
import javax.swing.WindowConstants;
import javax.swing.text.BadLocationException;

import main.Main;

import pamplona.comm.SendCommand;
import pamplona.comm.SendStatus;
import pamplona.comm.SerialComm;
import pamplona.protocol.Command;

import protocol.CommandScript;
import protocol.Frame;

import utils.ExecutionFrame;
import utils.FileUtils;

final class CommandRunner implements Runnable {
    private PrinterLink printer;

    CommandRunner(PrinterLink printer) {
        this.printer = printer;
    }

    @Override
    public final void run() {
        // A 50 ms pause comes before any setup; an interrupt during it is ignored and execution
        // continues.
        try {
            Thread.sleep(50L);
        } catch (InterruptedException e) {
            ;
        }

        Main.locked = false;
        // This worker is recorded as Main.thr1; the response wait further down ends early only
        // when this thread is interrupted.
        Main.thr1 = Thread.currentThread();
        // If the shared link cannot be opened, the run is only marked offline and ends without
        // sending anything or touching the start button.
        if (!PrinterLink.openPort(Main.portName, Main.speed)) {
            FileUtils.log("Erro ao abrir a Serial");
            Main.online = false;
        } else {
            // Counts only protocol frames sent, starting at 1; manual, delay, download and script
            // entries do not advance it.
            int commandNumber = 1;
            // The summary window is created once and then reused across runs through
            // resetProgress; its total is entries times rounds, e.g. 5 entries and 3 rounds give
            // 15.
            if (Main.viewSummary) {
                if (this.printer.summary == null) {
                    this.printer.summary = new ExecutionFrame(this.printer.script.size() * this.printer.repeatCount);
                    this.printer.summary.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
                    PrincipalUI.pbc = this.printer.summary;
                } else {
                    this.printer.summary.resetProgress(this.printer.script.size() * this.printer.repeatCount);
                }
            }

            for(int round = 0; round < this.printer.repeatCount; ++round) {
                // The frame and its CommandScript are fetched with the same index, so both lists
                // must stay the same length.
                for(int index = 0; index < this.printer.script.size(); ++index) {
                    // The flag is cleared before returning so the next run does not stop at once.
                    if (Main.stop) {
                        Main.stop = false;
                        FileUtils.log("Encerrando execução dos comandos");
                        Main.jButtonStart.setEnabled(true);
                        Main.jButtonStart.getParent().validate();
                        Main.serialComm.close();
                        return;
                    }

                    int retries = 0;
                    Frame frame = this.printer.script.getFrame(index);
                    CommandScript commandScript = this.printer.script.getScript(index);
                    // The frame's bytes are decoded as text and shown in a modal dialog, which
                    // blocks this worker until the user closes it.
                    if (frame.getCmd().equals("INTERAÇÃO MANUAL")) {
                        String message = FileUtils.toText(frame.toIntArray());
                        JOptionPane.showMessageDialog(Main.areaOut, message, "WinITFI2 RAT", JOptionPane.INFORMATION_MESSAGE);
                    } else {
                        String[] parts;
                        String text;
                        if (frame.getCmd().equals("INICIO DO DOWNLOAD")) {
                            // The shared link is closed first because the download exchange opens
                            // its own SerialComm on the same port and speed.
                            if (Main.serialComm.isConnected()) {
                                Main.serialComm.close();
                            }

                            text = FileUtils.toText(frame.toIntArray());
                            // The text is split on single spaces; two tokens pass empty strings
                            // for the last two arguments, four tokens pass all of them, and any
                            // other count leaves command null.
                            parts = text.split(" ");
                            Command command = null;
                            if (parts.length == 2) {
                                command = PrinterLink.buildDownloadCommand(this.printer, parts[0], parts[1], "", "", commandScript.getParam(0));
                            } else if (parts.length == 4) {
                                command = PrinterLink.buildDownloadCommand(this.printer, parts[0], parts[1], parts[2], parts[3], commandScript.getParam(0));
                            }

                            SerialComm comm = new SerialComm(Main.portName, Main.speed);
                            // The finally block disconnects the temporary SerialComm even when
                            // SendCommand throws; that exception then leaves run without reopening
                            // the shared link.
                            try {
                                SendCommand sender = new SendCommand(comm.getInputStream(), comm.getOutputStream(), command, Main.tries, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
                                FileUtils.log(sender.getAnswer().getBuffItem(0).getValor());
                            } finally {
                                comm.disconnect();
                            }
                            // After the temporary exchange the shared link is reopened; if that
                            // fails the run is marked offline and ends.
                            if (!Main.serialComm.isConnected() && !PrinterLink.openPort(Main.portName, Main.speed)) {
                                FileUtils.log("Erro ao abrir a Serial");
                                Main.online = false;
                                return;
                            }
                        } else if (frame.getCmd().equals("DOWNLOAD PACOTE N")) {
                            // Same port hand-over as the download start: the shared link is closed
                            // so a temporary SerialComm can use the port.
                            if (Main.serialComm.isConnected()) {
                                Main.serialComm.close();
                            }

                            text = FileUtils.toText(frame.toIntArray());
                            // The frame text must be a plain integer; for example "12" waits for
                            // packet 12, while non-numeric text throws NumberFormatException out
                            // of run.
                            int packet = Integer.parseInt(text);
                            SerialComm comm = new SerialComm(Main.portName, Main.speed);
                            FileUtils.log("Aguardando pacote " + text);
                            try {
                                SendStatus statusSender = new SendStatus(comm.getInputStream(), comm.getOutputStream(), packet, "UNICO", "HEX", Main.areaOut, Main.tries, Main.time_wak, Main.timeout, Main.simple, Main.debug);
                                FileUtils.log(statusSender.getAnswer().getBuffItem(0).getValor());
                            } finally {
                                comm.disconnect();
                            }
                            if (!Main.serialComm.isConnected() && !PrinterLink.openPort(Main.portName, Main.speed)) {
                                FileUtils.log("Erro ao abrir a Serial");
                                Main.online = false;
                                return;
                            }
                        } else {
                            int delayValue;
                            // Millisecond delay: text "250" sleeps 250 ms; zero or negative values
                            // are only logged and nothing waits.
                            if (frame.getCmd().equals("DELAY INDIVIDUAL [ms]")) {
                                text = FileUtils.toText(frame.toIntArray());
                                delayValue = Integer.parseInt(text);
                                if (delayValue > 0) {
                                    FileUtils.log("Aguardando delay de " + text + " ms");

                                    try {
                                        Thread.sleep(delayValue);
                                    } catch (InterruptedException e) {
                                        ;
                                    }
                                } else {
                                    FileUtils.log("O valor do delay deve ser maior ou igual a 0(zero)");
                                }
                            } else if (frame.getCmd().equals("DELAY INDIVIDUAL [s]")) {
                                text = FileUtils.toText(frame.toIntArray());
                                // Second delay: the parsed value is multiplied by 1000 as an int,
                                // so "3" sleeps 3000 ms.
                                delayValue = Integer.parseInt(text);
                                if (delayValue > 0) {
                                    FileUtils.log("Aguardando delay de " + text + " s");

                                    try {
                                        Thread.sleep(delayValue * 1000);
                                    } catch (InterruptedException e) {
                                        ;
                                    }
                                } else {
                                    FileUtils.log("O valor do delay deve ser maior ou igual a 0(zero)");
                                }
                            } else {
                                // Every command name not matched above, other than the Python
                                // script one, is sent as a protocol frame.
                                if (!frame.getCmd().equals("EXECUÇÃO SCRIPT PYTHON")) {
                                    if (Main.viewSummary) {
                                        this.printer.summary.setVisible(true);
                                        // When the user has stopped the summary window, Main.stop
                                        // is set; the frame is still sent, and the stop is
                                        // honoured at the next check, after the resend pause or
                                        // before the next entry.
                                        if (this.printer.summary.isStopped()) {
                                            this.printer.summary.showSummary();
                                            Main.stop = true;
                                        }
                                    }

                                    // Built before the counter is incremented, e.g. "Comando 4 de
                                    // 15" for the fourth frame of 15.
                                    String progressText = "Comando " + Integer.toString(commandNumber) + " de " + Integer.toString(this.printer.script.size() * this.printer.repeatCount);
                                    FileUtils.log(progressText);
                                    ++commandNumber;
                                    // Byte 1 takes the current sequence number and the checksum is
                                    // recomputed afterwards so it covers the new byte; the
                                    // sequence then wraps from 255 back to 0.
                                    frame.setByte(1, Main.seq);
                                    frame.setChecksum();
                                    ++Main.seq;
                                    if (Main.seq == 256) {
                                        Main.seq = 0;
                                    }

                                    // Only from the second round on, and only with dataAutoInc,
                                    // the three date-bearing commands get field 0 rewritten by
                                    // FileUtils.replaceField; the first round sends them as
                                    // scripted.
                                    if (round > 0 && Main.dataAutoInc) {
                                        if (frame.getCmd().equals("AJUSTAR RELÓGIO")) {
                                            frame = FileUtils.replaceField(frame, 0, "DATE");
                                        } else if (frame.getCmd().equals("REDUÇÃO Z")) {
                                            frame = FileUtils.replaceField(frame, 0, "DATE");
                                        } else if (frame.getCmd().equals("ENTRADA EM MIL")) {
                                            frame = FileUtils.replaceField(frame, 0, "DATE");
                                        }
                                    }

                                    if (Main.simple) {
                                        FileUtils.log("Comando - " + frame.getCmd());
                                    }

                                    if (Main.debug) {
                                        frame.printHex();
                                    }

                                    // Each pass clears the answer bytes, writes the frame and
                                    // waits; it leaves through break on an accepted or invalid
                                    // answer, or through return on no answer, failure or too many
                                    // retries.
                                    while(true) {
                                        Main.tbr = 1;
                                        // Both locals refer to the same array as Main.inputBuff,
                                        // so the next three lines clear indices 10, 9 and 0 of one
                                        // array; index 0 at 0 is what later reads as no answer.
                                        int[] responseBuff = Main.inputBuff;
                                        int[] statusBuff = Main.inputBuff;
                                        Main.inputBuff[10] = 0;
                                        statusBuff[9] = 0;
                                        responseBuff[0] = 0;
                                        if (Main.debug) {
                                            this.printer.startTime = System.currentTimeMillis();
                                            FileUtils.log("Timestamp inicial: " + Long.toString(this.printer.startTime));
                                            FileUtils.log("Data inicial: " + FileUtils.formatDate(this.printer.startTime));
                                        }

                                        // A failed write marks the run offline and returns without
                                        // re-enabling the start button or closing the link.
                                        if (!Main.serialComm.writeValues(frame.toIntArray().length, frame.toIntArray())) {
                                            FileUtils.log("Erro na comunicação!");
                                            Main.online = false;
                                            return;
                                        }

                                        if (Main.debug) {
                                            FileUtils.log("Comando enviado");
                                        }

                                        // the reader thread interrupts this sleep once the printer answers
                                        try {
                                            // If the full timeout passes without an interrupt,
                                            // control skips the catch and goes to the checks below
                                            // with inputBuff[0] as it stands, 0 when nothing
                                            // arrived.
                                            Thread.sleep(Main.timeout);
                                        } catch (InterruptedException e) {
                                            // 6: accepted, 17: printer busy, 21: invalid command
                                            if (Main.inputBuff[0] == 6) {
                                                if (Main.debug) {
                                                    FileUtils.log("Comando aceito");
                                                }

                                                if (Main.simple) {
                                                    FileUtils.log("Aguardando retorno da impressora");
                                                }

                                                Main.locked = false;
                                                if (Main.getStatus) {
                                                    if (Main.time_between > 0) {
                                                        try {
                                                            Thread.sleep(Main.time_between);
                                                        } catch (InterruptedException e2) {
                                                            ;
                                                        }
                                                    }

                                                    // With status polling enabled the optional
                                                    // time_between pause comes first, and a false result
                                                    // from awaitStatus ends the whole run.
                                                    if (!PrinterLink.awaitStatus(this.printer, commandScript, frame)) {
                                                        return;
                                                    }
                                                }

                                                if (Main.viewSummary) {
                                                    try {
                                                        // commandNumber was already incremented, so the
                                                        // finished frame is commandNumber - 1; a
                                                        // BadLocationException from the log is ignored.
                                                        this.printer.summary.setProgress(progressText, commandNumber - 1);
                                                        this.printer.summary.appendLog("Comando " + Integer.toString(commandNumber - 1) + ": " + frame.getCmd(), commandScript.isLogged());
                                                    } catch (BadLocationException e2) {
                                                        ;
                                                    }
                                                }
                                                // Leaves the retry loop and moves on to the next
                                                // script entry.
                                                break;
                                            }

                                            // Busy answer: the worker waits in waitWhileBusy and
                                            // ends the run if that returns false; if inputBuff[0]
                                            // still holds 17 afterwards, none of the checks below
                                            // match, so the same frame is resent after time_wak
                                            // without counting a retry.
                                            if (Main.inputBuff[0] == 17) {
                                                if (Main.simple) {
                                                    FileUtils.log("Impressora Ocupada no envio do comando");
                                                }

                                                Main.locked = false;
                                                if (!PrinterLink.waitWhileBusy(this.printer)) {
                                                    return;
                                                }

                                                if (Main.simple) {
                                                    FileUtils.log("Impressora Liberada");
                                                }
                                            } else if (Main.inputBuff[0] == 21) {
                                                if (Main.simple) {
                                                    FileUtils.log("Comando inválido...cancelando execução");
                                                }

                                                // Sets reseta, clears locked and leaves the retry
                                                // loop, so execution continues with the next script
                                                // entry.
                                                Main.reseta = true;
                                                Main.locked = false;
                                                break;
                                            }
                                        }

                                        // Any other nonzero byte is treated as noise: reseta is
                                        // set and a retry is counted before the frame is resent.
                                        if (Main.inputBuff[0] != 6 && Main.inputBuff[0] != 17 && Main.inputBuff[0] != 21 && Main.inputBuff[0] != 0) {
                                            if (Main.simple) {
                                                FileUtils.logInline("Limpando buffer...");
                                            }

                                            Main.reseta = true;
                                            Main.locked = false;
                                            ++retries;
                                        } else if (Main.inputBuff[0] == 0) {
                                            if (Main.simple) {
                                                FileUtils.log("Impressora não responde");
                                            }

                                            Main.reseta = true;
                                            Main.locked = false;
                                            Main.serialComm.close();
                                            Main.jButtonStart.setEnabled(true);
                                            Main.jButtonStart.getParent().validate();
                                            return;
                                        }

                                        // With Main.tries at 3, the third unrecognised answer in a
                                        // row for the same frame ends the run.
                                        if (retries >= Main.tries) {
                                            if (Main.simple) {
                                                FileUtils.log("Excedeu o numero de tentativas!");
                                            }

                                            Main.serialComm.close();
                                            Main.locked = false;
                                            Main.jButtonStart.setEnabled(true);
                                            Main.jButtonStart.getParent().validate();
                                            return;
                                        }

                                        try {
                                            // Pause between resends of the same frame; an
                                            // interrupt only shortens it.
                                            Thread.sleep(Main.time_wak);
                                        } catch (InterruptedException e) {
                                            ;
                                        }

                                        if (Main.stop) {
                                            Main.stop = false;
                                            FileUtils.log("Encerrando execução dos comandos");
                                            Main.jButtonStart.setEnabled(true);
                                            Main.jButtonStart.getParent().validate();
                                            Main.serialComm.close();
                                            return;
                                        }
                                    }
                                } else {
                                    // The shared link is closed so the external script can use the
                                    // port; the worker then polls every 100 ms until the script
                                    // finishes and reopens the link afterwards.
                                    if (Main.serialComm.isConnected()) {
                                        Main.serialComm.close();
                                    }

                                    String scriptPath = FileUtils.toText(frame.toIntArray());
                                    ScriptRunner scriptRunner = new ScriptRunner(scriptPath);
                                    scriptRunner.start();

                                    while(scriptRunner.isRunning()) {
                                        try {
                                            Thread.sleep(100L);
                                        } catch (InterruptedException e) {
                                            ;
                                        }
                                    }

                                    if (Main.stop) {
                                        Main.stop = false;
                                        FileUtils.log("Encerrando execução dos comandos");
                                        Main.jButtonStart.setEnabled(true);
                                        Main.jButtonStart.getParent().validate();
                                        Main.serialComm.close();
                                        return;
                                    }

                                    if (!Main.serialComm.isConnected() && !PrinterLink.openPort(Main.portName, Main.speed)) {
                                        FileUtils.log("Erro ao abrir a Serial");
                                        Main.online = false;
                                        return;
                                    }
                                }
                            }
                        }
                    }

                    if (Main.simple) {
                        FileUtils.log("-------------------------------------------------");
                    }

                    // The pause between entries applies after every kind of entry but is skipped
                    // after the very last one, e.g. with 5 entries and 3 rounds only after index 4
                    // of round 2.
                    if (this.printer.delay > 0 && (index + 1 != this.printer.script.size() || round + 1 != this.printer.repeatCount)) {
                        try {
                            Thread.sleep(this.printer.delay);
                        } catch (InterruptedException e) {
                            FileUtils.log("Interrupção do delay principal!!");
                        }
                    }
                }
            }

            // The final summary is shown only after all rounds finish, not when the run returns
            // early.
            if (Main.viewSummary) {
                this.printer.summary.showSummary();
            }

            FileUtils.log("Encerrando execução dos comandos");
            Main.jButtonStart.setEnabled(true);
            Main.jButtonStart.getParent().validate();
            Main.serialComm.close();
        }
    }
}
