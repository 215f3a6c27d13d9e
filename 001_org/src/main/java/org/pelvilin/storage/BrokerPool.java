package org.pelvilin.storage;

import com.renvanix.storage.backup.BackupManager;
import com.renvanix.storage.checkpoint.CheckpointManager;

import java.nio.file.Path;
import java.util.concurrent.atomic.AtomicLong;

import org.pelvilin.EXistException;
import org.pelvilin.dom.persistent.SymbolTable;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.RocksSymbolTable;
import org.pelvilin.storage.rocks.collection.RocksCollectionStore;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStore;
import org.pelvilin.storage.rocks.uuid.UUIDGenerator;
import org.pelvilin.storage.rocks.uuid.UUIDStore;
import org.pelvilin.storage.txn.TransactionException;
import org.pelvilin.storage.txn.Txn;
import org.rocksdb.Env;

/**
 * Starts the storage layer: opens the RocksDB store of a data folder, configured by the
 * DBOptions.xml and ColumnFamilyOptions.xml of a configuration folder, and creates the stores on
 * it. The symbol table is started in a first transaction. Collection and document ids are
 * recycled. shutdown closes the store.
 */
public class BrokerPool {

    private final RocksDatabase rocksDatabase;
    private final RocksSymbolTable symbols;
    private final RocksCollectionStore collectionStore;
    private final RocksMetadataStore metadataStore;
    private final UUIDGenerator uuidGenerator;
    private final CheckpointManager checkpointManager;
    private final BackupManager backupManager;
    private final AtomicLong lastTransactionId = new AtomicLong();

    public BrokerPool(final Path confDir, final Path dataDir) throws EXistException {
        this.rocksDatabase = RocksDatabase.open(confDir, dataDir);
        this.symbols = new RocksSymbolTable(rocksDatabase.getRocksDb());
        this.collectionStore = new RocksCollectionStore(rocksDatabase, false, false);
        this.metadataStore = new RocksMetadataStore(rocksDatabase);
        this.uuidGenerator = new UUIDGenerator(new UUIDStore(rocksDatabase));
        this.checkpointManager = new CheckpointManager(dataDir, rocksDatabase);
        this.backupManager = new BackupManager(Env.getDefault(), rocksDatabase, checkpointManager);

        try (final DBBroker broker = getBroker();
                final Txn transaction = beginTransaction()) {
            symbols.startPreSystem(broker, transaction);
            transaction.commit();
        } catch (final BrokerPoolServiceException | TransactionException e) {
            shutdown();
            throw new EXistException(e);
        }
    }

    public DBBroker getBroker() throws EXistException {
        return new DBBroker(this);
    }

    public Txn beginTransaction() {
        return new Txn(rocksDatabase, lastTransactionId.incrementAndGet());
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

    public UUIDGenerator getUUIDGenerator() {
        return uuidGenerator;
    }

    public CheckpointManager getCheckpointManager() {
        return checkpointManager;
    }

    public BackupManager getBackupManager() {
        return backupManager;
    }

    public void shutdown() {
        backupManager.close();
        checkpointManager.close();
        rocksDatabase.shutdown();
    }
}
