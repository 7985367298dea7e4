/*
 * Body of the command thread: builds SendCommand from the owner's port streams and the global
 * settings, starts the monitor only after sc is assigned, blocks in getAnswer, then sets end.
 */
package controller;

import main.Main;

import pamplona.comm.SendCommand;

final class CommandRunner implements Runnable {
	private CommandControlerExecution owner;

	CommandRunner(CommandControlerExecution owner) {
		this.owner = owner;
	}

	public final void run() {

		owner.sc = new SendCommand(owner.comm.getInputStream(),
				owner.comm.getOutputStream(), owner.co, Main.tries,
				Main.time_wak, Main.timeout, Main.time_between, Main.areaOut,
				Main.simple, Main.debug);

		owner.executionControler.start();

		owner.answer = owner.sc.getAnswer();

		owner.end = true;
	}
}
