package app.logo;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * <b>BinFileFilter.java</b><br> Filtro para seleção de arquivo com a extensão .bin.
 */
final class BinFileFilter extends FileFilter {

    @Override
    public final boolean accept(File file) {
        String filename = file.getName();
        // Directories are accepted as well so the chooser can still move between folders.
        if (filename.toLowerCase().endsWith(".bin") || file.isDirectory()) {
            return true;
        }
        return false;
    }

    @Override
    public final String getDescription() {
        return "Arquivos de Firmware (.bin)"; // NON-NLS
    }
}
