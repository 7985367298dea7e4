/*
 * Loads and saves application settings in data.properties, resolved against the process's working
 * directory. load fills and returns this instance's Properties object. The static save overwrites
 * the file with any Properties passed in.
 */
package utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Essa classe encapsula o manejo de propriedades, que ficam armazenadas no arquivo
 * data.properties.
 */
public final class PropertiesStore {
    private Properties props;
    
    public PropertiesStore() {
        props = new Properties();
    }

    /**
     * Entries from the file are merged into the same Properties object on each call, and that
     * object is returned.
     */
    public final Properties load() throws IOException {
        FileInputStream propsIn = new FileInputStream("data.properties");
        props.load(propsIn);
        propsIn.close();
        return props;
    }

    /**
     * Replaces the whole file with a null header comment; it throws IOException if the file can't
     * be opened.
     */
    public static void save(Properties props) throws IOException {
            FileOutputStream propsOut = new FileOutputStream("data.properties");
            props.store(propsOut, null);
            propsOut.close();
    }
}
