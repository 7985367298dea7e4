package utils;

import static org.junit.Assert.assertEquals;

import java.io.StringReader;

import org.junit.Test;

public class Html2TextTest {
	private static String text(String html) throws Exception {
		Html2Text parser = new Html2Text();
		parser.parseHtml(new StringReader(html));
		return parser.getText();
	}

	@Test
	public void stylesBecomeThePrintersEscapeCodesAndParagraphsLines() throws Exception {
		// Bold, italic and underline become paired ESC codes; each paragraph and each br ends a
		// line.
		assertEquals("\033EN\033F\n\0334I\0335\n\033-\001S\033-\000\nA\nB\nG \033\017p\033P\n",
				text("<html><head></head><body><p><b>N</b></p><p><i>I</i></p><p><u>S</u></p><p>A<br>B</p>"
						+ "<p><font size=\"4\">G</font> <font size=\"2\">p</font></p></body></html>"));
	}
}
