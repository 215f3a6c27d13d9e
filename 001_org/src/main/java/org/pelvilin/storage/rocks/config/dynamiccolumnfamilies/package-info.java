/**
 * Binds every element in this package to the dynamic column families namespace, using qualified
 * element names.
 */
@XmlSchema(namespace = "http://evolvedbinary.com/ns/granite/config/dynamic_column_families", elementFormDefault = XmlNsForm.QUALIFIED)
package org.pelvilin.storage.rocks.config.dynamiccolumnfamilies;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
