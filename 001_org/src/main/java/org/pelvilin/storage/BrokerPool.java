package org.pelvilin.storage;

import com.renvanix.storage.backup.BackupManager;
import com.renvanix.storage.checkpoint.CheckpointManager;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.annotation.Nullable;

import org.pelvilin.Database;
import org.pelvilin.EXistException;
import org.pelvilin.collections.CollectionConfiguration;
import org.pelvilin.collections.CollectionConfigurationManager;
import org.pelvilin.dom.persistent.SymbolTable;
import org.pelvilin.security.PermissionDeniedException;
import org.pelvilin.security.SecurityManager;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.btree.DBException;
import org.pelvilin.storage.lock.LockManager;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.RocksSymbolTable;
import org.pelvilin.storage.rocks.collection.RocksCollectionStore;
import org.pelvilin.storage.rocks.indexes.structural.RocksStructuralIndex;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStore;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStoreTrigger;
import org.pelvilin.storage.rocks.uuid.UUIDGenerator;
import org.pelvilin.storage.rocks.uuid.UUIDStore;
import org.pelvilin.storage.txn.TransactionException;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.Configuration;
import org.pelvilin.util.DatabaseConfigurationException;
import org.pelvilin.util.XMLReaderObjectFactory;
import org.pelvilin.util.XMLReaderPool;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.Env;
import org.rocksdb.FlushOptions;
import org.rocksdb.RocksDBException;

/**
 * Starts the storage layer: opens the RocksDB store of a data folder, configured by the
 * DBOptions.xml and ColumnFamilyOptions.xml of a configuration folder, and creates the stores and
 * the structural index on it. The symbol table is started, and the root collection created, in a
 * first transaction. Collection and document ids are recycled. Every collection has the same
 * configuration, whose one document trigger removes a document's metadata with it. shutdown closes
 * the store.
 * <p>
 * Each thread has at most one broker, handed out again by getBroker until it is closed as often;
 * the transaction a thread began last and has not closed is its current transaction.
 * <p>
 * A pool that has started runs, found by its data folder, until it is shut down.
 */
public class BrokerPool implements Database {

    private static final Map<Path, BrokerPool> instances = new ConcurrentHashMap<>();

    private final Path dataDir;

    private final RocksDatabase rocksDatabase;
    private final RocksSymbolTable symbols;
    private final RocksCollectionStore collectionStore;
    private final RocksMetadataStore metadataStore;
    private final UUIDGenerator uuidGenerator;
    private final CheckpointManager checkpointManager;
    private final BackupManager backupManager;
    private final RocksStructuralIndex structuralIndex;
    private final AtomicLong lastTransactionId = new AtomicLong();

    private final Configuration configuration = new Configuration(new Properties());
    private final SecurityManager securityManager = new SecurityManager();
    private final LockManager lockManager = new LockManager();
    private final XMLReaderPool parserPool = new XMLReaderPool();
    private final ProcessMonitor processMonitor = new ProcessMonitor();
    private final NotificationService notificationService = new NotificationService();
    private final CollectionConfigurationManager configurationManager;

    private final ThreadLocal<DBBroker> activeBroker = new ThreadLocal<>();
    private final ThreadLocal<Deque<Txn>> transactions = ThreadLocal.withInitial(ArrayDeque::new);

    public BrokerPool(final Path confDir, final Path dataDir) throws EXistException {
        this.dataDir = dataDir.toAbsolutePath().normalize();
        this.rocksDatabase = RocksDatabase.open(confDir, dataDir);
        this.symbols = new RocksSymbolTable(rocksDatabase.getRocksDb());
        this.collectionStore = new RocksCollectionStore(rocksDatabase, false, false);
        this.metadataStore = new RocksMetadataStore(rocksDatabase);
        this.uuidGenerator = new UUIDGenerator(new UUIDStore(rocksDatabase));
        this.checkpointManager = new CheckpointManager(dataDir, rocksDatabase);
        this.backupManager = new BackupManager(Env.getDefault(), rocksDatabase, checkpointManager);
        this.structuralIndex = new RocksStructuralIndex(rocksDatabase);
        this.configurationManager = new CollectionConfigurationManager(new CollectionConfiguration(new IndexSpec(),
                XMLReaderObjectFactory.convertValidationMode((String) configuration.getProperty("validation.mode")),
                Collections.singletonList(new RocksMetadataStoreTrigger())));

        try {
            structuralIndex.configure(this);
            structuralIndex.open();
            try (final DBBroker broker = getBroker();
                    final Txn transaction = beginTransaction()) {
                symbols.startPreSystem(broker, transaction);
                broker.getOrCreateCollection(transaction, XmldbURI.ROOT_COLLECTION_URI);
                transaction.commit();
            }
        } catch (final DatabaseConfigurationException | BrokerPoolServiceException | PermissionDeniedException | IOException | TransactionException e) {
            shutdown();
            throw new EXistException(e);
        }
        instances.put(this.dataDir, this);
    }

    /**
     * The running pool of the data folder, or null if none runs.
     */
    @Nullable
    public static BrokerPool getInstance(final Path dataDir) {
        return instances.get(dataDir.toAbsolutePath().normalize());
    }

    /**
     * Shuts down every running pool; with sync, each pool first writes what its store holds in
     * memory to the store's table files, so that the store opens again without replaying its log.
     */
    public static void stopAll(final boolean sync) {
        IllegalStateException failure = null;
        for (final BrokerPool pool : instances.values()) {
            try (final FlushOptions options = new FlushOptions().setWaitForFlush(true)) {
                if (sync) {
                    final List<ColumnFamilyHandle> handles = new ArrayList<>();
                    pool.rocksDatabase.columnFamilies.values().forEach(cf -> handles.add(cf._2));
                    pool.rocksDatabase.getRocksDb().flush(options, handles);
                }
            } catch (final RocksDBException e) {
                if (failure == null) {
                    failure = new IllegalStateException(e);
                } else {
                    failure.addSuppressed(e);
                }
            } finally {
                pool.shutdown();
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    /**
     * The thread's broker, acting for the subject it acts for already, or for the system subject
     * if the thread has no broker yet.
     */
    public DBBroker getBroker() throws EXistException {
        final DBBroker active = activeBroker.get();
        return getBroker(active != null ? active.getCurrentSubject() : securityManager.getSystemSubject());
    }

    /**
     * The thread's broker, acting for subject until the broker is closed again.
     */
    public DBBroker getBroker(final Subject subject) throws EXistException {
        DBBroker broker = activeBroker.get();
        if (broker == null) {
            broker = new DBBroker(this);
            activeBroker.set(broker);
        }
        broker.pushSubject(subject);
        return broker;
    }

    void releaseBroker(final DBBroker broker) {
        if (activeBroker.get() == broker) {
            activeBroker.remove();
        }
    }

    /**
     * The thread's broker, or null if it has none.
     */
    @Nullable
    public DBBroker getActiveBroker() {
        return activeBroker.get();
    }

    /**
     * Begins a transaction, which becomes the thread's current transaction until it is closed.
     */
    public Txn beginTransaction() {
        final Deque<Txn> open = transactions.get();
        final Txn transaction = new Txn(rocksDatabase, lastTransactionId.incrementAndGet(), open::remove);
        open.push(transaction);
        return transaction;
    }

    @Nullable
    Txn getCurrentTransaction() {
        return transactions.get().peek();
    }

    public RocksDatabase getRocksDatabase() {
        return rocksDatabase;
    }

    public SymbolTable getSymbols() {
        return symbols;
    }

    public RocksCollectionStore getRocksCollectionStore() {
        return collectionStore;
    }

    public RocksMetadataStore getRocksMetadataStore() {
        return metadataStore;
    }

    public RocksStructuralIndex getStructuralIndex() {
        return structuralIndex;
    }

    public UUIDGenerator getUUIDGenerator() {
        return uuidGenerator;
    }

    public CheckpointManager getCheckpointManager() {
        return checkpointManager;
    }

    public BackupManager getBackupManager() {
        return backupManager;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public SecurityManager getSecurityManager() {
        return securityManager;
    }

    public LockManager getLockManager() {
        return lockManager;
    }

    public XMLReaderPool getParserPool() {
        return parserPool;
    }

    public CollectionConfigurationManager getConfigurationManager() {
        return configurationManager;
    }

    @Override
    public ProcessMonitor getProcessMonitor() {
        return processMonitor;
    }

    @Override
    public NotificationService getNotificationService() {
        return notificationService;
    }

    /**
     * The pool opens its store for writing.
     */
    @Override
    public boolean isReadOnly() {
        return false;
    }

    public void shutdown() {
        instances.remove(dataDir, this);
        try {
            structuralIndex.close();
        } catch (final DBException e) {
            throw new IllegalStateException(e);
        } finally {
            backupManager.close();
            checkpointManager.close();
            rocksDatabase.shutdown();
        }
    }
}
