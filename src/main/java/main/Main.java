/*
 * Starts the application in a fixed order: it shows a splash screen, reads settings into the
 * public static fields, sets up the serial connection and port name, loads command definitions
 * from XML files, groups them into categories and opens the GUI. The static fields act as shared
 * configuration and state that other classes read; for example, CaptureDataListener takes
 * portName, speed, tries, the timeouts, areaOut, simple and debug from here. A setting keeps its
 * initializer value when its property is absent or when the properties cannot be loaded.
 */
package main;

import engine.PrinterLink;
import engine.SerialConnection;

import gui_builder.Layout;
import gui_builder.SplashScreen;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.UnsupportedLookAndFeelException;

import org.apache.log4j.Logger;

import protocol.CommandComp;
import protocol.CategoryNode;

import utils.PropertiesStore;
import utils.FileUtils;
import utils.SequenceFile;

public class Main {
	// Descricao
    public static final String SOFT_VERSION = "1.2";
    public static final String SOFT_NAME = "WinITFI2 RAT";
    public static final String ABOUT = "\nAplicativo para manutenção e configuração\ndas impressoras Exemplotec desenvolvidas\n" +
            "a partir do Convênio 09/09\nDesenvolvido pela Exemplotec SA\nTodos os direitos reservados";
    public static final String ABOUT_IMG_PATH = "/images/logo_bema_lit.png";

    public static int seq = -1;

    public static int tbr = 0;

    // Buffer de dados.
    public static int[] inputBuff = new int[8218];

    public static boolean reseta = false;

    public static Thread thr1;

    // Define taxa de transmissao.
    public static int speed = 230400;
    public static SerialConnection serialComm;

    // Guarda as categorias de comandos lidas dos arquivos .xml
    public static List categories = null;

    public static JTextArea areaOut = null;
    public static JPanel areaIn = null;

    /**
     * Declared volatile so that a change made by one thread is seen by other threads that read it.
     */
    public static volatile boolean stop = false;
    public static boolean locked = true;

    public static JButton jButtonStart = null;

    public static JMenu jMenuOperation = null;

    public static volatile boolean online = true;

    public static boolean download = false;

    public static volatile boolean update = false;

    public static boolean ignore = false;

    public static SplashScreen sp;
    public static String globalPath = "";

    public static boolean getStatus = true;
    public static boolean debug = false;
    public static boolean simple = true;
    public static int tries = 20;
    public static int timeout = 1000;
    public static int time_wak = 500;
    public static int time_between = 0;
    public static int size_out = 10;

    public static boolean dataAutoInc = true;
    public static boolean viewSummary = true;
    public static String portName = "";
    public static String whichManufacturer = "";

    /**
     * Default base address, replaced in main only when the property prop.url_base is present.
     */
    public static String URL_BASE = "https://203.0.113.10:8443/routerHttp";

    private static final Logger log = Logger.getLogger(Main.class);
        
    // Metodo principal: le as propriedades, carrega os comandos dos arquivos .xml,
    // agrupa-os por tipo em categorias e abre a interface.
    public static void main(String[] args) {
    	// The splash is shown first and held for one second; an interrupt only ends the pause
    	// early.
    	sp = new SplashScreen(1);
    	try {
			Thread.sleep(1000);
		} catch (InterruptedException er) {}
    	
    	PropertiesStore propertiesStore = new PropertiesStore();
        try {
        	// When prop.globalPath is absent, the working directory is used as globalPath.
        	if(propertiesStore.load().getProperty("prop.globalPath") == null){
        		globalPath = System.getProperty("user.dir");
        	}else{
        		globalPath = propertiesStore.load().getProperty("prop.globalPath");
        	}
        	// A missing property keeps the field's default.
        	tries = Integer.parseInt(propertiesStore.load().getProperty("prop.tries", Integer.toString(tries)));
        	// If a value is present but is not a number, parseInt throws NumberFormatException.
        	// The IOException handler below does not catch it, so main stops here.
        	timeout = Integer.parseInt(propertiesStore.load().getProperty("prop.timeout", Integer.toString(timeout)));
        	time_wak = Integer.parseInt(propertiesStore.load().getProperty("prop.time_wak", Integer.toString(time_wak)));
        	time_between = Integer.parseInt(propertiesStore.load().getProperty("prop.time_between", Integer.toString(time_between)));
        	size_out = Integer.parseInt(propertiesStore.load().getProperty("prop.size_out", Integer.toString(size_out)));
        	dataAutoInc = Boolean.parseBoolean(propertiesStore.load().getProperty("prop.dataAutoInc", Boolean.toString(dataAutoInc)));
        	getStatus = Boolean.parseBoolean(propertiesStore.load().getProperty("prop.getStatus", Boolean.toString(getStatus)));
        	debug = Boolean.parseBoolean(propertiesStore.load().getProperty("prop.debug", Boolean.toString(debug)));
        	simple = Boolean.parseBoolean(propertiesStore.load().getProperty("prop.simple", Boolean.toString(simple)));
        	viewSummary = Boolean.parseBoolean(propertiesStore.load().getProperty("prop.viewSummary", Boolean.toString(viewSummary)));

        	String url_temp;

        	// The assignment inside the condition reads the key once, and URL_BASE changes only
        	// when the property exists.
        	if ((url_temp = propertiesStore.load().getProperty("prop.url_base")) != null) {
        		URL_BASE = url_temp;
        	}

        	if(propertiesStore.load().getProperty("prop.portName") != null){
        		portName = propertiesStore.load().getProperty("prop.portName");
        	}
        	if(propertiesStore.load().getProperty("prop.whichManufacturer") != null){
        		whichManufacturer = propertiesStore.load().getProperty("prop.whichManufacturer");
        	}
        } catch (IOException e) {
        	// No data.properties yet: the settings keep their defaults, the folder is the working one.
        	globalPath = System.getProperty("user.dir");
        }
        
        // After this point, text written to System.out or System.err is not shown, because both
        // streams are closed.
        System.out.close();
        System.err.close();

        // Keeps a reference to the thread that runs main.
        thr1 = Thread.currentThread();
        serialComm = new SerialConnection();
        // portName is assigned from PrinterLink.findPortName(), which replaces any value read from
        // prop.portName above.
        portName = PrinterLink.findPortName();
        SequenceFile file = new SequenceFile();

        // Collects the commands of every file in reading order: the two fixed files first, then
        // comandos1.xml through comandos9.xml. Absent files are skipped, and the grouping below
        // depends on this order.
        List temp = new ArrayList();

        try {
        	// Carrega os comandos existentes em cada arquivo xml.
            if(FileUtils.fileExists("comandos_cotepe.xml"))
            	temp.addAll(file.readCommands("comandos_cotepe.xml"));
            if(FileUtils.fileExists("comandos_fab_bematech.xml"))
            	temp.addAll(file.readCommands("comandos_fab_bematech.xml"));
            for(int i = 1; i < 10; i++){
            	String comandXmlName = "comandos" + i + ".xml";
            		if(FileUtils.fileExists(comandXmlName))
            			temp.addAll(file.readCommands(comandXmlName));
            }
        } catch (Exception e) {
            // An exception from any file ends the loading. Commands already added from earlier
            // files stay in temp and are still grouped.
            log.debug("Erro - " + e);
            JOptionPane.showMessageDialog(null, "Erro ao abrir arquivo de comandos disponíveis","WinITFI2 RAT",JOptionPane.WARNING_MESSAGE);
        }
        categories = new ArrayList();
        CategoryNode node = null;
        String currentType = "";

        Iterator it = temp.iterator();

        // Agrupa os comandos consecutivos de mesmo tipo em categorias.
        while(it.hasNext()) {
            CommandComp c = (CommandComp)it.next();
            String type = c.getTipo();

            // A finished node is stored only when the type changes; the first command, whatever
            // its type (empty too), starts the first node.
            if(!type.equals(currentType) && node != null)
                categories.add(node);

            // Opens a new node for the first command or when the type changes. For example, types
            // A, A, B, A give three nodes: A with two commands, B with one and A with one, because
            // only consecutive commands are merged.
            if(!type.equals(currentType) || node == null) {
                node = new CategoryNode();
                node.setType(type);
            }
            node.addCommand(c);
            currentType = type;

            // The last command also stores the current node. With no commands loaded, the loop
            // never runs and categories stays empty.
            if(!it.hasNext())
                categories.add(node);
        }

        // A failure to set up the look and feel is only logged at debug level, and main then
        // returns.
        try {
        	Layout l = new Layout();
            l.enableGui();
		} catch (ClassNotFoundException e) {
			log.debug("Erro - " + e);
		} catch (InstantiationException e) {
			log.debug("Erro - " + e);
		} catch (IllegalAccessException e) {
			log.debug("Erro - " + e);
		} catch (UnsupportedLookAndFeelException e) {
			log.debug("Erro - " + e);
		}

    }

    // Retorna nome e versao do aplicativo.
    public static String getRevision() {
        // Joins SOFT_NAME and SOFT_VERSION with one space.
        return SOFT_NAME + " " + SOFT_VERSION;
    }
}
