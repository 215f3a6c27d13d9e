package org.pelvilin.util;

/**
 * A part of the database could not be set up from its configuration.
 */
public class DatabaseConfigurationException extends Exception {

    public DatabaseConfigurationException(final String message) {
        super(message);
    }
}
