package gui_builder;

import java.awt.event.ActionEvent;

import javax.swing.JEditorPane;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledEditorKit;

/**
 * Toggles subscript on the selection; the editor argument is not kept.
 */
final class SubscriptAction extends StyledEditorKit.StyledTextAction
{
	public SubscriptAction(HTMLDocumentEditor paramHTMLDocumentEditor)
	{
		super(StyleConstants.Subscript.toString());
	}

	@Override
	public final void actionPerformed
	(ActionEvent paramActionEvent)
	{
		JEditorPane localJEditorPane;
		if ((localJEditorPane = getEditor(paramActionEvent)) != null)
		{
			StyledEditorKit localStyledEditorKit = getStyledEditorKit(localJEditorPane);
			MutableAttributeSet localMutableAttributeSet;
			// The toggle reads the caret's input attributes, so a mixed selection follows the
			// caret style.
			boolean bool = !StyleConstants.isSubscript(localMutableAttributeSet = localStyledEditorKit.getInputAttributes());
			SimpleAttributeSet localSimpleAttributeSet;
			StyleConstants.setSubscript(localSimpleAttributeSet = new SimpleAttributeSet(), bool);
			// Passing false merges the attribute and keeps existing styles such as bold.
			setCharacterAttributes(localJEditorPane, localSimpleAttributeSet, false);
		}
	}
}
