/*
 * Runs one protocol command off the caller's thread: startExec launches CommandRunner, which
 * starts the ExecutionMonitor thread built in the constructor, stores the answer and sets end.
 * Callers poll isRunning until it turns false, then read getAnswer and isInterrupted.
 */
package controller;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;

public class CommandControlerExecution {
	SerialComm comm;
	Command co;
	SendCommand sc;
	/**
	 * Written by the runner thread just before end is set, so once isRunning returns false the
	 * caller sees it.
	 */
	volatile Answer answer;

	private Thread executionRun;
	Thread executionControler;
	
	volatile boolean end = false;
	volatile boolean isInterrupted;

	public CommandControlerExecution(SerialComm comm, Command co) {
		this.comm = comm;
		this.co = co;
		this.isInterrupted = false;
		createExec();
	}

	private void createExec() {
		executionControler = new Thread(new ExecutionMonitor(this));

		executionControler.setName("Execution Controler");
	}
	
	public boolean isInterrupted(){
		return this.isInterrupted;
	}

	public boolean startExec() {
		executionRun = new Thread(new CommandRunner(this));
		executionRun.setName("Execution Run");
		executionRun.start();
		return true;
	}

	public boolean isRunning() {
		if (!this.end)
			return true;
		else
			return false;
	}

	public Answer getAnswer() {
		return answer;
	}

}
