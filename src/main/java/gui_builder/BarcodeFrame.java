/*
 * Builds the barcode form with absolute pixel bounds. A settings panel on the left holds type,
 * height, width, text position, font and left margin, the Gerar and Limpar buttons sit below it,
 * and a text panel holds the barcode data at the right. The type combo and both buttons share one
 * ActionHandler, created lazily. That handler also builds the PDF-417 options panel into the free
 * area above the text panel and, on Gerar, writes the command into the output area the caller
 * supplied.
 */
package gui_builder;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import utils.LimitedDocument;
import utils.NumericDocument;

/**
 * GUI para auxiliar a criar comandos de código de barras, neste formulário também é possível definir o tipo de código.
 */

public final class BarcodeFrame extends JFrame {
    /**
     * Made by getActionListener on first use, so all three components share one handler.
     */
    private ActionHandler actionListener = null;
    /**
     * Caixa de opções
     */
    public JComboBox typeCombo;
    /**
     * Public so ActionHandler can read the selections. The ECC and step combos stay null until
     * ActionHandler builds them.
     */
    public JComboBox thicknessCombo;
    public JComboBox textPositionCombo;
    public JComboBox eccCombo;
    public JComboBox stepHeightCombo;
    public JComboBox stepWidthCombo;
    /**
     * Rótulos
     */
    private JLabel typeLabel;
    private JLabel heightLabel;
    private JLabel widthLabel;
    private JLabel positionLabel;
    private JLabel characterLabel;
    private JLabel fontLabel;
    private JLabel marginLabel;
    private JLabel leftLabel;
    /**
     * Public because ActionHandler creates these PDF-417 labels, and assigns them again on each
     * PDF-417 pick.
     */
    public JLabel eccLabel;
    public JLabel stepHeightLabel;
    public JLabel stepWidthLabel;
    public JLabel codewordsLabel;
    /**
     * Campos de texto
     */
    public JFormattedTextField heightField = null;
    /**
     * ActionHandler parses this and heightField as integers, so an empty field fails at Gerar.
     * codewordsField stays null until PDF-417 is picked.
     */
    public JFormattedTextField leftMarginField = null;
    public JFormattedTextField codewordsField = null;
    /**
     * Botões de rádio
     */
    public JRadioButton normalRadio;
    public JRadioButton condensedRadio;
    private ButtonGroup radioGroup;
    /**
     * Botões
     */
    private JButton generateButton;
    private JButton clearButton;
    /**
     * Painéis
     */
    public JPanel contentPanel = null;
    private JPanel settingsPanel;
    /**
     * Null until PDF-417 is first picked, and replaced on every later pick.
     */
    public JPanel pdfOptionsPanel;
    private JPanel textPanel;
    /**
     * Áreas de texto.
     */
    public JTextArea dataArea;
    public JTextArea outputArea;
    /**
     * Construtor.
     */
    public BarcodeFrame(JTextArea outputArea) throws java.text.ParseException {
        this.setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource("/images/Bematech.png")));
        // Every field starts null, so each of these guarded blocks runs once, during construction.
        if (this.contentPanel == null) {
            this.contentPanel = new JPanel();
            // With a null layout every child must have bounds set or it will not show. The
            // settings panel covers x 5–245 and the right-hand panels start at x 245.
            this.contentPanel.setLayout(null);
            if (this.settingsPanel == null) {
                this.settingsPanel = new JPanel();
                this.settingsPanel.setBounds(new Rectangle(5, 5, 240, 330));
                this.settingsPanel.setBorder(BorderFactory.createTitledBorder(""));
                this.settingsPanel.setLayout(null);
                this.typeLabel = new JLabel();
                this.typeLabel.setBounds(new Rectangle(10, 25, 100, 15));
                this.typeLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.typeLabel.setText("Tipo");
                this.heightLabel = new JLabel();
                this.heightLabel.setBounds(new Rectangle(10, 75, 100, 15));
                this.heightLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.heightLabel.setText("Altura");
                this.widthLabel = new JLabel();
                this.widthLabel.setBounds(new Rectangle(10, 125, 100, 15));
                this.widthLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.widthLabel.setText("Largura");
                this.positionLabel = new JLabel();
                this.positionLabel.setBounds(new Rectangle(10, 175, 100, 15));
                this.positionLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                // "Posição do" and "Caracter" sit 15 pixels apart so that the label reads as two
                // lines.
                this.positionLabel.setText("Posição do");
                this.characterLabel = new JLabel();
                this.characterLabel.setBounds(new Rectangle(10, 190, 100, 15));
                this.characterLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.characterLabel.setText("Caracter");
                this.fontLabel = new JLabel();
                this.fontLabel.setBounds(new Rectangle(10, 240, 100, 15));
                this.fontLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.fontLabel.setText("Fonte");
                this.marginLabel = new JLabel();
                this.marginLabel.setBounds(new Rectangle(10, 290, 100, 15));
                this.marginLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.marginLabel.setText("Margem");
                this.leftLabel = new JLabel();
                this.leftLabel.setBounds(new Rectangle(10, 305, 100, 15));
                this.leftLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.leftLabel.setText("Esquerda");
                this.settingsPanel.add(this.typeLabel, null);
                this.settingsPanel.add(this.heightLabel, null);
                this.settingsPanel.add(this.widthLabel, null);
                this.settingsPanel.add(this.positionLabel, null);
                this.settingsPanel.add(this.characterLabel, null);
                this.settingsPanel.add(this.fontLabel, null);
                this.settingsPanel.add(this.marginLabel, null);
                this.settingsPanel.add(this.leftLabel, null);
                if (this.typeCombo == null) {
                    this.typeCombo = new JComboBox();
                    // ActionHandler matches these exact strings, so renaming an item here breaks
                    // both the sample text and generation for that type. The first item, EAN-8, is
                    // selected at start and matches the initial data "1234567".
                    String[] typeItems = {"EAN-8", "EAN-13", "CODE 39", "CODE 93", "CODE 128", "PDF-417", "UPC-A", "UPC-E", "ITF", "MSI", "ISBN", "PLESSEY", "CODABAR"};
                    this.typeCombo.setModel(new DefaultComboBoxModel(typeItems));
                    this.typeCombo.setBounds(new Rectangle(80, 22, 100, 20));
                    // Through this listener a type change rewrites the sample data and shows or
                    // removes the PDF-417 panel.
                    this.typeCombo.addActionListener(this.getActionListener());
                    this.typeCombo.setEnabled(true);
                }
                this.settingsPanel.add(this.typeCombo, null);
                if (this.thicknessCombo == null) {
                    this.thicknessCombo = new JComboBox();
                    String[] thicknessItems = {"FINO", "MÉDIO", "GROSSO"};
                    this.thicknessCombo.setModel(new DefaultComboBoxModel(thicknessItems));
                    this.thicknessCombo.setBounds(new Rectangle(80, 122, 100, 20));
                    // MÉDIO is sent as width "03" unless changed.
                    this.thicknessCombo.setSelectedItem("MÉDIO");
                    this.thicknessCombo.setEnabled(true);
                }
                this.settingsPanel.add(this.thicknessCombo, null);
                if (this.textPositionCombo == null) {
                    this.textPositionCombo = new JComboBox();
                    String[] textPositionItems = {"Acima do código", "Abaixo do código", "Abaixo e acima do código", "Sem caracteres"};
                    this.textPositionCombo.setModel(new DefaultComboBoxModel(textPositionItems));
                    this.textPositionCombo.setBounds(new Rectangle(80, 182, 140, 20));
                    // "Abaixo do código" is sent as "02" unless changed.
                    this.textPositionCombo.setSelectedItem("Abaixo do código");
                    this.textPositionCombo.setEnabled(true);
                }
                this.settingsPanel.add(this.textPositionCombo, null);
                if (this.heightField == null) {
                    this.heightField = new JFormattedTextField();
                    this.heightField.setBounds(new Rectangle(80, 72, 35, 20));
                    this.heightField.setDocument(new NumericDocument(3));
                    // The default height of 162 is sent as the hex byte "a2".
                    this.heightField.setText("162");
                    this.heightField.setEditable(true);
                    this.heightField.setEnabled(true);
                }
                this.settingsPanel.add(this.heightField, null);
                if (this.leftMarginField == null) {
                    this.leftMarginField = new JFormattedTextField();
                    this.leftMarginField.setBounds(new Rectangle(80, 297, 35, 20));
                    this.leftMarginField.setDocument(new NumericDocument(3));
                    // The default margin of 0 is sent as "00 00".
                    this.leftMarginField.setText("0");
                    this.leftMarginField.setEditable(true);
                    this.leftMarginField.setEnabled(true);
                }
                this.settingsPanel.add(this.leftMarginField, null);
                // The ButtonGroup makes the two radios exclusive. The lazy getters return the same
                // instance on each call, so the buttons grouped here are the ones added to the
                // panel.
                this.radioGroup = new ButtonGroup();
                this.radioGroup.add(this.getNormalRadio());
                this.radioGroup.add(this.getCondensedRadio());
                this.settingsPanel.add(this.getNormalRadio(), null);
                this.settingsPanel.add(this.getCondensedRadio(), null);
            }
            this.contentPanel.add(this.settingsPanel, null);
            if (this.generateButton == null) {
                this.generateButton = new JButton();
                this.generateButton.setBounds(new Rectangle(20, 355, 120, 30));
                this.generateButton.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.generateButton.setText("Gerar");
                // Both buttons share the handler. A JButton's action command defaults to its text,
                // and the handler looks for "Gerar", so changing this text stops generation.
                this.generateButton.addActionListener(this.getActionListener());
            }
            this.contentPanel.add(this.generateButton, null);
            if (this.clearButton == null) {
                this.clearButton = new JButton();
                this.clearButton.setBounds(new Rectangle(170, 355, 120, 30));
                this.clearButton.setFont(new Font("Dialog", Font.PLAIN, 12));
                this.clearButton.setText("Limpar");
                this.clearButton.addActionListener(this.getActionListener());
            }
            this.contentPanel.add(this.clearButton, null);
            if (this.textPanel == null) {
                this.textPanel = new JPanel();
                // Placed at y 220 so the area from y 5 to 215 stays free for the PDF-417 options
                // panel.
                this.textPanel.setBounds(new Rectangle(245, 220, 250, 118));
                this.textPanel.setBorder(BorderFactory.createTitledBorder("Texto"));
                this.textPanel.setLayout(null);
                if (this.dataArea == null) {
                    this.dataArea = new JTextArea();
                    this.dataArea.setBounds(new Rectangle(20, 30, 200, 62));
                    this.dataArea.setBorder(BorderFactory.createLineBorder(Color.BLACK));
                    this.dataArea.setLineWrap(true);
                    this.dataArea.setWrapStyleWord(true);
                    this.dataArea.setColumns(23);
                    this.dataArea.setRows(3);
                    this.dataArea.setEditable(true);
                    // The document is replaced before setText so that the initial text goes into
                    // the new document and not into the one being discarded.
                    this.dataArea.setDocument(new LimitedDocument(69));
                    this.dataArea.setText("1234567");
                }
                this.textPanel.add(this.dataArea, null);
            }
            this.contentPanel.add(this.textPanel, null);
        }
        this.setContentPane(this.contentPanel);
        this.setTitle("Geração de Código de Barras");
        // Closing this frame does not exit the application.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // The size is set before setLocationRelativeTo, which uses the window's size to place it
        // relative to Layout.principalUI.
        this.setBounds(new Rectangle(0, 0, 530, 430));
        this.setLocationRelativeTo(Layout.principalUI);
        // Assigned last, and read by the handler only when Gerar is pressed after construction.
        this.outputArea = outputArea;
    }
    /**
     * getNormalRadio.
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getNormalRadio() {
        // Created once, and sent as font byte "00" when selected.
        if (this.normalRadio == null) {
            this.normalRadio = new JRadioButton("Normal");
            this.normalRadio.setBounds(new Rectangle(10, 257, 60, 20));
        }
        return this.normalRadio;
    }
    /**
     * getCondensedRadio.
     *
     * @return javax.swing.JRadioButton
     */
    private JRadioButton getCondensedRadio() {
        if (this.condensedRadio == null) {
            this.condensedRadio = new JRadioButton("Condensada");
            this.condensedRadio.setBounds(new Rectangle(90, 257, 100, 20));
            // Selected by default, so the font byte starts as "01".
            this.condensedRadio.setSelected(true);
        }
        return this.condensedRadio;
    }
    /**
     * getActionListener.
     *
     * @return gui_builder.ActionHandler
     */
    private ActionHandler getActionListener() {
        // The single handler receives this frame so it can reach all its public components.
        if (this.actionListener == null) {
            this.actionListener = new ActionHandler(this);
        }
        return this.actionListener;
    }
}
