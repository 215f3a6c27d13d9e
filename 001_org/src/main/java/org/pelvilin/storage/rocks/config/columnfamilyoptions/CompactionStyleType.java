/*
 * Lists the compaction styles a config may name; each constant's name is both its XML text and its
 * value().
 */
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "compactionStyleType")
@XmlEnum
public enum CompactionStyleType {

    LEVEL, UNIVERSAL, FIFO;

    public String value() {
        return name();
    }

    /**
     * Delegates to valueOf, which is case-sensitive, so "level" throws IllegalArgumentException
     * and null throws NullPointerException.
     */
    public static CompactionStyleType fromValue(String v) {
        return valueOf(v);
    }
}
