/*
 * Holds the state shared by one script run: start launches ScriptTask on runThread, and
 * controlThread, created here but not started here, pumps the output pipe into the output area.
 * finished stays false until finish is called with true, and isRunning reports its negation.
 */
package controller;

import java.io.PipedReader;

import org.python.util.PythonInterpreter;

import pamplona.comm.SerialComm;

public final class ScriptRunner {
  Thread runThread;
  Thread controlThread;
  SerialComm serialComm;
  volatile boolean finished;
  String script;
  PipedReader outputReader;
  PythonInterpreter interpreter;
  
  public ScriptRunner(String s) {
    this.script = s;
    this.finished = false;
    this.controlThread = new Thread(new ScriptOutputPump(this));

    this.controlThread.setName("Execution Controler");
  }

  public final boolean start() {
    this.runThread = new Thread(new ScriptTask(this));
    this.runThread.setName("Execution Run");
    this.runThread.start();
    return true;
  }

  public final boolean isRunning() {
    if (!this.finished)
    {
      return true;
    }
    else
    {
      return false;
    }
  }

  // Marca o fim do script; a bomba de saida e CommandRunner param de esperar.
  static void finish(ScriptRunner runner, boolean ended) {
    runner.finished = ended;
  }
}
