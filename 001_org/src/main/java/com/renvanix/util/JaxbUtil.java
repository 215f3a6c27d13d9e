/*
 * Static helpers that read a JAXB-bound object from a file and write one back, turning any
 * JAXBException into an IOException that names the file and keeps the cause.
 */
package com.renvanix.util;

import java.io.IOException;
import java.nio.file.Path;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.transform.stream.StreamSource;

/**
 * Loads and saves JAXB-bound configuration files.
 */
public class JaxbUtil {

    public static <T> T loadConfig(final Class<T> clazz, final Path file) throws IOException {
        try {
            // Builds a new JAXBContext on every call. Unmarshalling with the class as the declared
            // type means the file's root element need not match the class's own root binding.
            return JAXBContext.newInstance(clazz).createUnmarshaller().unmarshal(new StreamSource(file.toFile()), clazz).getValue();
        } catch (final JAXBException e) {
            throw new IOException("Could not read " + file + ": " + e.getMessage(), e);
        }
    }

    public static <T> void saveConfig(final Class<T> clazz, final T config, final Path file) throws IOException {
        try {
            final Marshaller marshaller = JAXBContext.newInstance(clazz).createMarshaller();
            // Indents the output, so saved files stay readable by hand.
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
            marshaller.marshal(config, file.toFile());
        } catch (final JAXBException e) {
            throw new IOException("Could not write " + file + ": " + e.getMessage(), e);
        }
    }
}
