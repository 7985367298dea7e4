package gui_builder;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Abstrai a funcionalidade básica de campo de rótulo e texto.
 */

public final class LabeledField {
    private JLabel label = new JLabel();
    private JTextField textField = new JTextField();

    /**
     * Construtor.
     */
    public LabeledField() {
        // A small preferred width lets the layout stretch the field instead of sizing it to its
        // text.
        this.textField.setPreferredSize(new Dimension(5, 20));
    }

    /**
     * Define o texto do rótulo.
     *
     * @param labelText texto do rótulo
     */
    public final void setLabelText(String labelText) {
        this.label.setText(labelText);
    }

    /**
     * Configura o campo de texto.
     *
     * @param name nome do campo
     * @param text texto do campo
     * @param hint dica exibida no campo
     */
    public final void configureTextField(String name, String text, String hint) {
        this.textField.setName(name);
        this.textField.setText(text);

        // Multi-line hints are converted to HTML because tooltips do not break on plain newlines.
        // A null hint throws NullPointerException.
        if (hint.contains("\n"))
            hint = "<html><center>" + hint.replaceAll("\n", "<br>")
                    + "</center>";
        this.textField.setToolTipText(hint);
    }

    /**
     * getTextField.
     *
     * @return o campo de texto
     */
    public final JTextField getTextField() {
        return this.textField;
    }
}
