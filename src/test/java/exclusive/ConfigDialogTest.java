package exclusive;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import main.Main;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import pamplona.model.ConfigBasic;
import standin.Printer;
import testutil.PrinterPort;

public class ConfigDialogTest {
	private static Printer printer;
	private ConfigDialog dialog;

	@BeforeClass
	public static void port() throws Exception {
		printer = PrinterPort.start();
		Main.areaOut = new JTextArea();
		// Short waits for the board. Only timeout and time_wak are put back in stop.
		Main.timeout = 500;
		Main.time_wak = 50;
		Main.time_between = 0;
		Main.URL_BASE = "https://localhost:8443/routerHttp";
	}

	@AfterClass
	public static void stop() throws Exception {
		PrinterPort.stop();
		Main.timeout = 1000;
		Main.time_wak = 500;
	}

	@Before
	public void fresh() {
		// The printer keeps its state between tests, so each test starts unregistered and
		// answering, with an empty log.
		printer.registerState = 0;
		printer.silent = 0;
		printer.log.clear();
	}

	/** Clicks Configurar and waits for the end, cutting EcfConfigurator's long waits (2 min and more) short. */
	private String run(boolean manual) throws Exception {
		dialog = new ConfigDialog();
		dialog.manualBox.setSelected(manual);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.startButton.doClick();
			}
		});
		// Waits up to 6000 × 20 ms, two minutes, for the dialog to end.
		for (int i = 0; i < 6000 && !ended(); i++) {
			for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
				StackTraceElement[] s = t.getValue();
				// Interrupts any thread sleeping in Thread with sleepMillis in its next four
				// frames, so each long wait ends early.
				for (int k = 1; k < s.length && k < 5 && s[0].getClassName().equals("java.lang.Thread"); k++)
					if (s[k].getMethodName().equals("sleepMillis"))
						t.getKey().interrupt();
			}
			Thread.sleep(20);
		}
		assertTrue("configuration ended", ended());
		return dialog.stepsArea.getText();
	}

	private boolean ended() {
		String r = dialog.resultLabel.getText();
		// The run has ended once Configurar is enabled again and the label shows neither the blank
		// nor the running text.
		return dialog.startButton.isEnabled() && !r.equals(" ") && !r.equals("Em andamento...");
	}

	/** The JSON classes of the 255/016 frames the stand-in got, in order. */
	private static List<String> sent() {
		List<String> out = new ArrayList<String>();
		// Reads a copy, so frames appended meanwhile do not disturb the loop.
		for (String f : new ArrayList<String>(printer.log))
			out.add(f.replaceAll("^255/016 (\\d+/\\d+:)?\\{\"class\":\"pamplona\\.model\\.(\\w+)\".*", "$1$2"));
		return out;
	}

	@Test
	public void automaticModeConfiguresPollsAndRegisters() throws Exception {
		assertEquals("Verificando cadastro.\nConfigurando.\nReiniciando.\nCadastrando.\nVerificando Cadastro.\nCadastrado.\n", run(false));
		assertEquals("Configuração concluída com sucesso.", dialog.resultLabel.getText());
		assertEquals("[RegisterStatus, 1/1:ConfigBasic, RegisterStatus, RegisterPack, RegisterStatus]", sent().toString());
		assertEquals(2, printer.registerState);
	}

	@Test
	public void registeredEcfStopsAtTheCheck() throws Exception {
		printer.registerState = 2;
		assertEquals("Verificando cadastro.\nECF já cadastrado...\n", run(false));
		assertEquals("Erro: ECF já cadastrado...", dialog.resultLabel.getText());
		assertEquals("[RegisterStatus]", sent().toString());
	}

	@Test
	public void manualModeSendsTheInitObjectFirstWithTheUrlSetting() throws Exception {
		new EcfConfigurator(new ConfigDialog(), new ConfigBasic(), true);
		Main.URL_BASE = "https://127.0.0.1:8443/routerHttp";
		assertEquals("Configurando modo manual. Aguarde.\nVerificando Configuração.\nInicializado.\n", run(true));
		assertEquals("[ConfigInit, 1/1:ConfigBasic, RegisterStatus]", sent().toString());
		assertEquals(Main.URL_BASE, printer.urlBase);
	}

	@Test
	public void boardThatDoesNotAnswerEndsWithTheError() throws Exception {
		// The board does not answer, so the run must end at the first command.
		printer.silent = 1000;
		assertEquals("Verificando cadastro.\nErro enviando comando.\n", run(false));
		assertEquals("Erro: Erro enviando comando.", dialog.resultLabel.getText());
	}
}
