/*
 * Handles the buttons and radio options of a MainPanel: it toggles the RZ count field, lets the
 * user pick an output folder, and starts a download. The "..." command opens a directory chooser
 * at Main.globalPath and writes the chosen path back to Main.globalPath and the folder field.
 * "Iniciar" reads the selected radio option, the start value, the RZ count and the folder, hides
 * the panel and starts a DownloadRequest. Any other command only changes whether rzField is
 * enabled.
 */
package gui_builder;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import main.Main;

import controller.DownloadRequest;

/**
 * Listener para interagir com a ação do botão.
 */
public final class ButtonActionListener implements ActionListener {
	private MainPanel panel;
	private JFileChooser fileChooser = null;

	/**
	 * Constroi um novo ButtonActionListener.
	 * 
	 * @param panel
	 *            - MainPanel
	 */
	public ButtonActionListener(MainPanel panel) {
		this.panel = panel;
	}

	/**
	 * Controla a ação do botão.
	 * 
	 * @param e
	 *            - ActionEvent
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		// Only this option enables rzField, and the "..." and "Iniciar" buttons leave its state
		// unchanged. The enabled state is read again at start time to decide whether an RZ count
		// is required.
		if (e.getActionCommand().equals("Leitura REMOTA DA MF")) {
      this.panel.rzField.setEnabled(true);
		} else if(!e.getActionCommand().equals("...") && !e.getActionCommand().equals("Iniciar")) {
			this.panel.rzField.setEnabled(false);
		}

		if (e.getActionCommand().equals("...")) {
			fileChooser = new JFileChooser();
			fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
			fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			fileChooser.setBounds(new Rectangle(15, 200, 270, 100));
			fileChooser.setDialogTitle("Selecionar Diretório");
			fileChooser.setFileFilter(new DirectoryFileFilter(this));
			fileChooser.setCurrentDirectory(new File(Main.globalPath));
			// Only an approved selection updates the path. Cancelling leaves Main.globalPath and
			// the folder field as they were.
			if (fileChooser.showDialog(this.panel, null) == JFileChooser.APPROVE_OPTION) {
				Main.globalPath = fileChooser.getSelectedFile().getPath();
				this.panel.folderField.setText(Main.globalPath);
			}

		} else {

			if (e.getActionCommand().equals("Iniciar")) {
				String commandCode = "";
				String rzCount = "";
				String fileName = "";

				// Each radio option sets a command code and its output file name together. If no
				// option is selected, both stay "", and the path ends with the separator alone.
				if (this.panel.radioEcf.isSelected()) {
					commandCode = "140";
					fileName = "identificacao_ECF.txt";
				} else if (this.panel.radioSb.isSelected()) {
					commandCode = "141";
					fileName = "pesquisa_atualizacao_SB.txt";
				} else if (this.panel.radioIntervencoes.isSelected()) {
					commandCode = "142";
					fileName = "pesquisa_intervencoes_realizadas.txt";
				} else if (this.panel.radioMt.isSelected()) {
					/* leitura remota mt */
					commandCode = "143";
					fileName = "leitura_remota_mt.txt";
				} else if (this.panel.radioMf.isSelected()) {
					/* leitura remota mf */
					commandCode = "144";
					fileName = "leitura_remota_mf.txt";
				}

				String startValue =  this.panel.startField.getText().trim();

				if (this.panel.rzField.isEnabled()) {
					rzCount =  this.panel.rzField.getText().trim();
					// A blank count, including one made only of spaces, shows a message and
					// returns before the panel is hidden, so the user can correct it.
					if (rzCount.equals("")) {
						JOptionPane.showMessageDialog(
            	this.panel,
            	"Preencha o campo Número de RZ's ",
							"Campo obrigatório", JOptionPane.INFORMATION_MESSAGE);
						return;
					}
				}

				String outputPath;

				// An empty folder field falls back to the working directory. For example, folder
				// "out" with the MF option gives "out" + separator + "leitura_remota_mf.txt".
				if (this.panel.folderField.getText().isEmpty()) {
					outputPath = System.getProperty("user.dir");
				} else {
					outputPath =  this.panel.folderField.getText();
				}

				// The file name is joined to the folder with the platform's separator.
				outputPath = outputPath + File.separator + fileName;

				this.panel.setVisible(false);

				DownloadRequest downloadRequest;
				// rzCount stays "" whenever rzField is disabled.
				downloadRequest = new DownloadRequest(commandCode, "", startValue, rzCount,
						outputPath, "", true);
				downloadRequest.start();
			}
		}
	}
}
