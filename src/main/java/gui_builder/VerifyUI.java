package gui_builder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import main.Main;

import protocol.CommandComp;
import protocol.CommandSender;

import utils.SequenceFile;

/**
 * Verifica um arquivo de sequência: lê os comandos e valida cada um como o envio faria.
 */
public final class VerifyUI extends JDialog implements ActionListener {

	JTextField pathField = new JTextField(30);
	private JButton chooseButton = new JButton("...");
	JButton verifyButton = new JButton("Verificar");

	public VerifyUI() {
		JPanel top = new JPanel(new BorderLayout(5, 5));
		top.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		top.add(new JLabel("Arquivo de sequência:"), BorderLayout.WEST);
		top.add(pathField, BorderLayout.CENTER);
		top.add(chooseButton, BorderLayout.EAST);
		JPanel buttons = new JPanel();
		buttons.add(verifyButton);
		chooseButton.addActionListener(this);
		verifyButton.addActionListener(this);

		JPanel panel = new JPanel(new BorderLayout());
		panel.add(top, BorderLayout.CENTER);
		panel.add(buttons, BorderLayout.SOUTH);
		setContentPane(panel);
		setTitle("Verificar Arquivo");
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(Layout.principalUI);
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		if (e.getSource() == chooseButton) {
			JFileChooser fc = new JFileChooser(new File(Main.globalPath));
			fc.setDialogTitle("Abrir Arquivo");
			fc.setFileFilter(new XmlFileFilter());
			if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
				Main.globalPath = fc.getCurrentDirectory().getPath();
				pathField.setText(fc.getSelectedFile().getPath());
			}
		} else {
			JOptionPane.showMessageDialog(this, check(pathField.getText()), "WinITFI2 RAT", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * O veredito sobre o arquivo: quantos comandos tem e qual é inválido.
	 */
	static String check(String path) {
		List commands;
		try {
			commands = new SequenceFile().read(path);
		} catch (Exception ex) {
			commands = null;
		}
		if (commands == null || commands.isEmpty()) {
			return "O arquivo não é uma sequência de comandos.";
		}
		CommandSender sender = new CommandSender();
		for (int i = 0; i < commands.size(); i++) {
			CommandComp comp = (CommandComp) commands.get(i);
			if (!sender.validate(comp, Main.seq)) {
				return "Arquivo inválido: " + commands.size() + " comandos.\nComando " + (i + 1)
						+ " (" + comp.getTitulo() + ") com parâmetros inválidos.";
			}
		}
		return "Arquivo válido: " + commands.size() + " comandos.";
	}
}
