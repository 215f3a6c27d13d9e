/*
 * JAXB-bound root element checkpoint whose fields are read and written directly: version becomes a
 * required attribute, and id, created and createdBy become child elements in that order. Only id
 * has a getter; the other fields are set before marshalling.
 */
package com.renvanix.storage.checkpoint.descriptor;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The checkpoint.xml descriptor of a checkpoint: format version, the checkpoint's id, when and by
 * whom it was created.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"id", "created", "createdBy"})
@XmlRootElement(name = "checkpoint")
public class CheckpointDescriptor {

    // Being a primitive float, version is always written, even when it was never set and is still
    // 0.
    @XmlAttribute(required = true)
    protected float version;
    protected String id;
    // Marshalled with the xs:dateTime schema type.
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar created;
    protected String createdBy;

    public void setVersion(final float version) {
        this.version = version;
    }

    public String getId() {
        return id;
    }

    public void setId(final String id) {
        this.id = id;
    }

    public void setCreated(final XMLGregorianCalendar created) {
        this.created = created;
    }

    public void setCreatedBy(final String createdBy) {
        this.createdBy = createdBy;
    }
}
