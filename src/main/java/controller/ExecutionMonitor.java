/*
 * Watchdog thread for one CommandControlerExecution: every 100 ms until end it handles a paper-out
 * through a dialog and forwards changed global settings to the SendCommand. On a global stop it
 * marks the execution interrupted and interrupts its communication.
 */
package controller;

import javax.swing.JOptionPane;

import main.Main;

import utils.FileUtils;

final class ExecutionMonitor implements Runnable{
  private CommandControlerExecution owner;
  ExecutionMonitor(CommandControlerExecution owner) {
    this.owner = owner;
  }
  
  public final void run() {
    while (!owner.end){
        try{ Thread.sleep(100);  }catch(InterruptedException e) {}
        if (owner.sc!=null)
        if (owner.sc.isPaperOut()){
        	int opt = JOptionPane.showConfirmDialog(null, "Impressora sem papel\nTroque o rolo e pressione OK para continuar\n ou Cancelar para encerrar", "Aviso", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
        	// Cancel or closing the dialog ends the command; OK clears paper-out and keeps
        	// watching.
        	if(opt!=JOptionPane.OK_OPTION){
	            if (owner.sc!=null){ 
	        	  owner.isInterrupted = true;
	              owner.sc.interruptComm();
	            }
        	  return;
        	}else{
        		if (owner.sc!=null) owner.sc.endPaperOut();
        	}
        }
        // Atualiza os valores do comando
        if(Main.update){
            Main.update = false;
            // No null check here: CommandRunner assigns sc before starting this thread.
            owner.sc.setValues(
                Main.tries, 
                Main.time_wak, 
                Main.timeout, 
                Main.time_between, 
                Main.simple, 
                Main.debug
            );
        }
        
        FileUtils.poll();
        // Main.stop is left set here, unlike in DownloadMonitor.
        if(Main.stop){
            if (owner.sc!=null){
            	owner.isInterrupted = true; 
            	owner.sc.interruptComm();
            }
            return;
        } 
    } 
  }
}
