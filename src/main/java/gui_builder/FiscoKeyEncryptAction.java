/*
 * Encrypts the form's keyBytes with FiscoCrypto and puts the result in the "Login do Fisco" text
 * field of the clicked row. The row's fields are looked up in CommandController.rows at the index
 * the owning form gives for the row. Encryption failures go to an error dialog shown over
 * Main.areaOut.
 */
package gui_builder;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.swing.JOptionPane;

import main.Main;

import exclusive.CommandController;
import utils.FiscoCrypto;

final class FiscoKeyEncryptAction implements ActionListener {
	
	private ReportForm owner;
	private TreeRowPanel row;

	FiscoKeyEncryptAction(final ReportForm owner, final TreeRowPanel row) {
		this.owner = owner;
		this.row = row;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// Each field in the row is checked by its text field's exact name, so the encryption runs
		// once per field that matches.
		for (FormFieldBuilder temp : CommandController.rows.get(
				owner.indexOf(row)).getFields()) {
			// Only this field is written. If encryption throws any of the listed exceptions, the
			// field keeps its previous text and the user is told.
			if (temp.getTextField().getName().equals("Login do Fisco")) {
				// A new FiscoCrypto is made per matching field, and keyBytes is read from the form
				// when the item is clicked, so the value held at that moment is the one encrypted.
				FiscoCrypto fc = new FiscoCrypto();
				try {
					temp.getTextField().setText(fc.encrypt(owner.keyBytes));
				} catch (NoSuchAlgorithmException | NoSuchProviderException
						| NoSuchPaddingException | InvalidKeySpecException
						| InvalidKeyException | IllegalBlockSizeException
						| BadPaddingException e1) {
					JOptionPane.showMessageDialog(Main.areaOut, "Login do Fisco não gerado!\n" + e1, "WinITFI2 RAT", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
	}

}
