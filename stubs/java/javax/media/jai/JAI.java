// Stand-in for Java Advanced Imaging (javax.media.jai), written from its one caller,
// utils.MonoBmpExporter: "fileload", Floyd-Steinberg "errordiffusion" to a 1-bit palette,
// "filestore" of a BMP through ImageIO.
package javax.media.jai;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

// The three operations MonoBmpExporter asks for.
public final class JAI {
	public static final RenderingHints.Key KEY_IMAGE_LAYOUT = new RenderingHints.Key(1) {
		public boolean isCompatibleValue(Object value) {
			return value instanceof ImageLayout;
		}
	};

	private JAI() {
	}

	// "fileload": reads the image file.
	public static RenderedOp create(String operation, Object path) {
		try {
			BufferedImage image = ImageIO.read(new File((String) path));
			if (image == null)
				throw new IllegalArgumentException("not an image: " + path);
			return new RenderedOp(image);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	// "errordiffusion": source, LookupTableJAI palette, KernelJAI; the result takes the
	// colour and sample model of the ImageLayout hint. Colours are dithered as grey over white.
	public static RenderedOp create(String operation, ParameterBlock pb, RenderingHints hints) {
		BufferedImage src = ((PlanarImage) pb.getSource(0)).image;
		byte[] palette = ((LookupTableJAI) pb.getObjectParameter(0)).data[0];
		KernelJAI k = (KernelJAI) pb.getObjectParameter(1);
		ImageLayout layout = (ImageLayout) hints.get(KEY_IMAGE_LAYOUT);
		int w = src.getWidth(), h = src.getHeight();
		float[] grey = new float[w * h];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				int argb = src.getRGB(x, y), a = argb >>> 24;
				float lum = 0.299f * (argb >> 16 & 0xff) + 0.587f * (argb >> 8 & 0xff) + 0.114f * (argb & 0xff);
				grey[y * w + x] = (lum * a + 255f * (255 - a)) / 255f;
			}
		BufferedImage out = new BufferedImage(layout.colorModel,
				Raster.createWritableRaster(layout.sampleModel, null), false, null);
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++) {
				float v = grey[y * w + x];
				int best = 0;
				for (int i = 1; i < palette.length; i++)
					if (Math.abs(v - (palette[i] & 0xff)) < Math.abs(v - (palette[best] & 0xff)))
						best = i;
				out.getRaster().setSample(x, y, 0, best);
				float err = v - (palette[best] & 0xff);
				for (int ky = 0; ky < k.height; ky++)
					for (int kx = 0; kx < k.width; kx++) {
						int tx = x + kx - k.xOrigin, ty = y + ky - k.yOrigin;
						// only neighbours not yet visited take a share of the error
						if ((ty > y || ty == y && tx > x) && tx >= 0 && tx < w && ty < h)
							grey[ty * w + tx] += err * k.data[ky * k.width + kx];
					}
			}
		return new RenderedOp(out);
	}

	// "filestore": image, path, format (ImageIO name), parameters (unused).
	public static RenderedOp create(String operation, Object image, Object path, Object format, Object param) {
		try {
			if (!ImageIO.write(((PlanarImage) image).image, (String) format, new File((String) path)))
				throw new IllegalArgumentException("no writer for " + format);
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		return (RenderedOp) image;
	}
}
