package app.logo;

import pamplona.comm.SerialComm;
import pamplona.comm.UploadFlow;
import pamplona.protocol.Answer;

/**
 * Starts an upload on one thread and keeps a monitor thread that UploadTask starts once the
 * UploadFlow exists.
 */
public final class UploadController {

    private Thread runThread;

    Thread controlThread;

    UploadFlow up;

    volatile boolean done;

    String path = "";

    SerialComm s;

    boolean verifyPaper = false;

    Answer ans;

    /**
     * Construtor do controlador da thread.
     */
    public UploadController(String path, boolean verifyPaper) {
        this.path = path;
        // verifyPaper is always set to true, whatever is passed in.
        this.verifyPaper = true;

        done = false;
        // The monitor thread is created here but started only by UploadTask, because it reads
        // c.up, which exists only after that point.
        controlThread = new Thread(new UploadMonitor(this));
        controlThread.setName("Execution Controler");
    }

    /**
     * Cria a thread de execução e chama o método que trata a comunicação.
     */
    public final boolean start() {

        // Each call creates and starts a new run thread. The monitor thread from the constructor
        // is still unstarted at this point; UploadTask starts it later.
        runThread = new Thread(new UploadTask(this));
        runThread.setName("Execution Run");
        runThread.start();

        // Always true. It only reports that the thread was started, not how the upload ended.
        return true;
    }
}
