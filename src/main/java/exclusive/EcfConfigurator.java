/*
 * Runs a device configuration sequence over a serial port on its own thread and reports each stage
 * to an Observer. run() takes one of two paths: the automatic path checks the register state,
 * sends the serialized config in encoded chunks, waits for the board to answer again, sends a
 * register pack and polls until the state reads 2; the manual path sends an init JSON first, then
 * the chunks, then polls. Each exchange opens a new SerialComm from the static settings on Main,
 * sends command "255","016" with a JSON parameter and disconnects in a finally block. Observers
 * get Integer 0 at start, String status texts, Boolean true on success, an ErrorNotice on a
 * ConfigException, and Integer 1 from the finally block.
 */
package exclusive;

import flexjson.JSONSerializer;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import main.Main;

import org.apache.log4j.Logger;

import pamplona.comm.SendCommand;
import pamplona.comm.SerialComm;
import pamplona.model.ConfigBasic;
import pamplona.protocol.Answer;
import pamplona.protocol.Command;
import pamplona.protocol.ConfigurationProtocolJson;
import pamplona.protocol.Parameter;
import pamplona.protocol.Return;
import protocol.ReturnCodeMessages;

public class EcfConfigurator extends Observable implements Runnable {

	private boolean manualMode;
	/**
	 * Sent raw as the first chunk on the manual path only, without going through encodeConfig.
	 */
	private final String configInitJson = "{\"class\":\"pamplona.model.ConfigInit\",\"urlBase\":\"" + Main.URL_BASE + "\",\"urlRegister\":null,\"urlRegisterVerify\":null,\"value\":\"1\"}";
	private ConfigBasic config;

	private static final Logger logger = Logger.getLogger(EcfConfigurator.class);

	public EcfConfigurator(Observer obs, ConfigBasic config, boolean manualMode) {
		this.addObserver(obs);
		this.config = config;
		this.manualMode = manualMode;
	}

	@Override
	public void run() {

		try {

			// Observable.notifyObservers does nothing unless the changed flag is set, and it
			// clears the flag, so this primes the first notify and notifyProgress re-sets it after
			// each one.
			setChanged();
			notifyProgress(new Integer(0));

			if (!manualMode) {

				notifyProgress("Verificando cadastro.");
				// Estado 2 indica ECF ja cadastrado
				if (queryRegisterState() == 2) {
					// Goes to the catch below, so observers get this text twice (as String and as
					// ErrorNotice), then Integer 1.
					throw new ConfigException("ECF já cadastrado...");
				}
				sleepMillis(500);

				notifyProgress("Configurando.");
				// Chunks must go in list order, 100 ms apart.
				List list = EcfConfigurator.encodeConfig(config);

				for (Iterator it = list.iterator(); it.hasNext();) {
					byte[] item = (byte[]) it.next();
					sendConfigBytes(item);
					sleepMillis(100);
				}

				sleepMillis(500);

				notifyProgress("Reiniciando.");
				waitForBoardLink();
				sleepMillis(500);

				notifyProgress("Cadastrando.");
				sendRegisterPack();
				// Fixed two-minute pause before polling; waitForEcfRegistration then adds up to 50
				// polls of 5 s, about 250 s more.
				sleepMillis(120000);

				notifyProgress("Verificando Cadastro.");
				waitForEcfRegistration();
				notifyProgress("Cadastrado.");
				notifyProgress(Boolean.valueOf(true));

			} else {

				notifyProgress("Configurando modo manual. Aguarde.");
				sendConfigBytes(configInitJson.getBytes());
				sleepMillis(100);

				List list = EcfConfigurator.encodeConfig(config);

				for (Iterator it = list.iterator(); it.hasNext();) {
					byte[] item = (byte[]) it.next();
					sendConfigBytes(item);
					sleepMillis(100);
				}

				// 70 s pause before polling, in place of the reboot and register steps of the
				// automatic path.
				sleepMillis(70000);
				notifyProgress("Verificando Configuração.");
				waitForEcfRegistration();
				notifyProgress("Inicializado.");
				notifyProgress(Boolean.valueOf(true));
			}
		} catch (final ConfigException ex) {
			notifyProgress(ex.getMessage());
			notifyProgress(new ErrorNotice(ex.getMessage()));
		} finally {
			notifyProgress(new Integer(1));
		}

	}

	/**
	 * Serializes the config with flexjson, takes its bytes in the platform default charset and
	 * lets ConfigurationProtocolJson split them into the byte[] items that run() sends one by one.
	 */
	private static List encodeConfig(ConfigBasic config) {

		JSONSerializer ser = new JSONSerializer();

		String strConf = ser.serialize(config);

		ConfigurationProtocolJson pack = new ConfigurationProtocolJson();

		List list = pack.encode(strConf.getBytes());

		return list;

	}

	/**
	 * One command per chunk; the port is closed in finally before the answer is checked, so a
	 * failure still releases it. A nonzero category throws the ReturnCodeMessages text for it and
	 * the first return code; otherwise a false success flag throws a generic message.
	 */
	private static void sendConfigBytes(byte[] data) throws ConfigException {

		// Abre a porta
		final SerialComm s = new SerialComm(Main.portName, Main.speed);

		// Cria o pacote de comando
		final Command command = new Command("255", "016");
		command.setTitulo("Configura placa de comunicacao");
		command.addParameter(new Parameter(new String(data)));
		command.addReturn(new Return("Modulo"));
		final Answer answer;
		try {
			final SendCommand sc = new SendCommand(s.getInputStream(), s
					.getOutputStream(), command, 20, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
			answer = sc.getAnswer();
		} finally {
			s.disconnect();
		}
		final int category = answer.getCat();
		final int[] ret = answer.getRet();
		final ReturnCodeMessages returnCodes = new ReturnCodeMessages();
		if (category != 0) {
			throw new ConfigException(returnCodes.getMessage(category, ret[0]));
		}

		if (!answer.getSucesso()) {
			throw new ConfigException(
					"Erro enviando comando configuração.");
		}

	}

	/**
	 * Same command with a RegisterStatus request; after the same category and success checks,
	 * returns the first buffer item's value parsed as an int (2 means registered).
	 */
	private static int queryRegisterState() throws ConfigException {
		// Abre a porta
		final SerialComm s = new SerialComm(Main.portName, Main.speed);

		// Cria o pacote de comando
		final Command command = new Command("255", "016");
		command.setTitulo("Configura placa de comunicacao");
		command
				.addParameter(new Parameter(
						"{\"class\":\"pamplona.model.RegisterStatus\"}"));
		command.addReturn(new Return("State"));
		final Answer answer;
		try {
			final SendCommand sc = new SendCommand(s.getInputStream(), s
					.getOutputStream(), command, 20, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);

			answer = sc.getAnswer();
		} finally {
			s.disconnect();
		}
		final int category = answer.getCat();
		final int[] ret = answer.getRet();
		final ReturnCodeMessages returnCodes = new ReturnCodeMessages();
		if (category != 0) {
			throw new ConfigException(returnCodes.getMessage(category, ret[0]));
		}

		if (!answer.getSucesso()) {
			throw new ConfigException("Erro enviando comando.");
		}

		logger.debug("Status: " + answer.getBuffItem(0).getValor());

		return Integer.parseInt(answer.getBuffItem(0).getValor());

	}

	/**
	 * Sleeps before each probe, so the first probe comes after 30 s; up to 10 probes gives a limit
	 * of about 300 s before the exception.
	 */
	private void waitForBoardLink() throws ConfigException {
		int i = 0;
		boolean communicating = false;
		do {
			sleepMillis(30000);
			if (queryBoardCommunication()) {
				communicating = true;
				break;
			}
			logger.error("Aguardadando configuração " + i);
			i++;
		} while (i < 10);

		if (!communicating) {
			throw new ConfigException("Placa não comunica. 1");
		}
	}

	/**
	 * Same RegisterStatus request as queryRegisterState but passes 3 where that passes 20, and
	 * returns false instead of throwing; the state value itself is ignored, only category 0 with
	 * success counts.
	 */
	private static boolean queryBoardCommunication() {
		boolean success = false;
		// Abre a porta
		final SerialComm s = new SerialComm(Main.portName, Main.speed);

		// Cria o pacote de comando
		final Command command = new Command("255", "016");
		command.setTitulo("Configura placa de comunicacao");
		command.addParameter(new Parameter(
				"{\"class\":\"pamplona.model.RegisterStatus\"}"));
		command.addReturn(new Return("State"));
		final Answer answer;
		try {
			final SendCommand sc = new SendCommand(s.getInputStream(), s
					.getOutputStream(), command, 3, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
			answer = sc.getAnswer();
		} finally {
			s.disconnect();
		}
		final int category = answer.getCat();
		answer.getRet();
		if (category != 0) {
			success = false;
		} else {
			if (!answer.getSucesso()) {
				success = false;
			} else {
				success = true;
			}
		}

		return success;

	}

	/**
	 * Up to 10 attempts: any ConfigException inside an attempt is logged and retried after 10 s,
	 * and only the first success stops the loop. After the tenth failure it still sleeps 10 s
	 * before throwing.
	 */
	private void sendRegisterPack() throws ConfigException {
		boolean errorFree = false;
		int i = 0;
		do {
			logger.info("--->Register Pack: " + i);
			try {
				// Abre a porta
				final SerialComm s = new SerialComm(Main.portName, Main.speed);
				// Cria o pacote de comando
				final Command command = new Command("255", "016");
				command.setTitulo("Configura placa de comunicacao");
				command
						.addParameter(new Parameter(
								"{\"class\":\"pamplona.model.RegisterPack\"}"));
				command.addReturn(new Return("State"));
				final Answer answer;
				try {
					final SendCommand sc = new SendCommand(s.getInputStream(), s
							.getOutputStream(), command, 5, Main.time_wak, Main.timeout, Main.time_between, Main.areaOut, Main.simple, Main.debug);
					answer = sc.getAnswer();
				} finally {
					s.disconnect();
				}
				final int category = answer.getCat();
				final int[] ret = answer.getRet();
				final ReturnCodeMessages returnCodes = new ReturnCodeMessages();
				if (category != 0) {
					throw new ConfigException(returnCodes.getMessage(category, ret[0]));
				}

				if (!answer.getSucesso()) {
					throw new ConfigException(
							"Erro enviando comando de cadastro. 1");
				}
				errorFree = true;
				break;

			} catch (final ConfigException ex) {
				logger.error("Register Pack: " + ex.getMessage());
			}
			i++;
			sleepMillis(10000);
		} while (i < 10);

		if (!errorFree) {
			throw new ConfigException(
					"Erro enviando comando de cadastro. 2");
		}

	}

	/**
	 * Polls every 5 s, sleeping before each query, up to 50 times; a ConfigException from
	 * queryRegisterState is not caught here and ends the wait at once.
	 */
	private void waitForEcfRegistration() throws ConfigException {
		int i = 0;
		boolean errorFree = false;
		do {
			sleepMillis(5000);
			if (queryRegisterState() == 2) {
				errorFree = true;
				break;
			}
			logger.error("Aguardadando configuração " + i);
			i++;
		} while (i < 50);

		if (!errorFree) {
			throw new ConfigException("Erro no cadastro do ECF");
		}
	}

	/**
	 * An interrupt is logged and swallowed, and the interrupted flag is not restored, so the
	 * sequence carries on with the next step.
	 */
	private static void sleepMillis(int millis) {
		try {
			Thread.sleep(millis);
		} catch (final InterruptedException e) {
			logger.error("Error");
		}

	}

	/**
	 * Re-sets the changed flag right after notifying so that the next call reaches observers too.
	 */
	private void notifyProgress(Object obj) {
		this.notifyObservers(obj);
		this.setChanged();
	}

}
