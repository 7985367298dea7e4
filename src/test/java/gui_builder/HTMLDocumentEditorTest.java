package gui_builder;

import static org.junit.Assert.*;
import static testutil.SwingDriver.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import main.Main;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTMLDocumentEditorTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HTMLDocumentEditor editor;
	private JEditorPane pane;

	@Before
	public void open() throws Exception {
		Main.globalPath = tmp.getRoot().getPath();
		SwingUtilities.invokeAndWait(() -> {
			editor = new HTMLDocumentEditor();
			pane = editor.getEditorPane();
		});
	}

	/** Applies a style item's action to the whole text, as the menu does to the focused pane's selection. */
	private String style(final String text) throws Exception {
		SwingUtilities.invokeAndWait(() -> {
			// Selecting all makes the style cover the whole text.
			pane.selectAll();
			// The pane is the event source, as when the menu acts on the focused pane.
			find(editor.getContentPane(), JMenuItem.class, text).getAction().actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, ""));
		});
		return pane.getText();
	}

	@Test
	public void stylesUndoAndRedo() throws Exception {
		// The styles stack on one text, so one undo takes off only the last one, sup, and leaves
		// sub.
		SwingUtilities.invokeAndWait(() -> pane.setText("<p>abc</p>"));
		assertTrue(style("Negrito").contains("<b>abc</b>"));
		assertTrue(style("Itálico").contains("<i>"));
		assertTrue(style("Sublinhado").contains("<u>"));
		assertTrue(style("Tachado").contains("<strike>"));
		assertTrue(style("Subscrito").contains("<sub>"));
		assertTrue(style("Sobrescrito").contains("<sup>"));
		assertTrue(editor.undoAction.isEnabled());
		// Redo becomes possible only after an undo.
		assertFalse(editor.redoAction.isEnabled());
		SwingUtilities.invokeAndWait(() -> editor.undoAction.actionPerformed(null));
		assertFalse(pane.getText().contains("<sup>"));
		assertTrue(pane.getText().contains("<sub>"));
		assertTrue(editor.redoAction.isEnabled());
		SwingUtilities.invokeAndWait(() -> editor.redoAction.actionPerformed(null));
		assertTrue(pane.getText().contains("<sup>"));
	}

	@Test
	public void savesAndOpensHtmlFiles() throws Exception {
		SwingUtilities.invokeAndWait(() -> pane.setText("<p><b>salvo</b></p>"));
		click(editor.getContentPane(), "Salvar...");
		// Named without an extension. The filter accepts only .html, and the save adds that
		// extension.
		JFileChooser chooser = choose(new File(tmp.getRoot(), "cabecalho"));
		assertTrue(chooser.getFileFilter().accept(new File("a.html")));
		assertFalse(chooser.getFileFilter().accept(new File("a.txt")));
		// the chooser is closed: the item's handler ends before the next event
		SwingUtilities.invokeAndWait(() -> { });
		File saved = new File(tmp.getRoot(), "cabecalho.html");
		assertTrue(new String(Files.readAllBytes(saved.toPath()), "UTF-8").contains("<b>salvo</b>"));

		SwingUtilities.invokeAndWait(() -> pane.setText("<p>outro</p>"));
		click(editor.getContentPane(), "Abrir...");
		choose(saved);
		// Lets the open handler finish before the pane is read.
		SwingUtilities.invokeAndWait(() -> { });
		assertTrue(pane.getText().contains("<b>salvo</b>"));
		assertFalse(pane.getText().contains("outro"));
		// Opening a file leaves nothing to undo.
		assertFalse(editor.undoAction.isEnabled());
	}
}
