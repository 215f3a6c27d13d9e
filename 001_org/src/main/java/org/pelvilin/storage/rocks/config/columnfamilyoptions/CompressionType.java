/*
 * Names the compression algorithms a config may select, pairing each constant with the exact text
 * used in XML. Three constants have Java names that differ from their text, so XmlEnumValue tells
 * JAXB which string maps to each.
 */
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "compressionType")
@XmlEnum
public enum CompressionType {

    NO_COMPRESSION("NO_COMPRESSION"),
    SNAPPY_COMPRESSION("SNAPPY_COMPRESSION"),
    ZLIB_COMPRESSION("ZLIB_COMPRESSION"),

    @XmlEnumValue(value = "BZLIB2_COMPRESSION")
    BZLIB_2_COMPRESSION("BZLIB2_COMPRESSION"),

    @XmlEnumValue(value = "LZ4_COMPRESSION")
    LZ_4_COMPRESSION("LZ4_COMPRESSION"),

    @XmlEnumValue(value = "LZ4HC_COMPRESSION")
    LZ_4_HC_COMPRESSION("LZ4HC_COMPRESSION"),

    XPRESS_COMPRESSION("XPRESS_COMPRESSION"),
    ZSTD_COMPRESSION("ZSTD_COMPRESSION");

    /**
     * XML text for the constant, used by value() and fromValue for the lookup.
     */
    private final String value;

    CompressionType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches on the XML text, not the constant name: fromValue("LZ4_COMPRESSION") returns
     * LZ_4_COMPRESSION, while "LZ_4_COMPRESSION" throws IllegalArgumentException carrying that
     * string. A null argument matches nothing, so it throws as well.
     */
    public static CompressionType fromValue(String v) {
        for (CompressionType c : values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }
}
