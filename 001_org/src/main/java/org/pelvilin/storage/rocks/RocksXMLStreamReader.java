/*
 * Binds the embedded XML stream reader base class to RocksRawNodeIterator. The constructor passes
 * the broker, transaction, document, iterator, start node handle and attribute-reporting flag
 * straight to the superclass, unchanged.
 */
package org.pelvilin.storage.rocks;

import javax.xml.stream.XMLStreamException;

import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.NodeHandle;
import org.pelvilin.stax.AbstractEmbeddedXMLStreamReader;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;

public class RocksXMLStreamReader extends AbstractEmbeddedXMLStreamReader<RocksRawNodeIterator> {

    public RocksXMLStreamReader(final DBBroker broker, final Txn transaction, final DocumentImpl doc,
                                final RocksRawNodeIterator iterator, final NodeHandle nodeHandle,
                                final boolean reportAttributes)
            throws XMLStreamException {
        super(broker, transaction, doc, iterator, nodeHandle, reportAttributes);
    }
}
