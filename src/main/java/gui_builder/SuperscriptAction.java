/*
 * Toggles superscript: it flips the flag read from the kit's input attributes and merges it
 * without replacing other character attributes. The action name comes from
 * StyleConstants.Superscript; the editor argument is not used.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

final class SuperscriptAction
extends StyledEditorKit.StyledTextAction
{
	public SuperscriptAction
	(HTMLDocumentEditor htmlEditor)
	{
		super(StyleConstants.Superscript.toString());
	}

	@Override
	public final void actionPerformed
	(ActionEvent e)
	{
		JEditorPane editor;
		// When no editor pane can be resolved, the action does nothing.
		if ((editor = getEditor(e)) != null)
		{
			StyledEditorKit kit = getStyledEditorKit(editor);
			boolean superscript = !StyleConstants.isSuperscript(kit.getInputAttributes());
			SimpleAttributeSet sas = new SimpleAttributeSet();
			StyleConstants.setSuperscript(sas, superscript);
			setCharacterAttributes(editor, sas, false);
		}
	}
}
