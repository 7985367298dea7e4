/*
 * Sets the system look and feel when constructed. enableGui then queues createInterface on the
 * Swing event thread through LayoutRunner. createInterface closes Main.sp and creates and shows
 * the PrincipalUI.
 */
package gui_builder;

import exclusive.PrincipalUI;

import java.text.ParseException;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import main.Main;

import org.apache.log4j.Logger;

/**
 * Inicializa a interface principal da aplicação.
 */
public class Layout {

	/**
	 * Stays null until createInterface runs. MemoryStatsDialog positions itself relative to this
	 * window.
	 */
	public static PrincipalUI principalUI = null;

  /** logger */
  final static Logger log = Logger.getLogger(Main.class);
  
  public Layout() throws ClassNotFoundException, IllegalAccessException,
			InstantiationException, UnsupportedLookAndFeelException {
		String str=UIManager.getSystemLookAndFeelClassName();
		UIManager.setLookAndFeel(str);
	}

  /**
   * Método da interface gráfica main.
   */
  public void enableGui() {
		SwingUtilities.invokeLater(new LayoutRunner(this));		
    }
  
  /**
   * Cria uma nova interface principal
   */
  final void createInterface() throws ParseException {  	
    Main.sp.close();
    principalUI = new PrincipalUI();
    principalUI.setVisible(true);
  }

  public PrincipalUI getInterface() {
  	return principalUI;
  }
}
