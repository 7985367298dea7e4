package exclusive;

import gui_builder.Layout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.ParseException;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import pamplona.model.ConfigBasic;

/**
 * Config. Placa de Comunicação: roda o EcfConfigurator numa thread e mostra cada passo que ele
 * notifica (Integer 0 início, texto, Boolean true sucesso, ErrorNotice falha, Integer 1 fim).
 */
public final class ConfigDialog extends JDialog implements ActionListener, Observer {

	JCheckBox manualBox = new JCheckBox("Modo manual");
	JButton startButton = new JButton("Configurar");
	JTextArea stepsArea = new JTextArea(12, 40);
	JLabel resultLabel = new JLabel(" ");

	public ConfigDialog() throws ParseException {
		JPanel top = new JPanel();
		top.add(manualBox);
		top.add(startButton);
		startButton.addActionListener(this);
		stepsArea.setEditable(false);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(top, BorderLayout.NORTH);
		panel.add(new JScrollPane(stepsArea), BorderLayout.CENTER);
		panel.add(resultLabel, BorderLayout.SOUTH);
		setContentPane(panel);
		setTitle("Config. Placa de Comunicação");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(Layout.principalUI);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Each click starts a new configurator thread. The controls are disabled only once its
		// start notice (Integer 0) arrives.
		new Thread(new EcfConfigurator(this, new ConfigBasic(), manualBox.isSelected())).start();
	}

	@Override
	public final void update(Observable o, final Object arg) {
		// Notifications come from the configurator thread, so the Swing components are updated on
		// the event thread.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				display(arg);
			}
		});
	}

	private void display(Object arg) {
		if (arg instanceof Integer) {
			// Any Integer other than 0 counts as the end notice and re-enables the controls.
			boolean start = ((Integer) arg).intValue() == 0;
			startButton.setEnabled(!start);
			manualBox.setEnabled(!start);
			if (start) {
				stepsArea.setText("");
				resultLabel.setForeground(Color.BLACK);
				resultLabel.setText("Em andamento...");
			} else if (resultLabel.getText().equals("Em andamento...")) {
				resultLabel.setText("Encerrado sem conclusão.");
			}
		} else if (arg instanceof Boolean) {
			resultLabel.setForeground(new Color(0, 128, 0));
			resultLabel.setText("Configuração concluída com sucesso.");
		} else if (arg instanceof ErrorNotice) {
			resultLabel.setForeground(Color.RED);
			resultLabel.setText("Erro: " + ((ErrorNotice) arg).getMessage());
		} else {
			// Every other object, including null, is appended as a step line in its string form.
			stepsArea.append(arg + "\n");
		}
	}
}
