/*
 * Plain text document that rejects any insertion whose result would be longer than maxLength
 * characters, 4000 by default.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class LimitedDocument extends PlainDocument{
    private int maxLength = 4000;
    private String oldText = null;
    private String newText = null;
    
    public LimitedDocument(){
    }
    
    public LimitedDocument(int maxLength){
        this.maxLength = maxLength;
    }
    
    @Override
    public final void insertString(int offset, String text, AttributeSet attributeSet)
                                throws BadLocationException {
        if(text == null)
            return;

        oldText = getText(0, getLength());        
        // Builds the text as it would look after the insertion to measure it. For example, with
        // maxLength 5 and "abcd", inserting "xy" at 2 gives "abxycd" (6), so nothing is inserted.
        newText = oldText.substring(0,offset) + text + oldText.substring(offset);

        if(newText.length() > maxLength)
            super.insertString(offset,"", attributeSet);
        else
            super.insertString(offset,text, attributeSet);    
    }
    
}
