package utils;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.text.JTextComponent;

// Acrescenta ao campo um menu de contexto Recortar/Copiar/Colar.
public final class TextFieldDecorator {
	private JTextField field;

	public TextFieldDecorator(JTextField field) {
		this.field = field;
		addPopup(field, true);
	}

	public JTextField getDecoratedField() {
		return field;
	}

	// Recortar e Colar so valem quando o texto pode ser editado.
	static void addPopup(final JTextComponent text, boolean editable) {
		JPopupMenu menu = new JPopupMenu();
		// add returns the new menu item, so setEnabled disables that item and leaves the action
		// itself enabled.
		menu.add(new AbstractAction("Recortar") {
			public void actionPerformed(ActionEvent e) {
				text.cut();
			}
		}).setEnabled(editable);
		// Copiar stays enabled either way, so text can be copied from a read-only area.
		menu.add(new AbstractAction("Copiar") {
			public void actionPerformed(ActionEvent e) {
				text.copy();
			}
		});
		menu.add(new AbstractAction("Colar") {
			public void actionPerformed(ActionEvent e) {
				text.paste();
			}
		}).setEnabled(editable);
		// Swing then opens the menu on the platform's popup trigger.
		text.setComponentPopupMenu(menu);
	}
}
