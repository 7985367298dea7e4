package gui_builder;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;
import javax.swing.text.StyledEditorKit;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

import main.Main;

import utils.FileUtils;

/**
 * Editor HTML simples (negrito, itálico, sublinhado, tachado, subscrito, sobrescrito, desfazer e
 * refazer). O menu fica no content pane, pois LogoFrame embute apenas getContentPane().
 */
public final class HTMLDocumentEditor extends JFrame implements ActionListener {

	private static HTMLDocumentEditor instance;

	UndoManager undoManager = new UndoManager();
	UndoAction undoAction;
	RedoAction redoAction;

	private JEditorPane editorPane;
	private JMenuItem openItem;
	private JMenuItem saveItem;

	public HTMLDocumentEditor() {
		super("Editor HTML");
		instance = this;
		undoAction = new UndoAction(this);
		redoAction = new RedoAction(this);

		editorPane = new JEditorPane();
		editorPane.setEditorKit(new HTMLEditorKit());
		editorPane.getDocument().addUndoableEditListener(new UndoableEditHandler(this));

		JMenuBar menuBar = new JMenuBar();
		JMenu fileMenu = new JMenu("Arquivo");
		openItem = new JMenuItem("Abrir...");
		openItem.addActionListener(this);
		saveItem = new JMenuItem("Salvar...");
		saveItem.addActionListener(this);
		fileMenu.add(openItem);
		fileMenu.add(saveItem);

		JMenu editMenu = new JMenu("Editar");
		editMenu.add(undoAction);
		editMenu.add(redoAction);

		JMenu styleMenu = new JMenu("Estilo");
		addStyle(styleMenu, new StyledEditorKit.BoldAction(), "Negrito");
		addStyle(styleMenu, new StyledEditorKit.ItalicAction(), "Itálico");
		addStyle(styleMenu, new StyledEditorKit.UnderlineAction(), "Sublinhado");
		addStyle(styleMenu, new StrikeThroughAction(this), "Tachado");
		addStyle(styleMenu, new SubscriptAction(this), "Subscrito");
		addStyle(styleMenu, new SuperscriptAction(this), "Sobrescrito");

		menuBar.add(fileMenu);
		menuBar.add(editMenu);
		menuBar.add(styleMenu);

		JPanel content = new JPanel(new BorderLayout());
		content.add(menuBar, BorderLayout.NORTH);
		content.add(new JScrollPane(editorPane), BorderLayout.CENTER);
		setContentPane(content);

		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowCloseHandler(this));
		setSize(600, 400);
	}

	private static void addStyle(JMenu menu, Action action, String text) {
		menu.add(action).setText(text);
	}

	public final JEditorPane getEditorPane() {
		return editorPane;
	}

	/**
	 * Esconde o editor.
	 */
	public static void close() {
		if (instance != null) {
			instance.setVisible(false);
		}
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(new File(Main.globalPath));
		fc.setFileFilter(new HtmlFileFilter(this));
		try {
			if (e.getSource() == openItem) {
				if (fc.showOpenDialog(editorPane) == JFileChooser.APPROVE_OPTION) {
					editorPane.setText(new String(Files.readAllBytes(fc.getSelectedFile().toPath()), "UTF-8"));
					// Um arquivo novo não se desfaz.
					undoManager.discardAllEdits();
					undoAction.updateUndoState();
					redoAction.updateRedoState();
				}
			} else if (fc.showSaveDialog(editorPane) == JFileChooser.APPROVE_OPTION) {
				File file = fc.getSelectedFile();
				if (file.getName().toLowerCase().indexOf(".htm") <= 0) {
					file = new File(file.getPath() + ".html");
				}
				Files.write(file.toPath(), editorPane.getText().getBytes("UTF-8"));
			}
		} catch (IOException ex) {
			FileUtils.log("Erro - " + ex);
		}
	}
}
