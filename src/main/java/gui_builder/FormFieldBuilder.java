package gui_builder;

import java.awt.Dimension;
import java.awt.dnd.DropTarget;

import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import utils.LimitedDocument;
import utils.TextAreaDecorator;
import utils.TextFieldDecorator;

/**
 * Cria um rótulo e campos de texto configurados com nome, texto, dica e limite de caracteres.
 */

public final class FormFieldBuilder {
    private JLabel label = new JLabel();
    private JTextField textField;
    private JTextArea textArea;
    private JScrollPane scrollPane;

    /**
     * Define o texto do rótulo.
     *
     * @param labelText texto do rótulo
     */
    public final void setLabelText(String labelText) {
        this.label.setText(labelText);
    }

    /**
     * Cria o campo de texto.
     *
     * @param name nome do campo
     * @param text texto inicial
     * @param hint dica exibida no campo
     * @param maxChars limite de caracteres
     */
    public final void createTextField(String name, String text, String hint, int maxChars) {

        // Each call replaces the previous field, so a builder holds only the most recent field it
        // created.
        this.textField = new JTextField();
        this.textField.setPreferredSize(new Dimension(5, 20));
        // The document is set before the text, so the starting text is also subject to the limit.
        this.textField.setDocument(new LimitedDocument(maxChars));
        this.textField.setName(name);
        this.textField.setText(text);

        // wrap the textField in its decorator
        this.textField =
            new TextFieldDecorator(this.textField).getDecoratedField();

        // disable drag and drop
        DropTarget dropTarget = new DropTarget();
        // An inactive drop target stops drag and drop from inserting text into the field.
        dropTarget.setActive(false);
        this.textField.setDropTarget(dropTarget);

        // Swing tooltips do not render plain newlines, so multi-line hints become HTML with line
        // breaks. A null hint throws NullPointerException.
        if (hint.contains("\n"))
            hint = "<html><center>" + hint.replaceAll("\n", "<br>")
                    + "</center>";
        this.textField.setToolTipText(hint);
    }

    /**
     * Cria a área de texto e o painel de rolagem que a contém.
     *
     * @param name nome da área
     * @param text texto inicial
     * @param hint dica exibida na área
     * @param maxChars limite de caracteres
     */
    public final void createTextArea(String name, String text, String hint, int maxChars) {

        this.textArea = new JTextArea();
        this.textArea.setDocument(new LimitedDocument(maxChars));
        this.textArea.setName(name);
        this.textArea.setText(text);
        this.textArea.setLineWrap(true);
        this.textArea.setWrapStyleWord(true);
        this.textArea.setColumns(30);
        this.textArea.setRows(5);

        // wrap the textArea in its decorator
        this.textArea = new TextAreaDecorator(this.textArea, true)
                                .getDecoratedArea();

        // disable drag and drop
        DropTarget dropTarget = new DropTarget();
        dropTarget.setActive(false);
        this.textArea.setDropTarget(dropTarget);

        if (hint.contains("\n"))
            hint = "<html><center>" + hint.replaceAll("\n", "<br>")
                    + "</center>";
        this.textArea.setToolTipText(hint);

        // Built after decoration so the scroll pane wraps the final area. This stays null until
        // createTextArea is called.
        this.scrollPane = new JScrollPane(this.textArea);
        this.scrollPane.setPreferredSize(new Dimension(5, 100));
        this.scrollPane.setVerticalScrollBarPolicy(
                                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    }

    /**
     * getLabel.
     *
     * @return o rótulo
     */
    public final JLabel getLabel() {
        return this.label;
    }

    /**
     * getTextField.
     *
     * @return o campo de texto
     */
    public final JTextField getTextField() {
        return this.textField;
    }

    /**
     * getTextArea.
     *
     * @return a área de texto
     */
    public final JTextArea getTextArea() {
        return this.textArea;
    }

    /**
     * getScrollPane.
     *
     * @return o painel de rolagem
     */
    public final JScrollPane getScrollPane() {
        return this.scrollPane;
    }

    /**
     * O componente de entrada: o campo de texto ou, sem ele, a área de texto.
     */
    public final javax.swing.text.JTextComponent getValueField() {
        return this.textField != null ? this.textField : this.textArea;
    }
}
