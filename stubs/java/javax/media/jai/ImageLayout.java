// Stand-in for Java Advanced Imaging (javax.media.jai), written from its one caller,
// utils.MonoBmpExporter: "fileload", Floyd-Steinberg "errordiffusion" to a 1-bit palette,
// "filestore" of a BMP through ImageIO.
package javax.media.jai;

import java.awt.image.ColorModel;
import java.awt.image.SampleModel;

// Colour and sample model of the result of an operation.
public class ImageLayout {
	ColorModel colorModel;
	SampleModel sampleModel;

	public ImageLayout setColorModel(ColorModel colorModel) {
		this.colorModel = colorModel;
		return this;
	}

	public ImageLayout setSampleModel(SampleModel sampleModel) {
		this.sampleModel = sampleModel;
		return this;
	}
}
