/**
 * Binds every JAXB class in this package to one XML namespace, and requires local elements to be
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", elementFormDefault = XmlNsForm.QUALIFIED)
package org.pelvilin.storage.rocks.config.dboptions;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
