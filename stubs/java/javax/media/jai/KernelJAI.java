// Stand-in for Java Advanced Imaging (javax.media.jai), written from its one caller,
// utils.MonoBmpExporter: "fileload", Floyd-Steinberg "errordiffusion" to a 1-bit palette,
// "filestore" of a BMP through ImageIO.
package javax.media.jai;

// Error diffusion kernel: weights of the neighbours, row by row, around (xOrigin, yOrigin).
public class KernelJAI {
	public static final KernelJAI ERROR_FILTER_FLOYD_STEINBERG =
			new KernelJAI(3, 2, 1, 0, new float[] {0, 0, 7 / 16f, 3 / 16f, 5 / 16f, 1 / 16f});

	final int width, height, xOrigin, yOrigin;
	final float[] data;

	public KernelJAI(int width, int height, int xOrigin, int yOrigin, float[] data) {
		this.width = width;
		this.height = height;
		this.xOrigin = xOrigin;
		this.yOrigin = yOrigin;
		this.data = data;
	}
}
