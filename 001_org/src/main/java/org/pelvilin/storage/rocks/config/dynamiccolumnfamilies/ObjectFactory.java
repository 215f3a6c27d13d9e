package org.pelvilin.storage.rocks.config.dynamiccolumnfamilies;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the org.pelvilin.storage.rocks.config.dynamiccolumnfamilies package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.pelvilin.storage.rocks.config.dynamiccolumnfamilies
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DynamicColumnFamilies }
     */
    public DynamicColumnFamilies createDynamicColumnFamilies() {
        // The new object has no list yet; the list is only created on the first
        // getDynamicColumnFamily call.
        return new DynamicColumnFamilies();
    }

    /**
     * Create an instance of {@link DynamicColumnFamily }
     */
    public DynamicColumnFamily createDynamicColumnFamily() {
        // Both name and options start null. The name must be set before marshalling for the output
        // to match the schema.
        return new DynamicColumnFamily();
    }

}
