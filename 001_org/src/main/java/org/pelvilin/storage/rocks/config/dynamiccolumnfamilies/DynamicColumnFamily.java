package org.pelvilin.storage.rocks.config.dynamiccolumnfamilies;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.pelvilin.storage.rocks.config.columnfamilyoptions.ColumnFamilyOptionsConfig;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;choice&gt;
 *         &lt;element ref="ColumnFamilyOptionsConfig"/&gt;
 *       &lt;/choice&gt;
 *       &lt;attribute name="name" use="required" type="{http://www.w3.org/2001/XMLSchema}string" /&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"columnFamilyOptionsConfig"})
@XmlRootElement(name = "dynamicColumnFamily")
public class DynamicColumnFamily {

    // This element binds in the column family options namespace, not this package's namespace. A
    // child written in any other namespace does not bind, and the field stays null.
    @XmlElement(name = "ColumnFamilyOptionsConfig", namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options")
    protected ColumnFamilyOptionsConfig columnFamilyOptionsConfig;
    // required = true is only declared here. Unmarshalling without schema validation does not
    // reject a missing attribute, so the name can still be null. Nothing in this class checks that
    // names are unique across the list.
    @XmlAttribute(name = "name", required = true)
    protected String name;

    /**
     * Gets the value of the columnFamilyOptionsConfig property.
     *
     * @return possible object is
     *     {@link ColumnFamilyOptionsConfig }
     */
    public ColumnFamilyOptionsConfig getColumnFamilyOptionsConfig() {
        return columnFamilyOptionsConfig;
    }

    /**
     * Sets the value of the columnFamilyOptionsConfig property.
     *
     * @param value allowed object is
     *     {@link ColumnFamilyOptionsConfig }
     */
    public void setColumnFamilyOptionsConfig(ColumnFamilyOptionsConfig value) {
        this.columnFamilyOptionsConfig = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *     {@link String }
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *     {@link String }
     */
    public void setName(String value) {
        this.name = value;
    }

}
