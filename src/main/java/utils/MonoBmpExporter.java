package utils;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.IndexColorModel;
import java.awt.image.MultiPixelPackedSampleModel;
import java.awt.image.renderable.ParameterBlock;
import java.io.File;

import javax.media.jai.ImageLayout;
import javax.media.jai.JAI;
import javax.media.jai.KernelJAI;
import javax.media.jai.LookupTableJAI;
import javax.media.jai.PlanarImage;
import javax.media.jai.RenderedOp;

/**
 * This takes the path of an image and produces a monochrome bmp image
 */

public final class MonoBmpExporter {
    /**
     * Source file path; the output is written next to it as this path plus ".mon".
     */
    private String path;
    private BufferedImage image;

    /** Creates a new instance of MonoBmpExporter */
    public MonoBmpExporter(String path) {
        this.path = path;
    }
    
    /* Takes a regular image and makes it a monochrome bmp image */
    public final String saveMonochromeBmp(){
        
        // If there is an image, make a monochrome version of it, otherwise try to load
        // an image from disk to make a monochrome version of it
        PlanarImage image = null;
        
        // With no image set through setImage, the file at path is loaded instead; a set image
        // always takes precedence.
        if(this.image == null)
            image = JAI.create("fileload", this.path);
        else {
            this.image.flush();
            image = PlanarImage.wrapRenderedImage(this.image);
        }
                
        // Parametros
        ParameterBlock pb = new ParameterBlock();
        // The error-diffusion operation takes the source first, then the lookup table, then the
        // kernel, in that order.
        pb.addSource(image);
        String operation = "errordiffusion";                    
        
        // Ids de cor para monocromatico (Preto e Branco)
        byte[] colormap = new byte[]{(byte)0, //Background 
                                     (byte) 0xff};    //Foreground
        // The same two-entry map for all three bands makes the palette black (0) and white (0xff),
        // so every pixel is dithered to one of two grey levels.
        pb.add(new LookupTableJAI(new byte[][]{
                                               colormap,
                                               colormap,
                                               colormap
            })
        );
        pb.add(KernelJAI.ERROR_FILTER_FLOYD_STEINBERG);

        // Reformatar a imagem
        ImageLayout layoutHints = new ImageLayout();
        // A one-bit, two-colour indexed model packed by MultiPixelPackedSampleModel gives eight
        // pixels per byte, which the BMP writer stores as a monochrome bitmap.
        layoutHints.setColorModel(
         			new IndexColorModel(1, 2, colormap, colormap, colormap));
        layoutHints.setSampleModel(
            		new MultiPixelPackedSampleModel(DataBuffer.TYPE_BYTE,
                                            		image.getWidth(),
                                          			image.getHeight(),
                                          			1));                    
        RenderingHints hints = new RenderingHints(
                                   		JAI.KEY_IMAGE_LAYOUT, layoutHints);
                
        RenderedOp monoImage = JAI.create(operation, pb, hints);

        // caminho do mono bmp
        String monoPath = path + ".mon";

        // Store the image to the disk 
        File outputFile = new File(monoPath);
        // An existing output is made writable and removed first; if delete fails only a message is
        // printed and the store is still attempted.
        if(outputFile.exists()){ // If file already exists then delete it
            outputFile.setWritable(true);
            if(!outputFile.delete()) 
                System.err.print("Cant delete file " + outputFile.getAbsolutePath());
        }
        
        // The .mon file is removed when the JVM exits, so callers must use it before shutdown.
        outputFile.deleteOnExit();

        try{            
            JAI.create("filestore", monoImage, monoPath, "BMP", null);
        } catch(Exception e){
            // On any store failure the literal "Error" is returned instead of a path, so callers
            // must compare against it before opening the result.
            monoPath = "Error";
        }
        
        return monoPath;
    }
    
    public final void setImage(BufferedImage image){
        this.image = image;
    }
}
