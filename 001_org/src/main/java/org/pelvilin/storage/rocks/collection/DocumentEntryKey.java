/*
 * Builds and parses ten-byte document-entry keys: the DOCUMENT_ENTRY tag, the collection id in
 * four bytes, the document type byte and the document id in four bytes, each int written by
 * ByteConversion.intToByteH. serializePrefix yields exactly the first five bytes of every full key
 * for that collection, so all of its document keys share that prefix.
 */
package org.pelvilin.storage.rocks.collection;

import org.pelvilin.util.ByteConversion;

public class DocumentEntryKey implements EntryKey {
    final int collectionId;
    final byte documentType;
    final int documentId;

    public DocumentEntryKey(final int collectionId, final byte documentType, final int documentId) {
        this.collectionId = collectionId;
        this.documentType = documentType;
        this.documentId = documentId;
    }

    @Override
    public byte getType() {
        return KeyType.DOCUMENT_ENTRY.type;
    }

    @Override
    public byte[] serialize() {
        return serialize(collectionId, documentType, documentId);
    }

    public static byte[] serialize(final int collectionId, final byte documentType, final int documentId) {
        // Offsets: tag at 0, collection id at 1 to 4, type at 5, document id at 6 to 9.
        final byte[] data = new byte[1 + 4 + 1 + 4];
        data[0] = KeyType.DOCUMENT_ENTRY.type;
        ByteConversion.intToByteH(collectionId,  data, 1);
        data[5] = documentType;
        ByteConversion.intToByteH(documentId,  data, 6);

        return data;
    }

    /**
     * For collection id 3 this returns the same five bytes that start every key serialize(3, type,
     * id) produces.
     */
    public static byte[] serializePrefix(final int collectionId) {
        final byte[] data = new byte[1 + 4];
        data[0] = KeyType.DOCUMENT_ENTRY.type;
        ByteConversion.intToByteH(collectionId,  data, 1);
        return data;
    }

    public static DocumentEntryKey deserialize(final byte[] data) {
        // Reads fixed offsets 1, 5 and 6, so the array needs at least ten bytes; bytes past the
        // tenth are ignored.
        if (data[0] != KeyType.DOCUMENT_ENTRY.getType()) {
            throw new IllegalArgumentException("Not a valid DocumentEntryKey");
        }
        return new DocumentEntryKey(ByteConversion.byteToIntH(data, 1), data[5], ByteConversion.byteToIntH(data, 6));
    }

    public int getCollectionId() {
        return collectionId;
    }

    public byte getDocumentType() {
        return documentType;
    }

    public int getDocumentId() {
        return documentId;
    }
}
