/*
 * Builds and runs one download from the device. The constructor turns the type, mode and reference
 * strings into a Command with its parameters, and start runs DownloadTask on its own thread; that
 * task starts the DownloadMonitor thread prepared here. The task, the monitor and this object
 * share downloadFlow, finished, filePath and savedPath through package-private fields. When no
 * path was given, the task calls buildFileName, which runs two blocking device queries to form the
 * file name.
 */
package controller;

import main.Main;

import pamplona.comm.DownloadFlow;
import pamplona.comm.SerialComm;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;

import utils.FileUtils;

public class DownloadRequest {
	private Thread downloadThread;
	/**
	 * Created in the constructor but started by DownloadTask once downloadFlow exists, since the
	 * monitor reads it on its first pass.
	 */
	Thread progressThread;

	DownloadFlow downloadFlow;
	/**
	 * Set by DownloadTask at its very end, also after a caught exception; this ends the monitor
	 * loop.
	 */
	volatile boolean finished = false;

	private String type;
	private String mode;
	private String startReference;
	private String endReference;
	private String extension = "";
	/**
	 * An empty path makes DownloadTask ask the device for a name via buildFileName.
	 */
	String filePath = "";
	Command command = null;
	SerialComm serialComm;

	/**
	 * Stays empty unless the download answer reports success.
	 */
	String savedPath = "";

	private String folder = "";

	boolean ownsComm = false;

	public DownloadRequest(String type, String mode, String startReference,
			String endReference, String filePath, String folder, boolean ownsComm) {
		Parameter panameter;

		this.type = type;
		this.mode = mode;
		this.startReference = startReference;
		this.endReference = endReference;
		this.filePath = filePath;
		this.ownsComm = true;// always set, regardless of the argument
		this.folder = folder;
		

		command = new Command();

		// The type picks the command code, its settings and the file extension. MFD 104, MF 103,
		// TDM 105 and SB 102 are raw downloads; CFE 150 is text saved as .xml; 140 to 144 are
		// remote-access text queries saved as .txt. Any other type sets nothing on the command and
		// leaves the extension empty.
		if (this.type.equals("MFD")) {
			command.setTipo("DOWNLOAD");
			command.setTitulo("EXPORTAR ARQUIVO BIN\u00c1RIO DA MFD");
			command.setCmd("104");
			command.setExt("000");
			command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DA MFD");
			command.setBrs("RAW");
			this.extension = ".MFD";
		} else if (this.type.equals("MF")) {
			command.setTipo("DOWNLOAD");
			command.setTitulo("EXPORTAR ARQUIVO BIN\u00c1RIO DA MF");
			command.setCmd("103");
			command.setExt("000");
			command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DA MF");
			command.setBrs("RAW");
			this.extension = ".MF";
		} else if (this.type.equals("TDM")) {
			command.setTipo("DOWNLOAD");
			command.setTitulo("EXPORTAR ARQUIVO BIN\u00c1RIO TDM");
			command.setCmd("105");
			command.setExt("000");
			command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD TDM");
			command.setBrs("RAW");
			this.extension = ".TDM";
		} else if (this.type.equals("SB")) {
			command.setTipo("DOWNLOAD");
			command.setTitulo("EXPORTAR ARQUIVO BIN\u00c1RIO DO SB");
			command.setCmd("102");
			command.setExt("000");
			command.setDesc("ESTE COMANDO SERVE PARA FAZER O DOWNLOAD DO SB");
			command.setBrs("RAW");
			this.extension = ".BIN";
		}
		// These are separate if statements rather than else-if, but the type strings are distinct,
		// so at most one branch runs.
		if (this.type.equals("CFE")) {
			command.setTipo("CUPOM FISCAL");
			command.setTitulo("INFORMA\u00c7\u00d5ES DO CFE");
			command.setCmd("150");
			command.setExt("000");
			command.setDesc("EXPORTA OS ARQUIVOS DE CUPONS FISCAIS ELETR\u00d4NICOS NO FORMATO XML");
			command.setBrs("TEXTO");
			this.extension = ".xml";
		}
		// The tipo set here for 140 to 144 later selects the ECF-number and RZ-number parameter
		// forms below and the trailing-byte trim in DownloadTask.
		if (this.type.equals("140")) {
			command.setTipo("FISCO - ACESSO REMOTO");
			command.setTitulo("Identifica\u00e7\u00e3o do ECF");
			command.setCmd("140");
			command.setExt("000");
			command.setDesc("Identifica\u00e7\u00e3o do ECF");
			command.setBrs("TEXTO");
			this.extension = ".txt";
		}
		if (this.type.equals("141")) {
			command.setTipo("FISCO - ACESSO REMOTO");
			command.setTitulo("Pesquisa de atualiza\u00e7\u00e3o de Software B\u00e1sico");
			command.setCmd("141");
			command.setExt("000");
			command.setDesc("Pesquisa de atualiza\u00e7\u00e3o de Software B\u00e1sico");
			command.setBrs("TEXTO");
			this.extension = ".txt";
		}
		if (this.type.equals("142")) {
			command.setTipo("FISCO - ACESSO REMOTO");
			command.setTitulo("Pesquisa de Intervencoes Realizadas");
			command.setCmd("142");
			command.setExt("000");
			command.setDesc("Pesquisa de Intervencoes Realizadas");
			command.setBrs("TEXTO");
			this.extension = ".txt";
		}
		if (this.type.equals("143")) {
			command.setTipo("FISCO - ACESSO REMOTO");
			command.setTitulo("Leitura REMOTA DA MT");
			command.setCmd("143");
			command.setExt("000");
			command.setDesc("Leitura REMOTA DA MT");
			command.setBrs("TEXTO");
			this.extension = ".txt";
		}
		if (this.type.equals("144")) {
			command.setTipo("FISCO - ACESSO REMOTO");
			command.setTitulo("Leitura REMOTA DA MF");
			command.setCmd("144");
			command.setExt("000");
			command.setDesc("Leitura REMOTA DA MF");
			command.setBrs("TEXTO");
			this.extension = ".txt";
		}
		
		// Adds one MODO parameter whose value the mode chooses: Date 1, CRZ 2, COO 2 for CFE else
		// 3, Full 4 for MFD else 3, CCF 3, Key 4. Any other mode adds no MODO parameter.
		if (this.mode.equals("Date")) {
			panameter = new Parameter();
			panameter.setTitulo("MODO");
			panameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("1");
			panameter.setTamMax("1");
			panameter.setValor("1");
			command.addParameter(panameter);
		} else if (this.mode.equals("CRZ")) {
			panameter = new Parameter();
			panameter.setTitulo("MODO");
			panameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("1");
			panameter.setTamMax("1");
			panameter.setValor("2");
			command.addParameter(panameter);
		} else if (this.mode.equals("COO")) {
			panameter = new Parameter();
			panameter.setTitulo("MODO");
			panameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("1");
			panameter.setTamMax("1");
			if (this.type.equals("CFE")) {
				panameter.setValor("2");
			} else {
				panameter.setValor("3");
			}
			command.addParameter(panameter);
		} else if (this.mode.equals("Full")) {
			panameter = new Parameter();
			panameter.setTitulo("MODO");
			panameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("1");
			panameter.setTamMax("1");
			if (this.type.equals("MFD")) {
				panameter.setValor("4");
			} else {
				panameter.setValor("3");
			}
			command.addParameter(panameter);

			// Full mode also appends two parameters carrying only an empty value, ahead of any
			// reference parameters added below.
			panameter = new Parameter();
			panameter.setValor("");
			command.addParameter(panameter);

			panameter = new Parameter();
			panameter.setValor("");
			command.addParameter(panameter);
		} else if (this.mode.equals("CCF")) {
			panameter = new Parameter();
			panameter.setTitulo("MODO");
			panameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("1");
			panameter.setTamMax("1");
			panameter.setValor("3");
			command.addParameter(panameter);
		} else if (this.mode.equals("Key")) {
			panameter = new Parameter();
			panameter.setTitulo("MODO");
			panameter.setDescricaoPar("MODO DE BUSCA DOS DADOS");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("1");
			panameter.setTamMax("1");
			panameter.setValor("4");
			command.addParameter(panameter);
		}

		// A non-empty start reference becomes an optional ECF number of up to 3 characters for
		// remote-access commands, or a required start reference of up to 44 characters otherwise.
		if (!this.startReference.isEmpty()) {
			if (command.getTipo().equals("FISCO - ACESSO REMOTO")) {
				panameter = new Parameter();
				panameter.setTitulo("N\u00daMERO DO ECF");
				panameter.setDescricaoPar("N\u00daMERO DO ECF");
				panameter.setObrigatorio("N");
				panameter.setFormato("NUM");
				panameter.setTamMin("0");
				panameter.setTamMax("3");
				panameter.setValor(this.startReference);
				command.addParameter(panameter);
			} else {
				panameter = new Parameter();
				panameter.setTitulo("REFER\u00caNCIA INICIAL");
				panameter.setDescricaoPar("REFER\u00caNCIA INICIAL DA BUSCA");
				panameter.setObrigatorio("S");
				panameter.setFormato("NUM");
				panameter.setTamMin("0");
				panameter.setTamMax("44");
				panameter.setValor(this.startReference);
				command.addParameter(panameter);
			}
		} else if (this.startReference.isEmpty()
				&& command.getTipo().equals("FISCO - ACESSO REMOTO")) {
			panameter = new Parameter();
			panameter.setTitulo("N\u00daMERO DO ECF");
			panameter.setDescricaoPar("N\u00daMERO DO ECF");
			panameter.setObrigatorio("N");
			panameter.setFormato("NUM");
			panameter.setTamMin("0");
			panameter.setTamMax("3");
			panameter.setValor("");
			command.addParameter(panameter);
		}
		// The end reference becomes a required RZ number of 1 to 2 characters for remote-access
		// commands, or a required end reference of up to 44 characters otherwise.
		if (!this.endReference.isEmpty()) {
			if (command.getTipo().equals("FISCO - ACESSO REMOTO")) {
				panameter = new Parameter();
				panameter.setTitulo("N\u00daMERO DE RZ");
				panameter.setDescricaoPar("N\u00daMERO DE RZ");
				panameter.setObrigatorio("S");
				panameter.setFormato("NUM");
				panameter.setTamMin("1");
				panameter.setTamMax("2");
				panameter.setValor(this.endReference);
				command.addParameter(panameter);
			} else {
				panameter = new Parameter();
				panameter.setTitulo("REFER\u00caNCIA FINAL");
				panameter.setDescricaoPar("REFER\u00caNCIA FINAL DA BUSCA");
				panameter.setObrigatorio("S");
				panameter.setFormato("NUM");
				panameter.setTamMin("0");
				panameter.setTamMax("44");
				panameter.setValor(this.endReference);
				command.addParameter(panameter);
			}
		} else if (this.endReference.isEmpty() && this.type.equals("CFE")) {
			panameter = new Parameter();
			panameter.setTitulo("REFER\u00caNCIA FINAL");
			panameter.setDescricaoPar("REFER\u00caNCIA FINAL DA BUSCA");
			panameter.setObrigatorio("S");
			panameter.setFormato("NUM");
			panameter.setTamMin("0");
			panameter.setTamMax("44");
			panameter.setValor("");
			command.addParameter(panameter);
		}
		// A single return slot for the answer.
		command.addReturn(new Return());

		// The monitor takes this request as its owner; both worker threads get the same names used
		// by CommandControlerExecution.
		progressThread = new Thread(new DownloadMonitor(this));
		progressThread.setName("Execution Controler");
	}

	/**
	 * Starts the download thread and returns at once, always true; completion shows in finished
	 * and savedPath. Call it once per request, because the task starts progressThread and a Thread
	 * can be started only once.
	 */
	public boolean start() {
		downloadThread = new Thread(new DownloadTask(this));

		downloadThread.setName("Execution Run");
		downloadThread.start();
		return true;
	}

	public Command getCommand() {
		return command;
	}
	
	/**
	 * Asks the device for its serial number and date/time and returns
	 * folder + File.separator + serial_YYYYMMDD_HHMMSS plus the extension, with SB prepended for .BIN.
	 */
	final String buildFileName(SerialComm comm) {
		String sb = "";
		Answer serial;
		Answer dateTime;
		String IN2;
		String IN3;
		CommandControlerExecution thread;

		// Both queries send command 026 with two parameters and one Return slot and differ only in
		// the parameter values; each result is read from buffer item 0.
		IN2 = "15";
		IN3 = "4";
		Command serialCommand = new Command("026", "000");
		serialCommand.setTitulo("Captura número de série");

		serialCommand.addParameter(new Parameter(IN2));
		serialCommand.addParameter(new Parameter(IN3));

		// Runs once, giving a single Return slot.
		for (int x = 0; x <= 0; x++)
			serialCommand.addReturn(new Return());

		// Each query runs on its own CommandControlerExecution; this thread polls every 10 ms and
		// blocks until the query ends.
		thread = new CommandControlerExecution(comm, serialCommand);
		thread.startExec();
		while (thread.isRunning())
			try { 
				Thread.sleep(10); 
			} catch (InterruptedException e) {}
		// An interrupted query (paper-out cancelled or stop requested) sets Main.stop; the method
		// still reads the answer and goes on.
		if(thread.isInterrupted()){ 
			Main.stop = true; 
		}
		serial = thread.getAnswer();

		// The first returned value becomes the serial part of the name.
		sb = serial.getBuffItem(0).getValor();

		IN2 = "9";
		IN3 = "";
		Command infoCommand = new Command("026", "000");
		infoCommand.setTitulo("Captura data/hora");

		infoCommand.addParameter(new Parameter(IN2));
		infoCommand.addParameter(new Parameter(IN3));

		for (int x = 0; x <= 0; x++)
			infoCommand.addReturn(new Return());

		thread = new CommandControlerExecution(comm, infoCommand);
		thread.startExec();
		while (thread.isRunning())
			try {
				Thread.sleep(10); 
			} catch (InterruptedException e) {}
		if(thread.isInterrupted()){ 
			Main.stop = true;
		}
		dateTime = thread.getAnswer();

		System.out.println(dateTime.getSucesso());
		IN2 = dateTime.getBuffItem(0).getValor();
		// Needs at least 14 characters, else substring throws: a value abcdefghijklmn becomes
		// abcdefgh_ijklmn.
		IN2 = IN2.substring(0, 8) + "_" + IN2.substring(8, 14);

		// Only type SB has the .BIN extension, so only it gets the SB prefix.
		if (this.extension.equals(".BIN")) {
			sb = "SB" + sb;
		}
		
		
		
		sb = sb + "_" + IN2 + "" + this.extension;
		FileUtils.log("Nome do arquivo: " + sb);
		// With an empty folder the result starts with the separator alone.
		return folder + java.io.File.separator + sb;
				
	}

}
