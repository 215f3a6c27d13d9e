/*
 * Holds the table format part of a column family options document. JAXB reads and writes it as an
 * optional block-based table configuration and an optional plain table configuration.
 */
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind the protected fields directly, and propOrder writes
 * blockBasedTableConfig before plainTableConfig.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "blockBasedTableConfig",
    "plainTableConfig"
})
@XmlRootElement(name = "tableFormatConfig")
public class TableFormatConfig {

    protected BlockBasedTableConfig blockBasedTableConfig;
    // Typed as Object, so it accepts any content, and it stays null when its element is absent.
    protected Object plainTableConfig;


    /**
     * @return the block-based table configuration
     */
    public BlockBasedTableConfig getBlockBasedTableConfig() {
        return blockBasedTableConfig;
    }

    /**
     * block-based table related options
     */
    public void setBlockBasedTableConfig(final BlockBasedTableConfig value) {
        this.blockBasedTableConfig = value;
    }

    /**
     * @return the plain (non-block-based) table configuration
     */
    public Object getPlainTableConfig() {
        return plainTableConfig;
    }

    /**
     * Plain-Table support (non-block-based)
     *
     */
    public void setPlainTableConfig(Object value) {
        this.plainTableConfig = value;
    }
}
