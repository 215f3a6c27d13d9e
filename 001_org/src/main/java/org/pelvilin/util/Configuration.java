package org.pelvilin.util;

import java.util.Properties;

/**
 * Stand-in for the engine's configuration (read from conf.xml by the engine, which is not part of
 * this storage layer): the database's settings by name, such as "validation.mode".
 */
public class Configuration {

    private final Properties properties;

    public Configuration(final Properties properties) {
        this.properties = properties;
    }

    /**
     * The setting, or null if it is not set.
     */
    public Object getProperty(final String name) {
        return properties.get(name);
    }
}
