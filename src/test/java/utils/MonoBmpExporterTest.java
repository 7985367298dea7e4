package utils;

import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MonoBmpExporterTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** How many pixels of columns x0..x1 are white in the 1-bit image. */
	private static int white(BufferedImage bmp, int x0, int x1) {
		int n = 0;
		for (int y = 0; y < bmp.getHeight(); y++)
			for (int x = x0; x < x1; x++)
				n += bmp.getRaster().getSample(x, y, 0);
		return n;
	}

	@Test
	public void dithersTheImageToAOneBitBmp() throws Exception {
		// 16 columns black, 16 white, 32 mid grey
		BufferedImage img = new BufferedImage(64, 16, BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < 16; y++)
			for (int x = 0; x < 64; x++)
				img.setRGB(x, y, x < 16 ? 0 : x < 32 ? 0xFFFFFF : 0x808080);
		String path = new File(tmp.getRoot(), "logo.png").getPath();
		MonoBmpExporter m = new MonoBmpExporter(path);
		m.setImage(img);
		// The output is the input path with .mon appended, although the file is a BMP.
		assertEquals(path + ".mon", m.saveMonochromeBmp());
		File out = new File(path + ".mon");
		assertEquals("BM", new String(Files.readAllBytes(out.toPath()), 0, 2, "ISO-8859-1"));
		BufferedImage bmp = ImageIO.read(out);
		assertEquals(64, bmp.getWidth());
		assertEquals(16, bmp.getHeight());
		assertEquals(1, bmp.getColorModel().getPixelSize());
		assertEquals(0, white(bmp, 0, 16));
		assertEquals(16 * 16, white(bmp, 16, 32));
		int grey = white(bmp, 32, 64);
		// Mid grey fills 32 × 16 = 512 pixels and should dither to about half white (256); the
		// range 201 to 311 allows for dither patterns.
		assertTrue("grey " + grey, grey > 200 && grey < 312);
	}

	@Test
	public void loadsTheFileWhenNoImageIsSetAndSaysErrorWhenItCannotStore() throws Exception {
		BufferedImage img = new BufferedImage(16, 8, BufferedImage.TYPE_INT_RGB);
		File png = new File(tmp.getRoot(), "white.png");
		for (int x = 0; x < 16; x++)
			for (int y = 0; y < 8; y++)
				img.setRGB(x, y, 0xFFFFFF);
		ImageIO.write(img, "png", png);
		// No setImage, so the exporter loads the PNG at its own path.
		String out = new MonoBmpExporter(png.getPath()).saveMonochromeBmp();
		assertEquals(16 * 8, white(ImageIO.read(new File(out)), 0, 16));

		MonoBmpExporter m = new MonoBmpExporter(new File(tmp.getRoot(), "no/such/folder.png").getPath());
		m.setImage(img);
		// A missing folder returns the string "Error" instead of a path; no exception reaches the
		// caller.
		assertEquals("Error", m.saveMonochromeBmp());
	}
}
