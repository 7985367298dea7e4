// Stand-in for Java Advanced Imaging (javax.media.jai), written from its one caller,
// utils.MonoBmpExporter: "fileload", Floyd-Steinberg "errordiffusion" to a 1-bit palette,
// "filestore" of a BMP through ImageIO.
package javax.media.jai;

// Palette of the error diffusion: entry i of each band is the colour of index i.
public class LookupTableJAI {
	final byte[][] data;

	public LookupTableJAI(byte[][] data) {
		this.data = data;
	}
}
