/*
 * Toggles strikethrough: it reads the current input attributes, inverts the flag, and applies only
 * that attribute with replace=false, so other character styles are kept. The action is named after
 * StyleConstants.StrikeThrough; the editor argument is unused.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

final class StrikeThroughAction extends
		StyledEditorKit.StyledTextAction {

	public StrikeThroughAction(HTMLDocumentEditor htmlEditor) {
		super(StyleConstants.StrikeThrough.toString());
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		JEditorPane editor;
		// Nothing happens when no target editor pane is found for the event.
		if ((editor = getEditor(e)) != null) {
			StyledEditorKit kit = getStyledEditorKit(editor);
			boolean strikeThrough = !StyleConstants.isStrikeThrough(kit.getInputAttributes());
			SimpleAttributeSet sas = new SimpleAttributeSet();
			StyleConstants.setStrikeThrough(sas, strikeThrough);
			setCharacterAttributes(editor, sas,false);
		}
	}
}
