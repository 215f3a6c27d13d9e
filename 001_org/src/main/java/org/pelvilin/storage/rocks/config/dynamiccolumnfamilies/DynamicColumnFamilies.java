package org.pelvilin.storage.rocks.config.dynamiccolumnfamilies;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * <p>
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="dynamicColumnFamily" maxOccurs="unbounded" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"dynamicColumnFamily"})
@XmlRootElement(name = "DynamicColumnFamilies")
public class DynamicColumnFamilies {

    // Stays null until first read through the getter. With field access, JAXB writes this field
    // directly, so a document with no dynamicColumnFamily children can leave it null.
    protected List<DynamicColumnFamily> dynamicColumnFamily;

    /**
     * Gets the value of the dynamicColumnFamily property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the dynamicColumnFamily property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getDynamicColumnFamily().add(newItem);
     * </pre>
     * <p>
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link DynamicColumnFamily }
     */
    public List<DynamicColumnFamily> getDynamicColumnFamily() {
        // The list is created on first access, so callers never see null. An empty list means zero
        // column families were configured.
        if (dynamicColumnFamily == null) {
            dynamicColumnFamily = new ArrayList<>();
        }
        return this.dynamicColumnFamily;
    }

}
