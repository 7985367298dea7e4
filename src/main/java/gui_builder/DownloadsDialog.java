package gui_builder;

import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.text.ParseException;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

import main.Main;

import utils.NumericDocument;

import controller.DownloadRequest;

/**
 * "Downloads" window: type (MFD, MF, TDM, SB), mode (Date, CRZ, COO, Full), start and end references
 * (dates as DDMMAAAA) and the folder; "Iniciar" starts a DownloadRequest, which names the file from the
 * printer's serial number and clock.
 */
public class DownloadsDialog extends JDialog implements ActionListener {
	ButtonGroup typeGroup = new ButtonGroup();
	ButtonGroup modeGroup = new ButtonGroup();
	JTextField startField = new JTextField(new NumericDocument(44), "", 12);
	JTextField endField = new JTextField(new NumericDocument(44), "", 12);
	/**
	 * Starts at the folder last used anywhere in the program.
	 */
	JTextField folderField = new JTextField(Main.globalPath, 25);

	public DownloadsDialog() throws ParseException {
		// Each label is followed by its mode string; actionPerformed tests only "Full".
		this("Downloads", new String[] { "MFD", "MF", "TDM", "SB" },
				new String[] { "Data", "Date", "CRZ", "CRZ", "COO", "COO", "Completo", "Full" });
	}

	/** Types are the type strings; modes go in pairs of label and mode string. */
	DownloadsDialog(String title, String[] types, String[] modes) {
		setTitle(title);
		setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		JPanel panel = new JPanel(new GridLayout(0, 1));
		JPanel typeRow = MainPanel.row(new JLabel("Tipo:"));
		for (String t : types)
			typeRow.add(radio(typeGroup, t, t));
		JPanel modeRow = MainPanel.row(new JLabel("Modo:"));
		// modes must have an even length. An odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < modes.length; i += 2)
			modeRow.add(radio(modeGroup, modes[i], modes[i + 1]));
		JButton browse = new JButton("...");
		JButton start = new JButton("Iniciar");
		browse.addActionListener(this);
		start.addActionListener(this);
		panel.add(typeRow);
		panel.add(modeRow);
		panel.add(MainPanel.row(new JLabel("Refer\u00eancia Inicial:"), startField,
				new JLabel("Final:"), endField));
		panel.add(MainPanel.row(new JLabel("Pasta:"), folderField, browse));
		panel.add(MainPanel.row(start));
		add(panel);
		pack();
		setLocationRelativeTo(Main.areaOut);
	}

	private JRadioButton radio(ButtonGroup group, String label, String command) {
		// The first button added to each group starts selected. With non-empty lists, getSelection
		// is therefore never null in actionPerformed.
		JRadioButton b = new JRadioButton(label, group.getButtonCount() == 0);
		b.setActionCommand(command);
		// Radio buttons also report here, so changing the mode updates the reference fields at
		// once.
		b.addActionListener(this);
		group.add(b);
		return b;
	}

	public void actionPerformed(ActionEvent e) {
		// Read on every event, including browse and start, so the field states always match the
		// selected mode.
		String mode = modeGroup.getSelection().getActionCommand();
		// A full download takes no references.
		startField.setEnabled(!mode.equals("Full"));
		endField.setEnabled(!mode.equals("Full"));
		if (e.getActionCommand().equals("...")) {
			JFileChooser chooser = new JFileChooser(new File(Main.globalPath));
			chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			chooser.setDialogTitle("Selecionar Diret\u00f3rio");
			if (chooser.showDialog(this, null) == JFileChooser.APPROVE_OPTION) {
				// The chosen folder itself, not its parent, becomes the global path.
				Main.globalPath = chooser.getSelectedFile().getPath();
				folderField.setText(Main.globalPath);
			}
		} else if (e.getActionCommand().equals("Iniciar")) {
			boolean full = mode.equals("Full");
			// An empty folder field falls back to the working directory. The text is not trimmed,
			// so a field of spaces is used as typed.
			String folder = folderField.getText().isEmpty() ? System.getProperty("user.dir")
					: folderField.getText();
			setVisible(false);
			// For a full download the references are sent empty, even if the fields still hold
			// text; otherwise they are trimmed.
			new DownloadRequest(typeGroup.getSelection().getActionCommand(), mode,
					full ? "" : startField.getText().trim(), full ? "" : endField.getText().trim(),
					"", folder, true).start();
		}
	}
}
