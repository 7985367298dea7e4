package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;

import main.Main;

import utils.FileUtils;

/**
 * Lê a chave pública (X.509) de um arquivo escolhido para owner.keyBytes.
 */
final class CapturePublicKeysAction implements ActionListener {

	private ReportForm owner;

	CapturePublicKeysAction(final ReportForm owner) {
		this.owner = owner;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(new File(Main.globalPath));
		fc.setDialogTitle("Abrir Arquivo de Chave Pública");
		// Cancelling leaves keyBytes as it was.
		if (fc.showOpenDialog(Layout.principalUI) == JFileChooser.APPROVE_OPTION) {
			Main.globalPath = fc.getCurrentDirectory().getPath();
			try {
				// The whole file is kept as read; its format is not checked here.
				owner.keyBytes = Files.readAllBytes(fc.getSelectedFile().toPath());
				FileUtils.log("Chave pública lida de " + fc.getSelectedFile().getPath());
			} catch (IOException ex) {
				// A read error is only logged, and keyBytes keeps its previous value.
				FileUtils.log("Erro - " + ex);
			}
		}
	}
}
