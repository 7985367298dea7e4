/*
 * Output pump for a ScriptRunner: every 50 ms it moves all characters ready on the script's output
 * pipe into the output area. On a global stop it interrupts the script thread and waits for it to
 * end; it also stops once finished is set.
 */
package controller;

import java.io.IOException;

import main.Main;

import utils.FileUtils;

final class ScriptOutputPump implements Runnable {
  private ScriptRunner owner;

  ScriptOutputPump(ScriptRunner owner) {
    this.owner = owner;
  }
  public final void run() {

    while (!owner.finished) {

      try {
        Thread.sleep(50L);
      }
      catch (InterruptedException e) {}

      StringBuilder sb = new StringBuilder();
      try { while (owner.outputReader.ready()){
                    int ch = owner.outputReader.read();
                    if (ch >= 0)sb.append((char)ch);
            }
            Main.areaOut.append(sb.toString());
            sb.setLength(0);
      } catch (IOException e) {}

      FileUtils.poll();

      if(Main.stop){
        owner.runThread.interrupt();
        try { 
            owner.runThread.join(); 
        }catch (InterruptedException e) { }
        return;
      }
    }
  }
}
