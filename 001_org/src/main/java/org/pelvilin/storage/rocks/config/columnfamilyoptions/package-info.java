/**
 * Sets this package's default XML namespace and makes its local elements namespace-qualified in
 * documents.
 */
@XmlSchema(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", elementFormDefault = XmlNsForm.QUALIFIED)
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
