/*
 * Plain text document that accepts an insertion only when it starts with a digit and keeps the
 * total length within maxLength, 4000 by default.
 */
package utils;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

public final class NumericDocument extends PlainDocument{
    private int maxLength = 4000;
    private String previousText = null;
    private String candidateText = null;
    
    public NumericDocument(){
    }
    
    public NumericDocument(int maxLength){
        this.maxLength = maxLength;
    }
    
    @Override
    public final void insertString(int offset, String text, AttributeSet attributeSet)
                                throws BadLocationException {
        if(text == null)
            return;

        // Checa os dados a serem inseridos - devem comecar com um digito
        char c = text.charAt(0);
        // Only the first character is checked, so "7a" is accepted while "a7" is refused.
        boolean isAlpha = (c < '0' || c > '9');
        if(isAlpha)
            super.insertString(offset,"", attributeSet);
        else{    
            // Verifica o tamanho atual do documento
            previousText = getText(0, getLength());        
            // Builds the text as it would look after the insertion to compare its length. For
            // example, with maxLength 3 and "12", inserting "34" at the end gives "1234", which is
            // refused.
            candidateText = previousText.substring(0,offset) + text + previousText.substring(offset);

            if(candidateText.length() > maxLength)
                super.insertString(offset,"", attributeSet);
            else
                super.insertString(offset,text, attributeSet);    
        }
    }    
}
