package utils;

import javax.swing.JTextArea;

// Acrescenta a area um menu de contexto Recortar/Copiar/Colar; editable define se a area e editavel.
public final class TextAreaDecorator {
	private JTextArea area;

	public TextAreaDecorator(JTextArea area, boolean editable) {
		this.area = area;
		// Recortar and Colar in the popup follow the same flag.
		area.setEditable(editable);
		TextFieldDecorator.addPopup(area, editable);
	}

	public JTextArea getDecoratedArea() {
		return area;
	}
}
