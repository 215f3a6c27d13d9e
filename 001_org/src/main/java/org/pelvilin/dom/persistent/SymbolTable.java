/*
 * Declares the lookups that turn names into the short ids stored in node records, and back again.
 * ElementImpl.writeName stores getSymbol and getNSSymbol results as two-byte fields, and readName
 * decodes them with getName and getNamespace.
 */
package org.pelvilin.dom.persistent;

import java.io.IOException;

import org.pelvilin.dom.QName;
import org.pelvilin.storage.txn.Txn;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

/**
 * Maps element and attribute local names, namespace URIs and mime types to numeric ids, and back.
 */
public interface SymbolTable {

    short getSymbol(Txn transaction, Element element);

    short getSymbol(Txn transaction, Attr attr);

    short getSymbol(Txn transaction, String name);

    short getNSSymbol(Txn transaction, String ns);

    int getMimeTypeId(Txn transaction, String mimeType);

    /**
     * Its IOException passes through ElementImpl.readName to the node reader.
     */
    String getName(Txn transaction, short id) throws IOException;

    String getNamespace(Txn transaction, short id) throws IOException;

    String getMimeType(Txn transaction, int id) throws IOException;

    QName getQName(short type, String namespaceURI, String localName, String prefix);
}
