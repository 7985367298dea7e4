/*
 * Builds the logo programming window and wires every button, the alignment checkbox and the split
 * pane to one LogoActions instance created on first use. The content pane holds a split pane in
 * the centre, with the HTML editor on one side and the image label placed later by LogoActions,
 * and a south panel with the button row over two status labels. Components are created lazily by
 * getter methods, and several are public fields that LogoActions reads and replaces directly.
 */
package app.logo;

import gui_builder.HTMLDocumentEditor;
import gui_builder.Layout;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * <b>LogoFrame.java</b><br> Janela de programação de logomarca.
 */
public final class LogoFrame extends JFrame {

    /**
     * Single handler shared by all controls, so the image and scale state is common to them.
     */
    private LogoActions actions = null;
    /**
     * Public so that LogoActions can resize it; built in the constructor.
     */
    public JPanel contentPanel = null;
    /**
     * Null until LogoActions shows the first image; then replaced by a new label on each display.
     */
    public JLabel imageLabel = null;
    /**
     * Filled by LogoActions with the status text and the chosen path, and emptied by its clear().
     */
    public JLabel statusLabel = null;
    public JLabel pathLabel = null;
    private JButton sendButton = null;
    private JButton minusButton = null;
    private JButton plusButton = null;
    private JButton getButton = null;
    private JButton clearButton = null;
    private JButton chooseButton = null;
    /**
     * Public so that LogoActions reads its state to choose side-by-side or stacked layout.
     */
    public JCheckBox alignCheckBox = null;
    private HTMLDocumentEditor editor;

    private JPanel topPanel;
    private JPanel statusPanel;
    /**
     * Its height is added to the window height by LogoActions.resize().
     */
    private JPanel southPanel;
    private JSplitPane splitPane;

    /**
     * Creates the editor on the first call and returns that same instance afterwards; LogoActions
     * reads its text for sending and writes device data into it.
     */
    public final HTMLDocumentEditor getEditor() {
        if (editor == null) {
            editor = new HTMLDocumentEditor();
        }
        return editor;
    }

    /**
     * @return the southPanel
     */
    public final JPanel getSouthPanel() {
        // Null until the constructor has built the panels.
        return southPanel;
    }

    /**
     * This is the default constructor
     */
    public LogoFrame() throws java.text.ParseException {

        super();

        /* Icon of this window: */
        setIconImage(Toolkit.getDefaultToolkit().getImage(getClass().getResource(
                "/images/logo1.png")));

        if (contentPanel == null) {

            statusLabel = new JLabel();
            statusLabel.setBounds(new Rectangle(15, 620, 170, 15));
            statusLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            statusLabel.setText("");

            pathLabel = new JLabel();
            pathLabel.setBounds(new Rectangle(15, 640, 642, 15));
            pathLabel.setFont(new Font("Dialog", Font.PLAIN, 12));
            pathLabel.setText("");

            topPanel = new JPanel();
            // Buttons and the checkbox are placed left to right in the order they are added.
            topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.LINE_AXIS));
            topPanel.add(getPlusButton());
            topPanel.add(getMinusButton());
            topPanel.add(getSendButton());
            topPanel.add(getGetButton());
            topPanel.add(getClearButton());
            topPanel.add(getChooseFileButton());
            topPanel.add(getAlignCheckBox());

            statusPanel = new JPanel();
            statusPanel.setLayout(new BorderLayout());
            statusPanel.add(statusLabel, BorderLayout.NORTH);
            statusPanel.add(pathLabel, BorderLayout.SOUTH);

            southPanel = new JPanel();
            southPanel.setLayout(new BorderLayout());
            southPanel.add(topPanel, BorderLayout.NORTH);
            southPanel.add(statusPanel, BorderLayout.SOUTH);

            // Starts horizontal; LogoActions sets the orientation again each time it places an
            // image.
            splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
            splitPane.setOneTouchExpandable(true);
            splitPane.setContinuousLayout(true);
            splitPane.setDividerLocation(150);
            // Prepares the editor pane before its content is shown.
            getEditor().getEditorPane();
            // The editor takes the right side, or the bottom once stacked, from the start; the
            // other side stays empty until an image is chosen.
            splitPane.setRightComponent(getEditor().getContentPane());

            /**
             * Adds a property change listener:
             */
            splitPane.addPropertyChangeListener(getActionHandler());

            contentPanel = new JPanel();
            contentPanel.setLayout(new BorderLayout());
            contentPanel.add(splitPane, BorderLayout.CENTER);
            contentPanel.add(southPanel, BorderLayout.SOUTH);
        }

        // Installed only here, after every panel has been built.
        setContentPane(contentPanel);
        this.setTitle("Programar Logomarca");
        // Closing disposes this window instead of exiting the application.
        this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Initial size 700x727; LogoActions.resize() changes it once an image is loaded.
        this.setBounds(new Rectangle(0, 0, 700, 727));
        // Centred over the main window held in Layout.principalUI.
        setLocationRelativeTo(Layout.principalUI);
    }

    public final JSplitPane getSplitPane() {
        return splitPane;
    }

    /**
     * Recupera o componente chamado AbstractAction.
     *
     * @return object actions.
     */
    private LogoActions getActionHandler() {
        // Created once, so every control registered through this getter shares one handler.
        if (actions == null) {
            actions = new LogoActions(this);
        }
        return actions;
    }

    /**
     * This method initializes minusButton
     *
     * @return javax.swing.JButton
     */
    private JButton getMinusButton() {

        if (minusButton == null) {
            minusButton = new JButton();
            // The button text is also its action command, which LogoActions compares, so renaming
            // a button changes which branch runs.
            minusButton.setText("-");
            minusButton.addActionListener(getActionHandler());
        }
        return minusButton;
    }

    /**
     * This method initializes plusButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getPlusButton() {

        if (plusButton == null) {
            plusButton = new JButton();
            plusButton.setText("+");
            plusButton.addActionListener(getActionHandler());
        }
        return plusButton;
    }

    /**
     * This method initializes sendButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getSendButton() {

        if (sendButton == null) {
            sendButton = new JButton();
            sendButton.setBounds(new Rectangle(15, 665, 70, 20));
            sendButton.setText("Enviar");
            sendButton.addActionListener(getActionHandler());
        }
        return sendButton;
    }

    /**
     * This method initializes getButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getGetButton() {

        if (getButton == null) {
            getButton = new JButton();
            getButton.setBounds(new Rectangle(101, 665, 75, 20));
            getButton.setText("Obter");
            getButton.setToolTipText("Obter Informações do Usuário");
            getButton.addActionListener(getActionHandler());
        }
        return getButton;
    }

    /**
     * This method initializes clearButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getClearButton() {

        if (clearButton == null) {
            clearButton = new JButton();
            clearButton.setBounds(new Rectangle(101, 665, 75, 20));
            clearButton.setText("Limpar");
            clearButton.addActionListener(getActionHandler());
        }
        return clearButton;
    }

    /**
     * This method initializes chooseButton.
     *
     * @return javax.swing.JButton
     */
    private JButton getChooseFileButton() {

        if (chooseButton == null) {
            chooseButton = new JButton();
            chooseButton.setBounds(new Rectangle(15, 5, 140, 30));
            chooseButton.setText("Escolher Arquivo...");
            chooseButton.addActionListener(getActionHandler());
        }
        return chooseButton;
    }

    /**
     * This method initializes alignCheckBox.
     *
     * @return javax.swing.JCheckBox
     */
    final JCheckBox getAlignCheckBox() {

        if (alignCheckBox == null) {
            alignCheckBox = new JCheckBox();
            alignCheckBox.setBounds(new Rectangle(160, 0, 380, 40));
            // This text is the action command LogoActions tests to redo the layout; the box starts
            // unselected, so images first appear stacked above the editor.
            alignCheckBox.setText("Alinhamento à esquerda");
            alignCheckBox.setSelected(false);
            alignCheckBox.addActionListener(getActionHandler());
        }
        return alignCheckBox;
    }
}
