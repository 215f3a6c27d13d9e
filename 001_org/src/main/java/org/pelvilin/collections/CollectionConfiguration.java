package org.pelvilin.collections;

import java.util.List;

import org.pelvilin.collections.triggers.DocumentTrigger;
import org.pelvilin.storage.IndexSpec;
import org.pelvilin.util.XMLReaderObjectFactory.VALIDATION_SETTING;
import org.pelvilin.xmldb.XmldbURI;

/**
 * Stand-in for the engine's collection configuration (configuration documents are not read by
 * this storage layer): the index configuration, the validation mode and the document triggers
 * that apply to a collection.
 */
public class CollectionConfiguration {

    public static final XmldbURI DEFAULT_COLLECTION_CONFIG_FILE_URI = XmldbURI.create("collection.xconf");
    public static final XmldbURI COLLECTION_CONFIG_SUFFIX_URI = XmldbURI.create(".xconf");

    private final IndexSpec indexConfiguration;
    private final VALIDATION_SETTING validationMode;
    private final List<DocumentTrigger> documentTriggers;

    public CollectionConfiguration(final IndexSpec indexConfiguration, final VALIDATION_SETTING validationMode, final List<DocumentTrigger> documentTriggers) {
        this.indexConfiguration = indexConfiguration;
        this.validationMode = validationMode;
        this.documentTriggers = documentTriggers;
    }

    public IndexSpec getIndexConfiguration() {
        return indexConfiguration;
    }

    public VALIDATION_SETTING getValidationMode() {
        return validationMode;
    }

    public List<DocumentTrigger> getDocumentTriggers() {
        return documentTriggers;
    }
}
