package gui_builder;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import main.Main;

import utils.NumericDocument;

/**
 * "Leituras Remotas em Arquivo" window: one radio per remote reading (140..144), the ECF number, the
 * RZ count (enabled only for the MF reading), the folder, "..." and "Iniciar"; ButtonActionListener
 * does the work.
 */
public final class MainPanel extends JFrame {
	JRadioButton radioEcf = new JRadioButton("Identifica\u00e7\u00e3o do ECF", true);
	JRadioButton radioSb = new JRadioButton("Pesquisa de atualiza\u00e7\u00e3o de Software B\u00e1sico");
	JRadioButton radioIntervencoes = new JRadioButton("Pesquisa de Interven\u00e7\u00f5es Realizadas");
	JRadioButton radioMt = new JRadioButton("Leitura REMOTA DA MT");
	JRadioButton radioMf = new JRadioButton("Leitura REMOTA DA MF");
	JTextField startField = new JTextField(new NumericDocument(3), "", 5);
	JTextField rzField = new JTextField(new NumericDocument(2), "", 5);
	JTextField folderField = new JTextField(Main.globalPath, 25);
	JButton browseButton = new JButton("...");
	JButton startButton = new JButton("Iniciar");

	public MainPanel() throws ParseException {
		setTitle("Leituras Remotas em Arquivo");
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		ButtonActionListener listener = new ButtonActionListener(this);
		ButtonGroup group = new ButtonGroup();
		JPanel panel = new JPanel(new GridLayout(0, 1));
		for (AbstractButton b : new AbstractButton[] { radioEcf, radioSb, radioIntervencoes, radioMt, radioMf }) {
			group.add(b);
			b.addActionListener(listener);
			panel.add(b);
		}
		rzField.setEnabled(false);
		browseButton.addActionListener(listener);
		startButton.addActionListener(listener);
		panel.add(row(new JLabel("N\u00famero do ECF:"), startField, new JLabel("N\u00famero de RZ's:"), rzField));
		panel.add(row(new JLabel("Pasta:"), folderField, browseButton));
		panel.add(row(startButton));
		add(panel);
		pack();
		setLocationRelativeTo(Main.areaOut);
	}

	/** One row of components, left to right. */
	static JPanel row(Component... components) {
		JPanel p = new JPanel(new FlowLayout(FlowLayout.LEFT));
		for (Component c : components)
			p.add(c);
		return p;
	}
}
