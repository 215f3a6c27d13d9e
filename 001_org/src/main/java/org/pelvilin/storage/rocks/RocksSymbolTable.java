/*
 * Maps strings (element and attribute local names, namespace URIs and MIME types) to integer ids
 * in one shared id space. Each id-to-name pair is stored in the RocksDB symbol column family, and
 * the reverse name-to-id map is kept in memory. startPreSystem must run first: it scans the stored
 * pairs to build that map and to resume the id counter. A new name is staged per transaction in
 * stagedInverted and written to that transaction's batch, and a StagedTxnListener moves it into
 * the committed map on commit or drops the transaction's claim on abort. getQName only touches the
 * in-memory QName pool.
 */
package org.pelvilin.storage.rocks;

import com.evolvedbinary.j8fu.tuple.Tuple;
import com.evolvedbinary.j8fu.tuple.Tuple2;

import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.dom.QName;
import org.pelvilin.dom.persistent.QNamePool;
import org.pelvilin.dom.persistent.SymbolTable;
import org.pelvilin.storage.BrokerPoolService;
import org.pelvilin.storage.BrokerPoolServiceException;
import org.pelvilin.storage.DBBroker;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.storage.txn.TxnListener;
import org.pelvilin.util.ByteConversion;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.RocksIterator;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import static java.nio.charset.StandardCharsets.UTF_8;

public class RocksSymbolTable implements SymbolTable, BrokerPoolService {

    private static final Logger LOG = LogManager.getLogger(RocksSymbolTable.class);

    /**
     * Id for null or empty names (the empty namespace); getId returns it without touching any map,
     * and loading rejects a stored pair with this id and a non-empty name.
     */
    static final short EMPTY_NS_SYMBOL_ID = 0;
    private final RocksDB rocks;
    /**
     * Holds the largest id handed out so far and is seeded in startPreSystem from the largest
     * stored id, so with stored ids 1, 2 and 5 the next new name gets 6.
     */
    private AtomicInteger idCounter;

    /**
     * Committed name-to-id map, null until startPreSystem runs; every read and write synchronizes
     * on this object.
     */
    Map<String, Integer> inverted = null;
    /**
     * Each value pairs the staged id with the ids of the transactions that have written this name
     * to their own batch and registered a listener for it.
     */
    final ConcurrentMap<String, Tuple2<Integer, Set<Long>>> stagedInverted = new ConcurrentHashMap<>();  // temporarily holds data prior to commit

    private final QNamePool namePool = new QNamePool();

    public RocksSymbolTable(final RocksDB rocks) {
        this.rocks = rocks;
    }

    @Override
    public void startPreSystem(final DBBroker systemBroker, final Txn transaction) throws BrokerPoolServiceException {
        // A reserved-id or duplicate-id conflict in storage throws BrokerPoolServiceException
        // here, and the fields stay unset.
        final Tuple2<Map<String, Integer>, Integer> invertedIndexAndLargestId = loadInvertedIndex(transaction);
        inverted = invertedIndexAndLargestId._1;
        idCounter = new AtomicInteger(invertedIndexAndLargestId._2);
    }

    @Override
    public short getSymbol(final Txn transaction, final Element element) {
        return getSymbol(transaction, element.getLocalName());
    }

    @Override
    public short getSymbol(final Txn transaction, final Attr attr) {
        return getSymbol(transaction, attr.getLocalName());
    }

    @Override
    public short getNSSymbol(final Txn transaction, @Nullable final String ns) {
        return getSymbol(transaction, ns);
    }

    @Override
    public short getSymbol(final Txn transaction, final String name) {
        try {
            // Short.MAX_VALUE as the bound keeps every id from this path within short range, so
            // the cast does not wrap; an IOException becomes an unchecked IllegalStateException.
            return (short)getId(transaction, name, Short.MAX_VALUE);
        } catch (final IOException e) {
            throw new IllegalStateException("IOException when retrieving symbol id for '" + name + "'");
        }
    }

    @Override
    public int getMimeTypeId(final Txn transaction, final String mimeType) {
        try {
            // On IOException the error is logged and -1 is returned, so callers must treat -1 as
            // no id.
            return getId(transaction, mimeType, Integer.MAX_VALUE);
        } catch (final IOException e) {
            LOG.error("IOException when retrieving mimeType id for '" + mimeType + "'", e);
            return -1;
        }
    }

    @Override
    public String getName(final Txn transaction, final short id) throws IOException {
        // Widening the short keeps its value, so this reads the same four-byte key that getId
        // wrote.
        return getName(transaction, (int)id);
    }

    @Override
    public String getMimeType(final Txn transaction, final int id) throws IOException {
        return getName(transaction, id);
    }

    @Override
    public String getNamespace(final Txn transaction, final short id) throws IOException {
        return getName(transaction, (int)id);
    }

    @Override
    public synchronized QName getQName(final short type, final String namespaceURI, final String localName, final String prefix) {
        // Attributes are pooled apart from every other node type, tagged 1 versus 0.
        final byte itype = type == Node.ATTRIBUTE_NODE ? (byte) 1 : (byte) 0;
        // The method lock makes this get-then-add pair atomic, so two threads cannot both add the
        // same QName.
        QName qn = namePool.get(itype, namespaceURI, localName, prefix);
        if (qn == null) {
            qn = namePool.add(itype, namespaceURI, localName, prefix);
        }

        return qn;
    }

    private int getId(final Txn transaction, @Nullable final String name, final int upperBound) throws IOException {
        if (name == null || name.isEmpty()) {
            return EMPTY_NS_SYMBOL_ID;
        }

        // Fast path: a committed name returns its id without staging anything.
        synchronized(inverted) {
            // check if the string is already registered
            final Integer id = inverted.get(name);
            if (id != null) {
                return id;
            }
        }

        // string is not registered yet
        try {
            // compute runs atomically per name, so transactions asking for the same new name share
            // one id; checked IOExceptions cannot leave the lambda, so they are wrapped here and
            // unwrapped below.
            final Tuple2<Integer, Set<Long>> stagedIdAndTxnIds = stagedInverted.compute(name, (k, v) -> {
                try {
                    final Tuple2<Integer, Set<Long>> stagedIdAndTxnIds1;
                    if (v == null) {
                        synchronized (inverted) {
                            // Re-check under the lock because a commit may have published the name
                            // after the fast-path check; returning null leaves no staged entry and
                            // the lookup below returns the committed id.
                            if (inverted.containsKey(k)) {
                                return null;  // committed meanwhile, nothing to stage
                            }
                        }
                        // Checked before incrementing: with upperBound 32767 a counter at 32766
                        // yields id 32767, while a counter already at 32767 throws.
                        if (idCounter.get() >= upperBound) {
                            throw new IllegalStateException("Symbol space upper bound: " + upperBound + ", would be exceeded assigning an id to: '" + name + "'");
                        }
                        final int newId = idCounter.incrementAndGet();
                        stagedIdAndTxnIds1 = new Tuple2<>(newId, new HashSet<>());
                        // Writes the pair into this transaction's batch and registers a listener
                        // that publishes or withdraws the name when the transaction ends.
                        writeToTransaction(transaction, stagedIdAndTxnIds1._1, name);
                        transaction.registerListener(new StagedTxnListener(name, transaction.getId()));
                        stagedIdAndTxnIds1._2.add(transaction.getId());
                    } else {
                        // Another transaction, or this one earlier, already staged the name, so
                        // its id is reused.
                        stagedIdAndTxnIds1 = v;
                        // ensure that we have registered our listener and written to BW at least once
                        if (!stagedIdAndTxnIds1._2.contains(transaction.getId())) {
                            // Each transaction using the name writes the pair into its own batch,
                            // so the pair is in the batch of whichever transaction commits first.
                            writeToTransaction(transaction, stagedIdAndTxnIds1._1, name);
                            transaction.registerListener(new StagedTxnListener(name, transaction.getId()));
                            stagedIdAndTxnIds1._2.add(transaction.getId());
                        }
                    }

                    return stagedIdAndTxnIds1;
                } catch (final IOException e) {
                    throw new IllegalStateException(e);
                }
            });
            // Null means the name was committed while staging was being attempted.
            if (stagedIdAndTxnIds == null) {
                synchronized (inverted) {
                    return inverted.get(name);
                }
            }
            return stagedIdAndTxnIds._1;
        } catch (final IllegalStateException e) {
            // Unwraps the IOException wrapped inside the compute lambda; an IllegalStateException
            // from the bound check is rethrown unchanged.
            if (e.getCause() != null && e.getCause() instanceof IOException) {
                throw (IOException)e.getCause();
            }
            throw e;
        }
    }

    private void writeToTransaction(final Txn transaction, final int id, final String name) throws IOException {
        final byte keyBuf[] = new byte[4];
        // Key is the id as four bytes from ByteConversion.intToByteH and the value is the UTF-8
        // name; getName and loadInvertedIndex decode the same layout.
        ByteConversion.intToByteH(id, keyBuf, 0);

        final byte[] value = name.getBytes(UTF_8);
        try {
            // Only adds to the transaction's batch; nothing reaches the database in this call.
            transaction.getRdomBatch().put(transaction.getSymbolColumnFamily(), keyBuf, value);
        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    /**
     * Counts ids staged by uncommitted transactions and by aborted ones, since abort never lowers
     * the counter.
     */
    int getLastId() {
        return idCounter.get();
    }

    /**
     * One listener exists per transaction and name; the transaction id tells it which claim to
     * remove.
     */
    private class StagedTxnListener implements TxnListener {
        final String name;
        final Long txnId;

        private StagedTxnListener(final String name, final Long txnId) {
            this.name = name;
            this.txnId = txnId;
        }

        @Override
        public void commit() {
            // The first committing transaction that still holds a claim publishes the id and
            // removes the entry, so later commits for the same name find no entry and change
            // nothing.
            stagedInverted.compute(name, (k, v) -> {
               if (v != null && v._2.remove(txnId)) {
                   synchronized (inverted) {
                       // A name may be committed only once; an existing mapping means a
                       // conflicting id and throws.
                       final Integer oldSymbolId = inverted.put(k, v._1);
                       if (oldSymbolId != null) {
                           throw new IllegalStateException("Tried to commit symbol(id=" + v._1 + ", name=" + k + "), but symbol(id=" + oldSymbolId + ", name=" + k + ") already exists.");
                       }
                   }
                   return null;   // removes the entry from stagedInverted
               }
               return v;
            });
        }

        @Override
        public void abort() {
            stagedInverted.compute(name, (k, v) -> {
                // The staged entry survives while other transactions still hold claims, so their
                // commits can still publish the id.
                if (v != null && v._2.remove(txnId) && v._2.isEmpty()) {
                    return null;  // removes the entry from stagedInverted
                }
                return v;
            });
        }
    }

    private String getName(final Txn transaction, final int id) throws IOException {
        final byte keyBuf[] = new byte[4];
        ByteConversion.intToByteH(id, keyBuf, 0);

        try {
            // getFromBatchAndDB overlays the transaction's uncommitted writes on the database, so
            // a name staged by this transaction resolves before commit.
            final byte[] value = transaction.getRdomBatch().getFromBatchAndDB(rocks, transaction.getSymbolColumnFamily(), transaction.getRdomReadOptions(), keyBuf);
            // Unknown ids, including 0 unless stored, yield the empty string rather than an error.
            if (value == null) {
                return "";
            }

            return new String(value, UTF_8);

        } catch (final RocksDBException e) {
            throw new IOException(e);
        }
    }

    private Tuple2<Map<String, Integer>, Integer> loadInvertedIndex(final Txn transaction) throws BrokerPoolServiceException {

        final Map<String, Integer> inverted = new HashMap<>();
        int largestId = 0;

        // Tracks seen ids to detect duplicates, since the map itself is keyed by name.
        final IntSet set = new IntOpenHashSet();
        try (final RocksIterator iterator = rocks.newIterator(transaction.getSymbolColumnFamily(), transaction.getRdomReadOptions())) {
            iterator.seekToFirst();
            while (iterator.isValid()) {
                final int id = ByteConversion.byteToIntH(iterator.key(), 0);
                final String name = new String(iterator.value(), UTF_8);

                // Sanity check
                if (id == EMPTY_NS_SYMBOL_ID && !name.isEmpty()) {
                    // Id 0 may appear only with an empty name.
                    throw new BrokerPoolServiceException("Cannot load Symbol Table (Inverted Index) from persistent storage, contains id=" + EMPTY_NS_SYMBOL_ID + " name=" + name + ". id=" + EMPTY_NS_SYMBOL_ID + " should be reserved for the empty namespace.");
                }
                if (set.contains(id)) {
                    throw new BrokerPoolServiceException("Cannot load Symbol Table (Inverted Index) from persistent storage, already contains id=" + id + ", but ids must be unique.");
                }

                inverted.put(name, id);
                set.add(id);

                // Largest id seeds idCounter; with an empty column family it stays 0, so the first
                // new name gets id 1.
                if (id > largestId) {
                    largestId = id;
                }

                iterator.next();
            }
        }

        return Tuple.Tuple(inverted, largestId);
    }
}
