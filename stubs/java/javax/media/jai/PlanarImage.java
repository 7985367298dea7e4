// Stand-in for Java Advanced Imaging (javax.media.jai), written from its one caller,
// utils.MonoBmpExporter: "fileload", Floyd-Steinberg "errordiffusion" to a 1-bit palette,
// "filestore" of a BMP through ImageIO.
package javax.media.jai;

import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;

// An image held as a BufferedImage.
public class PlanarImage {
	final BufferedImage image;

	PlanarImage(BufferedImage image) {
		this.image = image;
	}

	/**
	 * Casts, so a RenderedImage that is not a BufferedImage throws here; JAI wraps any.
	 */
	public static PlanarImage wrapRenderedImage(RenderedImage image) {
		return new PlanarImage((BufferedImage) image);
	}

	public int getWidth() {
		return image.getWidth();
	}

	public int getHeight() {
		return image.getHeight();
	}
}
