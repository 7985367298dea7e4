/*
 * Toggles subscript on the current text: it takes the inverse of the kit's input attribute and
 * merges it with replace=false, so the other formatting stays. The action is named after
 * StyleConstants.Subscript; the editor argument is unused.
 */
package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

final class SubscriptAction extends StyledEditorKit.StyledTextAction
{
	public SubscriptAction(HTMLDocumentEditor htmlEditor)
	{
		super(StyleConstants.Subscript.toString());
	}

	@Override
	public final void actionPerformed
	(ActionEvent e)
	{
		JEditorPane editor;
		// With no editor pane for the event, the action does nothing.
		if ((editor = getEditor(e)) != null)
		{
			StyledEditorKit kit = getStyledEditorKit(editor);
			boolean subscript = !StyleConstants.isSubscript(kit.getInputAttributes());
			SimpleAttributeSet sas = new SimpleAttributeSet();
			StyleConstants.setSubscript(sas, subscript);
			setCharacterAttributes(editor, sas, false);
		}
	}
}
