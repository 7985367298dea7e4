/*
 * Port-reading thread for a SerialConnection: every 50 ms it reads the available bytes and, while
 * Main.locked is false, stores each as 0 to 255 in Main.inputBuff, taking the frame length
 * Main.tbr from the first byte. A complete frame gets the 256 end marker, locks the buffer and
 * interrupts Main.thr1. Bytes that arrive while locked are dropped until Main.locked is cleared.
 * The loop runs until owner.closing is set.
 */
package engine;

import java.io.IOException;
import java.io.InputStream;

import main.Main;

import utils.FileUtils;

final class SerialReader implements Runnable {
    
    private InputStream input;    
    private SerialConnection owner;

    public SerialReader(SerialConnection owner, InputStream input) {
        this.owner = owner;
        this.input = input;
    }
      
    public final void run() {
        byte[] readBuffer = new byte[4000];
        int cnt=0;
        int inPos = 0;
        int inVal;     
        try {   
            while (!owner.closing) {
                if(input.available() > 0){
                    if((cnt = this.input.read(readBuffer)) >= 0) {
                        for(int i = 0; i < cnt; i++) {
                            inVal = readBuffer[i];
                            // Java bytes are signed: -6 becomes 250.
                            if(inVal < 0) { inVal=inVal+256; }
                            if (!Main.locked) {
                                // Main.reseta makes this byte start a new frame at position 0.
                                if(Main.reseta){ inPos=0; Main.reseta=false; }
                                Main.inputBuff[inPos]=inVal;
                                if(!Main.download)if(Main.debug){ 
                                    if (Main.inputBuff[inPos]<16) 
                                        FileUtils.logInline("<0" + Integer.toHexString(Main.inputBuff[inPos])+" ");
                                    else
                                        FileUtils.logInline("<" + Integer.toHexString(Main.inputBuff[inPos])+" ");
                                }
                                //--------- verifico o CMD-----------
                                if (Main.inputBuff[0] == 0x06) Main.tbr = 1;
                                else if ((Main.inputBuff[0] == 0x11) || (Main.inputBuff[0] == 0x15)) Main.tbr = 6;
                                else if (Main.inputBuff[0] == 0x16) Main.tbr = 2;
                                else if (Main.inputBuff[0] == 0x01) { if (Main.tbr < 12) Main.tbr = 12; }
                                else if (Main.inputBuff[0] == 0x01) {}
                                else { Main.tbr = 999; inPos=0; }
                                //--------- verifico o tamanho se o comando for um especial-----------
                                if (inPos==10){
                                      // Reached on the 11th byte: bytes 9 and 10 add a
                                      // little-endian length to the 12 set for a 0x01 frame, so
                                      // 0x05 and 0x01 give 12+5+256=273 bytes. The tbr<12 guard
                                      // above keeps this sum when the first-byte check reruns for
                                      // each later byte.
                                      Main.tbr = Main.tbr + Main.inputBuff[9];
                                      Main.tbr = Main.tbr + (Main.inputBuff[10]<<8);
                                    }
                                inPos++;
                                // tbr is the frame length in bytes: a 0x11 frame (tbr 6) completes
                                // when its sixth byte is stored and inPos becomes 6.
                                if ((inPos+1) > Main.tbr){
                                    if(Main.debug)FileUtils.log("");
                                    // 256 cannot be a byte value, so it marks the end after the
                                    // last stored byte.
                                    Main.inputBuff[inPos] = 256;
                                    inPos=0;   
                                    Main.locked=true;
                                    Main.thr1.interrupt();
                                }
                            }
                        }
                    } 
                }
          
                try{ 
                    Thread.sleep(50); 
                }catch (InterruptedException e) {}      
            } 
        }    
        catch(IOException ex) {   //problema na serial      
            // A failure after close() was asked for is that close, not a lost link.
            if (owner.closing) return;
            // Any other read failure tears the connection down and marks the program offline; the
            // loop does not retry.
            owner.shutdown(true);
            // Close errors are ignored so the port is still closed and the status reported.
            try{ owner.output.close(); owner.input.close(); }catch(IOException e) {}
            owner.port.close();
            FileUtils.log("Serial desconectada");
            Main.online=false;
            owner.reportStatus(false);
        }    
    }       
}
