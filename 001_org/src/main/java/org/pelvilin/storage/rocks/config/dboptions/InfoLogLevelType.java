/*
 * Log level names for XML binding; each constant's name is its own XML text.
 */
package org.pelvilin.storage.rocks.config.dboptions;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "infoLogLevelType")
@XmlEnum
public enum InfoLogLevelType {

    DEBUG,
    INFO,
    WARN,
    ERROR,
    FATAL,
    HEADER;

    public String value() {
        return name();
    }

    /**
     * Matching is case-sensitive; unknown text throws IllegalArgumentException.
     */
    public static InfoLogLevelType fromValue(final String v) {
        return valueOf(v);
    }
}
