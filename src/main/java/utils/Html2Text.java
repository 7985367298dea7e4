package utils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;

import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class Html2Text extends HTMLEditorKit.ParserCallback {

   private StringBuffer s;

   public Html2Text() {
   }

   public final void parseHtml(Reader in) throws IOException {
       s = new StringBuffer();
       ParserDelegator delegator = new ParserDelegator();
       // the third parameter is TRUE to ignore charset directive
       delegator.parse(in, this, Boolean.TRUE);
   }

   @Override
   public void handleText(char[] text, int pos) {
       super.handleText(text, pos);
       s.append(text);
   }

   private boolean smallFont = false;
   private boolean inBody = false;

   @Override
   public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos) {
       super.handleStartTag(t, a, pos);
       if (t == HTML.Tag.B) {
           s.append((char) 27);
           s.append("E");
       }
       if (t == HTML.Tag.I) {
           s.append((char) 27);
           s.append("4");
       }
       if (t == HTML.Tag.U) {
           s.append((char) 27);
           s.append("-");
           s.append('\u0001');
       }

       if (t == HTML.Tag.FONT) {
           String szFontSize = (String) a.getAttribute(HTML.Attribute.SIZE);
           if ((szFontSize != null) && (Integer.parseInt(szFontSize) < 3)) {
               smallFont = true;

               s.append((char) 27);
               s.append((char) 15);
           }
       }
        if (t == HTML.Tag.BODY) {
            inBody = true;
        }
   }

   @Override
   public void handleEndTag(HTML.Tag t, int pos) {
       super.handleEndTag(t, pos);
       if (t == HTML.Tag.B) {
           s.append((char) 27);
           s.append("F");
       }
       if (t == HTML.Tag.I) {
           s.append((char) 27);
           s.append("5");
       }
       if (t == HTML.Tag.U) {
           s.append((char) 27);
           s.append("-");
           s.append('\u0000');
       }
       if(t == HTML.Tag.P && inBody)
           s.append("\n");
       
       if (t == HTML.Tag.FONT && smallFont) {
           s.append((char) 27);
           s.append((char) 80);
       }
        if (t == HTML.Tag.BODY) {
            inBody = false;
        }
   }

   @Override
   public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos) {
       super.handleSimpleTag(t, a, pos);

       if (t == HTML.Tag.BR && inBody) {
           s.append("\n");
       }
   }

   public final String getText() {
       return s.toString();
   }

   public static void main(String[] args) {
       try {
           URL url = new URL("http://www.javadb.com/write-to-file-using-bufferedwriter");
           url.openConnection();
           BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));

           String html = "";
           for (String line; (line = reader.readLine()) != null;) {                  
               if(line.contains("<br"))
                   line = line.replace("<br", "\n<br");
               html = html + "\n" + line;
           }
           reader.close();
           BufferedWriter out = new BufferedWriter(new FileWriter("samples/testHtml.html"));
           out.write(html);
           out.close();

           FileReader in = new FileReader("samples/testHtml.html");
           Html2Text parser = new Html2Text();
           parser.parseHtml(in);
           in.close();
           System.out.println(parser.s.toString());
       } catch (Exception e) {
           e.printStackTrace();
       }
   }
}
