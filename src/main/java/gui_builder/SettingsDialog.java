package gui_builder;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import main.Main;

/**
 * Edita as configurações que "Sair" grava em data.properties. OK aplica os valores em Main e marca
 * Main.update, para que uma comunicação em andamento os use na próxima troca.
 */
public final class SettingsDialog extends JDialog implements ActionListener {

	JTextField triesField = new JTextField(Integer.toString(Main.tries));
	JTextField timeoutField = new JTextField(Integer.toString(Main.timeout));
	JTextField timeWakField = new JTextField(Integer.toString(Main.time_wak));
	JTextField timeBetweenField = new JTextField(Integer.toString(Main.time_between));
	JTextField sizeOutField = new JTextField(Integer.toString(Main.size_out));
	JTextField portField = new JTextField(Main.portName);
	JTextField manufacturerField = new JTextField(Main.whichManufacturer);
	JTextField urlField = new JTextField(Main.URL_BASE);
	JTextField pathField = new JTextField(Main.globalPath);
	JCheckBox dataAutoIncBox = new JCheckBox("Incrementar data automaticamente", Main.dataAutoInc);
	JCheckBox getStatusBox = new JCheckBox("Ler status da impressora", Main.getStatus);
	JCheckBox debugBox = new JCheckBox("Modo debug", Main.debug);
	JCheckBox simpleBox = new JCheckBox("Saída simplificada", Main.simple);
	JCheckBox viewSummaryBox = new JCheckBox("Exibir resumo da execução", Main.viewSummary);
	JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancelar");

	public SettingsDialog() {
		JPanel fields = new JPanel(new GridLayout(0, 2, 5, 3));
		fields.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		add(fields, "Tentativas:", triesField);
		add(fields, "Timeout (ms):", timeoutField);
		add(fields, "Espera entre tentativas (ms):", timeWakField);
		add(fields, "Espera antes da resposta (ms):", timeBetweenField);
		add(fields, "Tamanho da saída:", sizeOutField);
		add(fields, "Porta serial:", portField);
		add(fields, "Fabricante:", manufacturerField);
		add(fields, "URL base:", urlField);
		add(fields, "Diretório padrão:", pathField);
		fields.add(dataAutoIncBox);
		fields.add(getStatusBox);
		fields.add(debugBox);
		fields.add(simpleBox);
		fields.add(viewSummaryBox);

		JPanel buttons = new JPanel();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		buttons.add(okButton);
		buttons.add(cancelButton);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(fields, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setTitle("Configurações");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(Layout.principalUI);
		setModal(true);
	}

	private static void add(JPanel panel, String label, JTextField field) {
		panel.add(new JLabel(label));
		panel.add(field);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == okButton) {
			int tries, timeout, timeWak, timeBetween, sizeOut;
			try {
				tries = Integer.parseInt(triesField.getText().trim());
				timeout = Integer.parseInt(timeoutField.getText().trim());
				timeWak = Integer.parseInt(timeWakField.getText().trim());
				timeBetween = Integer.parseInt(timeBetweenField.getText().trim());
				sizeOut = Integer.parseInt(sizeOutField.getText().trim());
			} catch (NumberFormatException ex) {
				JOptionPane.showMessageDialog(this, "Valor numérico inválido: " + ex.getMessage(), "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
				return;
			}
			Main.tries = tries;
			Main.timeout = timeout;
			Main.time_wak = timeWak;
			Main.time_between = timeBetween;
			Main.size_out = sizeOut;
			Main.portName = portField.getText().trim();
			Main.whichManufacturer = manufacturerField.getText();
			Main.URL_BASE = urlField.getText().trim();
			Main.globalPath = pathField.getText();
			Main.dataAutoInc = dataAutoIncBox.isSelected();
			Main.getStatus = getStatusBox.isSelected();
			Main.debug = debugBox.isSelected();
			Main.simple = simpleBox.isSelected();
			Main.viewSummary = viewSummaryBox.isSelected();
			Main.update = true;
		}
		dispose();
	}
}
