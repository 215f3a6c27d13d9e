package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"formatVersion", "indexBlockRestartInterval"})
@XmlRootElement(name = "blockBasedTableConfig")
public class BlockBasedTableConfig {

    // Both fields are primitive int, so an element missing from the XML leaves the value at 0.
    // Unlike the wrapper fields of ColumnFamilyOptionsConfig, absence cannot be told apart from an
    // explicit 0.
    protected int formatVersion;
    protected int indexBlockRestartInterval;

    /**
     * Gets the value of the formatVersion property.
     */
    public int getFormatVersion() {
        return formatVersion;
    }

    /**
     * Sets the value of the formatVersion property.
     */
    public void setFormatVersion(int value) {
        this.formatVersion = value;
    }

    /**
     * Gets the value of the indexBlockRestartInterval property.
     */
    public int getIndexBlockRestartInterval() {
        return indexBlockRestartInterval;
    }

    /**
     * Sets the value of the indexBlockRestartInterval property.
     */
    public void setIndexBlockRestartInterval(int value) {
        this.indexBlockRestartInterval = value;
    }
}
