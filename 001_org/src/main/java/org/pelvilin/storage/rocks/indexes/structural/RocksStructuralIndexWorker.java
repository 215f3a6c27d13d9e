/*
 * Maintains a structural index in RocksDB that maps element and attribute QNames to the node ids
 * carrying them, and also keeps a per-document list of which QNames occur. While a document is
 * streamed, the inner listener collects node proxies into `pending`, grouped by QName. `flush`
 * then either writes them, deletes their keys, or drops the whole document, depending on the mode.
 * Every write or delete goes into the transaction's batch, in two column families: name-id keys
 * (type, name, namespace, doc id, node id) and doc-name keys (doc id, type, name, namespace). The
 * query methods turn documents or context nodes into key ranges and scan them with a
 * `RYOWIterator` opened on the transaction.
 */
package org.pelvilin.storage.rocks.indexes.structural;

import com.evolvedbinary.j8fu.tuple.Tuple2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.collections.Collection;
import org.pelvilin.dom.QName;
import org.pelvilin.dom.TypedQNameComparator;
import org.pelvilin.dom.persistent.AttrImpl;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.DocumentSet;
import org.pelvilin.dom.persistent.ElementImpl;
import org.pelvilin.dom.persistent.ExtNodeSet;
import org.pelvilin.dom.persistent.NewArrayNodeSet;
import org.pelvilin.dom.persistent.NodeProxy;
import org.pelvilin.dom.persistent.NodeSet;
import org.pelvilin.dom.persistent.SymbolTable;
import org.pelvilin.indexing.AbstractStreamListener;
import org.pelvilin.indexing.IndexWorker;
import org.pelvilin.indexing.MatchListener;
import org.pelvilin.indexing.StreamListener;
import org.pelvilin.indexing.StructuralIndex;
import org.pelvilin.numbering.DLN;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.ElementValue;
import org.pelvilin.storage.NodePath;
import org.pelvilin.storage.rocks.ByteUtil;
import org.pelvilin.storage.rocks.RYOWIterator;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.indexes.AbstractRocksIndexWorker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.ByteConversion;
import org.pelvilin.util.LockException;
import org.pelvilin.util.Occurrences;
import org.pelvilin.xquery.Expression;
import org.pelvilin.xquery.NodeSelector;
import org.pelvilin.xquery.NodeTest;
import org.pelvilin.xquery.TerminatedException;
import org.pelvilin.xquery.XQueryContext;
import org.rocksdb.RocksDBException;
import org.w3c.dom.Node;

public class RocksStructuralIndexWorker extends AbstractRocksIndexWorker<RocksStructuralIndex> implements StructuralIndex {

    private static final Logger LOG = LogManager.getLogger(RocksStructuralIndexWorker.class);

    /**
     * Nodes collected by the listener since the last flush, keyed by QName under
     * `TypedQNameComparator` ordering, so every node with the same QName shares one list.
     * `processPending` and `removeSome` always clear it, even when they fail, so nothing carries
     * over into the next document.
     */
    private final Map<QName, List<NodeProxy>> pending = new TreeMap<>(new TypedQNameComparator());
    private final RocksStructuralStreamListener listener = new RocksStructuralStreamListener();

    /**
     * The `rocks` argument is not kept; the database is reached later through `getRocks()` from
     * the superclass.
     */
    public RocksStructuralIndexWorker(final RocksDatabase rocks, final RocksStructuralIndex index) {
        super(index);
    }

    @Override
    public StreamListener getListener() {
        return listener;
    }

    @Override
    public MatchListener getMatchListener(final DBBroker broker, final NodeProxy proxy) {
        // No match listener is offered for this index; callers get null.
        return null;
    }

    @Override
    public void flush(final Txn transaction) throws IOException {
        try {
            // The mode decides what the buffered data means. In STORE, `pending` holds nodes to
            // write. In REMOVE_SOME_NODES, it holds nodes whose keys must be deleted. In
            // REMOVE_ALL_NODES, `pending` is not used, because the doc-name keys are enough to
            // find and delete every entry of the current document.
            switch (getMode()) {
                case STORE:
                    processPending(transaction);
                    break;
                case REMOVE_ALL_NODES:
                    removeDocument(transaction, getDocument());
                    break;
                case REMOVE_SOME_NODES:
                    removeSome(transaction);
                    break;
                default:
                    // do nothing
                    break;
            }
        } catch (final RocksDBException e) {
            // RocksDB failures are wrapped so that `flush` keeps its IOException-only signature.
            throw new IOException(e);
        }
    }

    /**
     * Iterates over each document in the collection and removes the
     * QNames <-> NodeId mappings for each document from our index.
     */
    @Override
    public void removeCollection(final Collection collection, final DBBroker broker, final Txn transaction, final boolean reindex) throws PermissionDeniedException, IOException {
        // Each document is removed in turn, and each removal only queues deletes in the
        // transaction batch. The `reindex` flag does not change anything here.
        try {
            final Iterator<DocumentImpl> i = collection.iterator(broker);
            while (i.hasNext()) {
                final DocumentImpl doc = i.next();
                removeDocument(transaction, doc);
            }
        } catch (LockException | RocksDBException e) {
            // A LockException from iterating the collection and a RocksDBException from the
            // deletes both surface as IOException.
            throw new IOException(e);
        }
    }

    /**
     * Scan through all elements (descendant of NodeId.DOCUMENT_NODE) in a document (all docs) where we:
     *  - consult QNames to check if QNames exist in all document(s).
     *  - iterate over Element/Attribute QNameKeys for the entire document(s).
     *
     * @param context The XQuery context.
     * @param docs Document(s) for which to scan the index.
     * @param contextSet Ignored parameter.
     * @param hints Ignored parameter.
     * @return An array of Occurrences - an Occurrence contains QName, occurrences and document(s) of an Element/Attribute
     *         that occurs in documents.
     */
    @Override
    public Occurrences[] scanIndex(final XQueryContext context, final DocumentSet docs, final NodeSet contextSet, final Map<?, ?> hints) throws IOException {
        // This map is keyed by the displayed name, which is the local part with '@' added for
        // attributes. QNames that share a local name but differ in namespace therefore count into
        // one Occurrences, and the TreeMap returns the results sorted by that name.
        final Map<String, Occurrences> occurrences = new TreeMap<>();
        try(RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                context.getCurrentTransaction(),
                context.getCurrentTransaction().getNameIdIdxColumnFamily())) {

            // One iterator serves every document. Each range below reseeks it, so the order of
            // documents does not matter.
            for (final Iterator<DocumentImpl> i = docs.getDocumentIterator(); i.hasNext();) {
                final DocumentImpl doc = i.next();

                // for every document get a set of qnames and document ranges for iterating through the index
                final List<Tuple2<String, Tuple2<byte[], byte[]>>> qnameRanges = getQNamesForDoc(context.getCurrentTransaction(), doc).stream()
                  .map(qname -> {
                      final String name;
                      if (qname.getNameType() == ElementValue.ATTRIBUTE) {
                          // The '@' prefix keeps an attribute and an element with the same local
                          // name in separate Occurrences entries.
                          name = '@' + qname.getLocalPart();
                      } else {
                          name = qname.getLocalPart();
                      }
                      final byte[] fromKey = computeKeyPrefix(context.getCurrentTransaction(), qname.getNameType(), qname, doc.getDocId());
                      // The end key is the same 9-byte prefix with doc id + 1. The scan covers
                      // every name-id key of this QName in this document and stops at the first
                      // key whose leading 9 bytes are not below that bound. For doc 7 the range is
                      // prefix(...,7) up to prefix(...,8), exclusive.
                      final byte[] toKey = computeKeyPrefix(context.getCurrentTransaction(), qname.getNameType(), qname, doc.getDocId() + 1);
                      return new Tuple2<>(name, new Tuple2<>(fromKey, toKey));
                  })
                  .collect(Collectors.toList());

                // iterate over the ranges and create occurrences of qname(s) in document(s)
                for (final Tuple2<String, Tuple2<byte[], byte[]>> qnameRange : qnameRanges) {
                    iterator.seek(qnameRange._2._1);
                    // The comparison uses only the 9-byte length of the bound, so the node-id
                    // bytes after the prefix never affect where the scan stops.
                    while (iterator.isValid() && ByteUtil.memcmp(iterator.key(), qnameRange._2._2, qnameRange._2._2.length) < 0) {
                        // Each index entry is one node, so each key in range adds exactly one
                        // occurrence. Two elements named "b" in one document give a count of 2,
                        // and the document is listed under that name.
                        Occurrences oc = occurrences.get(qnameRange._1);
                        if (oc == null) {
                            oc = new Occurrences(qnameRange._1);
                            occurrences.put(qnameRange._1, oc);
                            oc.addDocument(doc);
                            oc.addOccurrences(1);
                        } else {
                            oc.addOccurrences(1);
                            oc.addDocument(doc);
                        }
                        iterator.next();
                    }
                }
            }
        } catch (final Throwable t) {
            // Any failure, including the IOException from `getQNamesForDoc`, is rethrown unchanged
            // and without wrapping.
            throw sneakyThrow(t);
        }
        // The values come out in the TreeMap's name order, so the returned array is sorted by
        // display name.
        return occurrences.values().toArray(new Occurrences[occurrences.size()]);
    }

    private void processPending(final Txn transaction) throws RocksDBException {

        // If nothing was collected, no keys are computed and the batch is left untouched.
        if (pending.isEmpty()) {
            return; // Return early if there's nothing pending
        }

        try {
            // calculate all the index data up-front before writing it
            final List<Tuple2<byte[], List<Tuple2<byte[], byte[]>>>> indexEntries = pending.entrySet().stream()
              .map(entry -> {
                  final QName qname = entry.getKey();

                  // each qname is associated with 1 or more nodeIds, generate one namesAndIds entry for each nodeId
                  final List<Tuple2<byte[], byte[]>> namesAndIds = entry.getValue().stream()
                    .map(NodeProxy::getNodeId)
                    .map(nodeId -> {
                        // The key ends with the serialized node id. The value holds the node id's
                        // unit count, which readers need to rebuild the DLN from the key bytes at
                        // offset 9.
                        final byte[] key = computeKey(transaction, qname.getNameType(), qname, getDocument().getDocId(), nodeId);
                        final byte value[] = new byte[4];
                        ByteConversion.intToByteH(nodeId.units(), value, 0);
                        return new Tuple2<>(key, value);
                    })
                    .collect(Collectors.toList());

                  // One doc-name key per distinct QName records that this QName occurs in the
                  // document. `getQNamesForDoc` later uses these keys to find which name-id ranges
                  // to scan or delete.
                  final byte[] nameKey = computeDocKey(transaction, qname.getNameType(), getDocument().getDocId(), qname);

                  return new Tuple2<>(nameKey, namesAndIds);
              })
              .collect(Collectors.toList());

            // write the index data
            for (final Tuple2<byte[], List<Tuple2<byte[], byte[]>>> indexEntry : indexEntries) {
                // The doc-name entry carries no data; its key alone is the information. Writing it
                // again for a QName already present just overwrites the same empty value.
                transaction.getRdomBatch().put(transaction.getNameIdxColumnFamily(), indexEntry._1, new byte[]{});  // write the QName -> K/V mapping

                // write 1 or more nodeIds (K/V) for the qname
                for (final Tuple2<byte[], byte[]> nameAndIdEntry : indexEntry._2) {
                    transaction.getRdomBatch().put(transaction.getNameIdIdxColumnFamily(), nameAndIdEntry._1, nameAndIdEntry._2);
                }
            }

        } finally {
            // Clearing happens in `finally`, so a failed flush does not resubmit the same nodes on
            // the next call.
            pending.clear();
        }
    }

    /**
     * Calculate Key (for QName <-> NodeId index)
     *
     * 0: QName type (Element or Attribute).
     * 1-2: Local name of QName (symbol reference).
     * 3-4: Namespace of QName (symbol reference).
     * 5-8 DocumentImpl id.
     * 9-V Serialized identifier of NodeIds serialized (in a DLN way) based on QName/name.
     *
     * @param transaction the existdb transaction for writing the index
     * @param documentId the doc id in which we are indexing
     * @param nodeId the id of the node we are indexing
     * @return calculated key.
     */
    private byte[] computeKey(final Txn transaction, final byte type, final QName qname, final int documentId, final NodeId nodeId) {
        // Local name and namespace are stored as 2-byte symbol numbers from the broker pool's
        // symbol table. Decoding a key therefore needs that same table, as `readQName` uses it.
        final SymbolTable symbols = getIndex().getBrokerPool().getSymbols();
        final short sym = symbols.getSymbol(transaction, qname.getLocalPart());
        final short nsSym = symbols.getNSSymbol(transaction, qname.getNamespaceURI());
        // The layout is 9 fixed bytes (type, name symbol, namespace symbol, doc id) followed by
        // `nodeId.size()` bytes of node id. For example, a node id of 3 bytes gives a 12-byte key.
        final byte data[] = new byte[1 + 2 + 2 + 4 + nodeId.size()];
        data[0] = type;
        ByteConversion.shortToByteH(sym, data, 1);
        ByteConversion.shortToByteH(nsSym, data, 3);
        ByteConversion.intToByteH(documentId, data, 5);
        // The node id goes last so that all nodes of one QName in one document share a 9-byte
        // prefix and sit together in key order.
        nodeId.serialize(data, 9);
        return data;
    }

    /**
     * Compute part of the Key (for QName <-> NodeId index).
     *
     * @param type the type of value
     * @param qname the qualified name of the value
     * @param documentId the doc id in which we are indexing
     * @return calculated key.
     */
    private byte[] computeKeyPrefix(final Txn transaction, final byte type, final QName qname, final int documentId) {
        final SymbolTable symbols = getIndex().getBrokerPool().getSymbols();
        final short sym = symbols.getSymbol(transaction, qname.getLocalPart());
        final short nsSym = symbols.getNSSymbol(transaction, qname.getNamespaceURI());
        // This matches the first 9 bytes of `computeKey` exactly. Calling it with doc id and doc
        // id + 1 gives the two ends of one document's range for one QName.
        final byte data[] = new byte[1 + 2 + 2 + 4];
        data[0] = type;
        ByteConversion.shortToByteH(sym, data, 1);
        ByteConversion.shortToByteH(nsSym, data, 3);
        ByteConversion.intToByteH(documentId, data, 5);
        return data;
    }

    /**
     * Calculate Key (for DocId <-> QName index)
     *
     * 0-3 document id
     * 4: QName type (Element or Attribute).
     * 5-6: Local name of QName (symbol reference).
     * 7-8: Namespace of QName (symbol reference).
     *
     * @param transaction the existdb transaction for writing
     * @param type the QName type
     * @param documentId the document id
     * @param qname the QNAME
     * @return Calculated key.
     */
    private byte[] computeDocKey(final Txn transaction, final byte type, final int documentId, final QName qname) {
        final SymbolTable symbols = getIndex().getBrokerPool().getSymbols();
        final short sym = symbols.getSymbol(transaction, qname.getLocalPart());
        final short nsSym = symbols.getNSSymbol(transaction, qname.getNamespaceURI());
        // Unlike the name-id key, the doc id comes first here. That lets a 4-byte doc-id prefix
        // select every QName recorded for one document.
        final byte data[] = new byte[4 + 1 + 2 + 2];
        ByteConversion.intToByteH(documentId, data, 0);
        data[4] = type;
        ByteConversion.shortToByteH(sym, data, 5);
        ByteConversion.shortToByteH(nsSym, data, 7);
        return data;
    }

    /**
     * Compute part of the Key (for DocId <-> QName index).
     *
     * 0-3 document id
     *
     * @param documentId the document id
     *
     * @return calculated key.
     */
    private byte[] computeDocKeyPrefix(final int documentId) {
        // Calling this with `id` and `id + 1` bounds every doc-name key of one document. The scans
        // compare only these 4 bytes.
        final byte data[] = new byte[4];
        ByteConversion.intToByteH(documentId, data, 0);
        return data;
    }

    /**
     * For a given DocumentImpl srcDoc, remove all elements of that DocumentImpl from the Index.
     * We optimize this by iterating over all distinct QNames (qname.type, qname.name, qname.localPart)
     * in a Document and then create a Key from this QName (but include the document id)
     * and then deleting all entries that begin with the reconstructed Key from the QName.
     */
    private void removeDocument(final Txn transaction, final DocumentImpl docToRemove) throws IOException, RocksDBException {
        // Get QName for [DocumentImpl -> [QName]] mappings. Now for each QName extract prefixes and document ranges
        final List<Tuple2<byte[], byte[]>> qnameRanges = getQNamesForDoc(transaction, docToRemove).stream()
          .map(qname -> {
              final byte[] fromKey = computeKeyPrefix(transaction, qname.getNameType(), qname, docToRemove.getDocId());
              final byte[] toKey = computeKeyPrefix(transaction, qname.getNameType(), qname, docToRemove.getDocId() + 1);
              return new Tuple2<>(fromKey, toKey);
          })
          .collect(Collectors.toList());

        // For each prefixed document range delete all Key(s)/Value(s)
        try(RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdIdxColumnFamily())) {
            for (final Tuple2<byte[], byte[]> qnameRange : qnameRanges) {
                iterator.seek(qnameRange._1);
                // Every name-id key from prefix(doc) up to, but excluding, prefix(doc + 1) belongs
                // to this document and QName, and each one is queued for deletion.
                while (iterator.isValid() && ByteUtil.memcmp(iterator.key(), qnameRange._2, qnameRange._2.length) < 0) {
                    transaction.getRdomBatch().delete(transaction.getNameIdIdxColumnFamily(), iterator.key());
                    iterator.next();
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }

        /*
         * Delete the QName(s) entries for the document.
         */
        removeQNamesForDoc(transaction, docToRemove);
    }

    /**
     * Removes all the mappings for [Doc -> [QName]] from the index
     * We iterate over the entries for the document from the nameIdx_col_family
     * and delete each of those entries.
     *
     * @param transaction the existdb transaction for writing
     * @param docToRemove the document for which to remove the mappings for
     */
    private void removeQNamesForDoc(final Txn transaction, final DocumentImpl docToRemove) throws RocksDBException {
        // Covers exactly this document's doc-name keys. For doc 12, that is every key whose first
        // 4 bytes encode 12.
        final byte[] fromKey = computeDocKeyPrefix(docToRemove.getDocId());
        final byte[] toKey = computeDocKeyPrefix(docToRemove.getDocId() + 1);
        try(RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdxColumnFamily())) {
            iterator.seek(fromKey);
            while (iterator.isValid() && ByteUtil.memcmp(iterator.key(), toKey, toKey.length) < 0) {
                transaction.getRdomBatch().delete(transaction.getNameIdxColumnFamily(), iterator.key());
                iterator.next();
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * Get all QualifiedNames for a given DocumentImpl by iterating over
     * all mappings for the document id [Doc -> [QName]] from the document qname index.
     *
     * @param doc document from which we want to know the qnames.
     * @return A List of QualifiedNames representing all the distinct qnames from a document.
     */
    private List<QName> getQNamesForDoc(final Txn transaction, final DocumentImpl doc) throws IOException {
        // The doc-name keys are unique per QName and type, so each QName appears once in this
        // list, in the keys' stored order. An unindexed document yields an empty list.
        final List<QName> qnames = new ArrayList<>();
        final byte[] fromKey = computeDocKeyPrefix(doc.getDocId());
        final byte[] toKey = computeDocKeyPrefix(doc.getDocId() + 1);
        try(RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdxColumnFamily())) {
            iterator.seek(fromKey);
            while (iterator.isValid() && ByteUtil.memcmp(iterator.key(), toKey, toKey.length) < 0) {
                qnames.add(readQName(transaction, iterator.key()));
                iterator.next();
            }
        } catch (final Throwable t) {
            // Failures are rethrown unchanged, which is how the declared IOException can escape
            // from the try block.
            throw sneakyThrow(t);
        }
        return qnames;
    }

    /**
     * Decodes a doc-name key built by `computeDocKey`. It skips the 4-byte doc id and turns the
     * two symbol numbers back into strings through the same symbol table.
     */
    private QName readQName(final Txn transaction, final byte[] key) throws IOException {
        final SymbolTable symbols = getIndex().getBrokerPool().getSymbols();

        //  4: QName type (Element or Attribute).
        final byte type = key[4];

        // 5-6: Local name of QName (symbol reference).
        final short sym = ByteConversion.byteToShortH(key, 5);

        // 7-8: Namespace of QName (symbol reference).
        final short nsSym = ByteConversion.byteToShortH(key, 7);

        return new QName(symbols.getName(transaction, sym), symbols.getNamespace(transaction, nsSym), type);
    }

    /**
     * Deletes only the name-id keys of the buffered nodes. The doc-name entries for their QNames
     * stay in place, even if no node of that QName remains in the document.
     */
    private void removeSome(final Txn transaction) throws RocksDBException {
        try {
            // All keys are computed before the first delete is queued, so a failing symbol lookup
            // queues no deletes at all.
            final List<byte[]> keys = pending.entrySet().stream()
              .flatMap(entry -> {
                  final QName qname = entry.getKey();
                  // each qname is associated with 1 or more nodeids, generate key for each nodeId
                  return entry.getValue().stream()
                    .map(NodeProxy::getNodeId)
                    .map(nodeId -> computeKey(transaction, qname.getNameType(), qname, getDocument().getDocId(), nodeId));
              })
              .collect(Collectors.toList());

            for (final byte[] key : keys) {
                transaction.getRdomBatch().delete(transaction.getNameIdIdxColumnFamily(), key);
            }

        } finally {
            // Always emptied, just as in `processPending`, so the next document starts with no
            // buffered nodes.
            pending.clear();
        }
    }

    private void addNode(final QName qname, final NodeProxy proxy) {
        // Every key is built from the worker's current document id. A proxy from another document
        // would be filed under the wrong document, so it is rejected instead.
        if (getDocument().getDocId() != proxy.getOwnerDocument().getDocId()) {
            throw new IllegalArgumentException("Document id ('" + getDocument().getDocId() +
                    "') and proxy id ('" + proxy.getOwnerDocument().getDocId() + "') differ !");
        }

        // Add node to appropriate nodes list
        List<NodeProxy> buf = pending.get(qname);
        if (buf == null) {
            // Each QName gets its list on first use. Later nodes with an equal QName, as judged by
            // the comparator, are appended to that same list.
            buf = new ArrayList<>(50);
            pending.put(qname, buf);
        }
        buf.add(proxy);
    }

    @Override
    public boolean matchElementsByTagName(final byte type, final DocumentSet docs, final QName qname, final NodeSelector selector) {
        // Always reports false without consulting the index.
        return false;
    }

    @Override
    public boolean matchDescendantsByTagName(final byte type, final QName qname, final int axis, final DocumentSet docs, final ExtNodeSet contextSet, final int contextId) {
        // Always reports false without consulting the index.
        return false;
    }

    @Override
    public NodeSet findElementsByTagName(final Txn transaction, final byte type, final DocumentSet docs, final QName qname, final NodeSelector selector) {
        // Delegates with no parent expression, so no termination checks are made during the scan.
        return findElementsByTagName(transaction, type, docs, qname, selector, null);
    }

    @Override
    public NodeSet findElementsByTagName(final Txn transaction, final byte type, final DocumentSet docs, final QName qname, final NodeSelector selector, final Expression parent) {
        // build prefix key -> [[document ids]]
        final List<Tuple2<byte[], byte[]>> keyRanges = getDocIdRanges(docs).stream()
                .map(docIdRange -> {
                    // The high 32 bits of the packed range hold the first doc id of the run. The
                    // low 32 bits hold the last id, and + 1 makes the bound exclusive. For the
                    // packed run 3..5, the scan goes from prefix(...,3) up to, but excluding,
                    // prefix(...,6).
                    final byte[] fromKey = computeKeyPrefix(transaction, type, qname, (int)(docIdRange >> 32));
                    final byte[] toKey = computeKeyPrefix(transaction, type, qname, (int)(docIdRange & 0xffffffffL) + 1);
                    return new Tuple2<>(fromKey, toKey);
                })
                .collect(Collectors.toList());

        // iterate key ranges and retrieve node ids
        final NewArrayNodeSet result = new NewArrayNodeSet();
        try (final RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdIdxColumnFamily())) {

            for(final Tuple2<byte[], byte[]> keyRange : keyRanges) {

                iterator.seek(keyRange._1);

                while (iterator.isValid() && ByteUtil.memcmp(iterator.key(), keyRange._2, keyRange._2.length) < 0) {
                    try {
                        // When a parent expression is given, its context is asked to proceed
                        // before each entry. This gives the query a chance to stop a long scan.
                        if (parent != null) {
                            parent.getContext().proceed(parent);
                        }

                        // The doc id is read back from bytes 5-8 of the key. The node id is
                        // rebuilt from the key bytes at offset 9, using the unit count stored in
                        // the value.
                        final int docId = ByteConversion.byteToIntH(iterator.key(), 5);
                        final int nodeIdUnits = ByteConversion.byteToIntH(iterator.value(), 0);
                        final NodeId nodeId = new DLN(nodeIdUnits, iterator.key(), 9);
                        // Documents not found in `docs` are skipped. The ranges are built from
                        // `docs` itself, so this mainly guards the lookup.
                        final DocumentImpl doc = docs.getDoc(docId);
                        if (doc != null) {
                            final NodeProxy nodeProxy;
                            if (selector == null) {
                                nodeProxy = new NodeProxy(doc, nodeId, type == ElementValue.ATTRIBUTE ? Node.ATTRIBUTE_NODE : Node.ELEMENT_NODE);
                            } else {
                                // With a selector, it decides whether the node is kept and what
                                // proxy represents it. A null result drops the node.
                                nodeProxy = selector.match(doc, nodeId);
                                if (nodeProxy != null) {
                                    nodeProxy.setNodeType(type == ElementValue.ATTRIBUTE ? Node.ATTRIBUTE_NODE : Node.ELEMENT_NODE);
                                }
                            }
                            if (nodeProxy != null) {
                                if (qname != null) {
                                    // If the caller's QName has a different name type than the
                                    // requested one, a copy retyped to the requested type is
                                    // attached, so the proxy's QName matches the node kind.
                                    if (qname.getNameType() != type) {
                                        nodeProxy.setQName(new QName(qname, type));
                                    } else {
                                        nodeProxy.setQName(qname);
                                    }
                                }

                                result.add(nodeProxy);
                            }
                        }
                    } catch (final TerminatedException e) {
                        // A termination is logged and only the current entry is skipped. The loop
                        // then advances and keeps scanning the remaining keys.
                        LOG.error("Query was terminated while searching structural index: " + e.getMessage(), e);
                    }
                    iterator.next();
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }

        return result;
    }

    @Override
    public NodeSet findDescendantsByTagName(final Txn transaction, final byte type, final QName qname, final int axis, final DocumentSet docs, final NodeSet contextSet, final int contextId) {
        // Delegates with no parent expression, so no termination checks happen per candidate.
        return findDescendantsByTagName(transaction, type, qname, axis, docs, contextSet, contextId, null);
    }

    @Override
    public NodeSet findDescendantsByTagName(final Txn transaction, final byte type, final QName qname, final int axis, final DocumentSet docs, final NodeSet contextSet, final int contextId, final Expression parent) {
        // build prefix key -> [[nodeId ranges]]
        final List<Tuple2<NodeProxy, Tuple2<byte[], byte[]>>> ancestorRanges =  StreamSupport.stream(contextSet.spliterator(), true)
                .map(ancestor -> {
                    final DocumentImpl doc = ancestor.getOwnerDocument();
                    final NodeId ancestorId = ancestor.getNodeId();
                    final byte[] fromKey;
                    final byte[] toKey;
                    // A document-node context covers every key of this QName in the document. Any
                    // other context covers the keys from the ancestor's own key up to the key of
                    // its next sibling. In key order, that span includes the ancestor itself and
                    // the nodes below it.
                    if (ancestorId == NodeId.DOCUMENT_NODE) {
                        fromKey = computeKeyPrefix(transaction, type, qname, doc.getDocId());
                        toKey = computeKeyPrefix(transaction, type, qname, doc.getDocId() + 1);
                    } else {
                        fromKey = computeKey(transaction, type, qname, doc.getDocId(), ancestorId);
                        toKey = computeKey(transaction, type, qname, doc.getDocId(), ancestorId.nextSibling());
                    }
                    return new Tuple2<>(ancestor, new Tuple2<>(fromKey, toKey));
                })
                .collect(Collectors.toList());

        // iterate key ranges and retrieve node ids
        final NewArrayNodeSet result = new NewArrayNodeSet();
        try (final RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdIdxColumnFamily())) {

            for (final Tuple2<NodeProxy, Tuple2<byte[], byte[]>> ancestorRange : ancestorRanges) {
                iterator.seek(ancestorRange._2._1);

                // The bound is compared over the shorter of the two key lengths. The end key
                // embeds a variable-length node id, so a fixed prefix length would not fit every
                // key.
                while (iterator.isValid() && ByteUtil.memcmp(
                        iterator.key(), ancestorRange._2._2, ancestorRange._2._2.length < iterator.key().length ? ancestorRange._2._2.length : iterator.key().length)
                            < 0) {
                    final int nodeIdUnits = ByteConversion.byteToIntH(iterator.value(), 0);
                    final NodeId nodeId = new DLN(nodeIdUnits, iterator.key(), 9);

                    // Keys inside the range are only candidates. `getIfDescendant` applies the
                    // axis and relation rules and attaches the context before a node is accepted.
                    final Optional<NodeProxy> descendant = getIfDescendant(nodeId, ancestorRange._1, Optional.ofNullable(qname), type, axis, contextId, false, parent);
                    if (descendant.isPresent()) {
                        result.add(descendant.get());
                    }

                    iterator.next();
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }

        // The result is marked updated without sorting. Nodes are added in range order per
        // ancestor, and overlapping ranges may add the same node more than once.
        result.updateNoSort();

        return result;
    }

    /**
     * Builds the result proxy for a candidate node id if it passes the axis check against
     * `ancestor`. It is shared by `findDescendantsByTagName` and `scanByType`. An empty Optional
     * means the candidate was rejected, or the query was terminated while it was being checked.
     */
    private Optional<NodeProxy> getIfDescendant(final NodeId candidate, final NodeProxy ancestor, Optional<QName> qname, final byte type, final int axis, final int contextId, final boolean selfAsContext, final Expression parent) {
        try {
            if (parent != null) {
                parent.getContext().proceed(parent);
            }

            // axis codes of org.pelvilin.xquery.Constants, relation codes of NodeId.computeRelation
            boolean match = (axis == 8 || axis == 13);
            if (!match) {
                // The relation is computed from the candidate to the ancestor. Axes 5 and 6 accept
                // only relation 1, and axis 7 accepts relation 1 or 2.
                final int relation = candidate.computeRelation(ancestor.getNodeId());
                match = ((axis == 5 || axis == 6) && relation == 1)
                        || (axis == 7 && (relation == 2 || relation == 1));

            }
            if (match) {
                final NodeProxy storedNode = new NodeProxy(ancestor.getOwnerDocument(), candidate, type == ElementValue.ATTRIBUTE ? Node.ATTRIBUTE_NODE : Node.ELEMENT_NODE);

                if (qname.isPresent()) {
                    if (qname.get().getNameType() != type) {
                        storedNode.setQName(new QName(qname.get(), type));
                    } else {
                        storedNode.setQName(qname.get());
                    }
                }

                // When a context id is given, the new node gets either itself as context
                // (`selfAsContext`) or a deep copy of the ancestor's context under that id. With
                // -1, the ancestor's context is copied as it is.
                if (-1 != contextId) {
                    if (selfAsContext) {
                        storedNode.addContextNode(contextId, storedNode);
                    } else {
                        storedNode.deepCopyContext(ancestor, contextId);
                    }
                } else {
                    storedNode.copyContext(ancestor);
                }

                // Matches are always carried over from the ancestor, whether or not the context
                // set tracks them.
                storedNode.addMatches(ancestor);

                return Optional.of(storedNode);
            }
        } catch (final TerminatedException e) {
            // Termination is logged rather than propagated. The candidate is then reported as not
            // matching.
            LOG.error("Query was terminated while searching structural index: " + e.getMessage(), e);
        }

        return Optional.empty();
    }

    @Override
    public NodeSet findAncestorsByTagName(final Txn transaction, final byte type, final QName qname, final int axis, final DocumentSet docs, final NodeSet contextSet, final int contextId) {
        // Ancestors are found by exact key lookups, not range scans. Each context node walks up
        // its own chain of parent ids.
        final NewArrayNodeSet result = new NewArrayNodeSet();

        try (final RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdIdxColumnFamily())) {

            for (final NodeProxy descendant : contextSet) {
                // axis codes of org.pelvilin.xquery.Constants
                NodeId parentId;
                // Axis values 1 and 12 begin the walk at the context node itself. Every other axis
                // value begins at its parent.
                if (axis == 1 || axis == 12) {
                    parentId = descendant.getNodeId();
                } else {
                    parentId = descendant.getNodeId().getParentId();
                }
                final DocumentImpl doc = descendant.getOwnerDocument();
                // The walk stops on reaching the document node, which has no key in this index. A
                // context node that is a child of the document node therefore checks nothing above
                // itself.
                while (parentId != NodeId.DOCUMENT_NODE) {
                    final byte[] key = computeKey(transaction, type, qname, doc.getDocId(), parentId);
                    // Seeking lands on the first key that is equal or greater, so only an exact
                    // byte match means that this ancestor has the requested QName and type.
                    iterator.seek(key);

                    if (iterator.isValid() && Arrays.equals(key, iterator.key())) {
                        final NodeProxy storedNode = new NodeProxy(doc, parentId, type == ElementValue.ATTRIBUTE ? Node.ATTRIBUTE_NODE : Node.ELEMENT_NODE);

                        if (-1 != contextId) {
                            storedNode.deepCopyContext(descendant, contextId);
                        } else {
                            storedNode.copyContext(descendant);
                        }
                        // Matches are copied only if the context set tracks them.
                        // `getIfDescendant`, by contrast, always copies them.
                        if (contextSet.getTrackMatches()) {
                            storedNode.addMatches(descendant);
                        }

                        result.add(storedNode);
                    }
                    // Axis values 12 and 2 look at a single level, the start node for 12 and the
                    // parent for 2, and then stop walking.
                    if (axis == 12 || axis == 2) {
                        break;
                    }
                    parentId = parentId.getParentId();
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }

        // The walks produce nodes in the order of the context nodes, from the bottom up, so the
        // set is sorted before it is returned.
        result.sort(true);
        return result;
    }

    @Override
    public NodeSet scanByType(final Txn transaction, final byte type, final int axis, final NodeTest test, final boolean useSelfAsContext, final DocumentSet docs, final NodeSet contextSet, final int contextId) throws IOException {
        // build prefix key -> [[nodeId ranges]]
        final List<Tuple2<NodeProxy, Tuple2<byte[], byte[]>>> ancestorRanges =  StreamSupport.stream(contextSet.spliterator(), true)
                .flatMap(ancestor -> {
                    final DocumentImpl doc = ancestor.getOwnerDocument();
                    final NodeId ancestorId = ancestor.getNodeId();
                    try {
                        return getQNamesForDoc(transaction, doc).stream()
                                .filter(qname -> test.getName() == null || test.matches(qname))
                                .map(qname -> {
                                    final byte[] fromKey;
                                    final byte[] toKey;
                                    if (ancestorId == NodeId.DOCUMENT_NODE) {
                                        // The ranges use the caller's `type`, not each QName's own
                                        // name type. Only keys written under that type are found.
                                        fromKey = computeKeyPrefix(transaction, type, qname, doc.getDocId());
                                        toKey = computeKeyPrefix(transaction, type, qname, doc.getDocId() + 1);
                                    } else {
                                        fromKey = computeKey(transaction, type, qname, doc.getDocId(), ancestorId);
                                        toKey = computeKey(transaction, type, qname, doc.getDocId(), ancestorId.nextSibling());
                                    }
                                    return new Tuple2<>(ancestor, new Tuple2<>(fromKey, toKey));
                                });
                    } catch (final IOException ex) {
                        // The lambda cannot throw a checked IOException, so the exception is
                        // wrapped here. It then leaves the method through the stream's `collect`.
                        throw new RuntimeException(ex);
                    }
                })
                .collect(Collectors.toList());

        // iterate key ranges and retrieve node ids
        final NewArrayNodeSet result = new NewArrayNodeSet();
        try (final RYOWIterator iterator = new RYOWIterator(getRocks().getRocksDb(),
                transaction,
                transaction.getNameIdIdxColumnFamily())) {

            for (final Tuple2<NodeProxy, Tuple2<byte[], byte[]>> ancestorRange : ancestorRanges) {
                iterator.seek(ancestorRange._2._1);

                while (iterator.isValid() && ByteUtil.memcmp(
                        iterator.key(), ancestorRange._2._2, ancestorRange._2._2.length < iterator.key().length ? ancestorRange._2._2.length : iterator.key().length)
                        < 0) {
                    final int nodeIdUnits = ByteConversion.byteToIntH(iterator.value(), 0);
                    final NodeId nodeId = new DLN(nodeIdUnits, iterator.key(), 9);

                    // No QName is passed, so the proxies keep whatever name the node proxy
                    // defaults to. `useSelfAsContext` is passed through to choose how the context
                    // is attached.
                    final Optional<NodeProxy> descendant = getIfDescendant(nodeId, ancestorRange._1, Optional.empty(), type, axis, contextId, useSelfAsContext, null);
                    if (descendant.isPresent()) {
                        result.add(descendant.get());
                    }

                    iterator.next();
                }
            }
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }

        return result;
    }


    /**
     * Packs runs of consecutive doc ids into longs, with the first id in the high 32 bits and the
     * last in the low 32. Merging relies on the iterator's order: ids 3, 4, 5, 9 give two runs,
     * (3<<32)|5 and (9<<32)|9. Unordered ids just give more runs. An empty set gives an empty
     * list.
     */
    List<Long> getDocIdRanges(final DocumentSet docs) {
        final List<Long> ranges = new ArrayList<>();

        int start = -1;
        int end = -1;
        for (final Iterator<DocumentImpl> i = docs.getDocumentIterator(); i.hasNext();) {
            final int docId = i.next().getDocId();
            if (start == -1) {
                start = docId;
                end = docId;
                continue;
            }

            // The next id extends the current run only if it is exactly one past its end. Any
            // other id closes the run and starts a new one.
            if (end + 1 == docId) {
                end++;
                continue;
            }

            // The mask keeps a negative `end` from filling the high half with sign bits when it is
            // widened to long.
            ranges.add((long)start << 32 | end & 0xffffffffL);

            start = docId;
            end = docId;
        }

        // The last run is still open after the loop, so it is added here. `end` is still -1 only
        // if no document was seen.
        if (end != -1) {
            ranges.add((long)start << 32 | end & 0xffffffffL);
        }

        return ranges;
    }

    // rethrows any exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Receives the element and attribute events for the current document and feeds them into
     * `pending`. Nothing is collected in REMOVE_ALL_NODES mode, since that flush works from the
     * doc-name keys alone.
     */
    private class RocksStructuralStreamListener extends AbstractStreamListener {

        @Override
        public void startElement(final Txn transaction, final ElementImpl element, final NodePath path) {
            super.startElement(transaction, element, path);
            // Both modes buffer the same proxies. Whether the flush writes them or deletes them is
            // decided later, in `flush`.
            if (getMode() == ReindexMode.STORE || getMode() == ReindexMode.REMOVE_SOME_NODES) {
                final short indexType;
                // A zero index type stays zero, and any other value is narrowed to a short.
                if (element.getIndexType() != 0) {
                    indexType = (short) element.getIndexType();
                } else {
                    indexType = 0;
                }
                final NodeProxy proxy = new NodeProxy(getDocument(), element.getNodeId(), Node.ELEMENT_NODE, element.getInternalAddress());
                proxy.setIndexType(indexType);
                addNode(element.getQName(), proxy);
            }
        }

        @Override
        public void endElement(final Txn transaction, final ElementImpl element, final NodePath path) {
            super.endElement(transaction, element, path);
        }

        @Override
        public void attribute(final Txn transaction, final AttrImpl attrib, final NodePath path) {
            // Attributes are collected before the superclass handler runs, whereas elements are
            // collected after it in `startElement`.
            if (getMode() == ReindexMode.STORE || getMode() == ReindexMode.REMOVE_SOME_NODES) {
                final short indexType;
                if (attrib.getIndexType() != 0) {
                    indexType = (short) attrib.getIndexType();
                } else {
                    indexType = 0;
                }
                final NodeProxy proxy = new NodeProxy(getDocument(), attrib.getNodeId(), Node.ATTRIBUTE_NODE, attrib.getInternalAddress());
                proxy.setIndexType(indexType);
                addNode(attrib.getQName(), proxy);
            }
            super.attribute(transaction, attrib, path);
        }

        @Override
        public IndexWorker getWorker() {
            // Returns the enclosing worker, which owns the `pending` buffer that this listener
            // fills.
            return RocksStructuralIndexWorker.this;
        }
    }
}
