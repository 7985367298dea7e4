// Stand-in for Java Advanced Imaging (javax.media.jai), written from its one caller,
// utils.MonoBmpExporter: "fileload", Floyd-Steinberg "errordiffusion" to a 1-bit palette,
// "filestore" of a BMP through ImageIO.
package javax.media.jai;

import java.awt.image.BufferedImage;

// The result of JAI.create, computed at once.
public class RenderedOp extends PlanarImage {
	/**
	 * Real JAI defers rendering.
	 */
	RenderedOp(BufferedImage image) {
		super(image);
	}
}
