/*
 * Wraps an ordered list of compression types as the compressionPerLevels element of
 * ColumnFamilyOptionsConfig. JAXB fills the list field directly, and callers reach it through a
 * getter that creates the list when it is absent.
 */
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"compressionPerLevel"})
@XmlRootElement(name = "compressionPerLevels")
public class CompressionPerLevels {

    // required = true marks the element as mandatory in a generated schema; the field can still be
    // null until the getter runs.
    @XmlElement(required = true)
    @XmlSchemaType(name = "NCName")
    protected List<CompressionType> compressionPerLevel;

    // Returns the live list rather than a copy, and there is no setter, so callers add entries
    // straight to it; the first call on an object with no entries creates an empty list.
    public List<CompressionType> getCompressionPerLevel() {
        if (compressionPerLevel == null) {
            compressionPerLevel = new ArrayList<>();
        }
        return compressionPerLevel;
    }
}
