/*
 * Tests the storage layer under the pool. It covers RocksDB options read from configuration files
 * and overridden by system properties, document-order DOM keys, and user column families across
 * restarts. It also covers UUIDs, checkpoints, the backup job, symbols staged in transactions, the
 * collection catalogue and the metadata store. setUp copies DBOptions.xml and
 * ColumnFamilyOptions.xml into the conf directory and opens the pool through reopen. Tests call
 * reopen again to check what survives a restart over the same data directory.
 */
package org.pelvilin.storage;

import com.evolvedbinary.j8fu.tuple.Tuple2;
import com.renvanix.storage.backup.BackupException;
import com.renvanix.storage.backup.RocksBackupJob;
import com.renvanix.storage.checkpoint.CheckpointException;
import com.renvanix.storage.checkpoint.CheckpointManager;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.Optional;
import java.util.UUID;

import junit.framework.TestCase;

import org.pelvilin.collections.Collection;
import org.pelvilin.dom.persistent.DocumentImpl;
import org.pelvilin.dom.persistent.SymbolTable;
import org.pelvilin.numbering.NodeId;
import org.pelvilin.scheduler.JobException;
import org.pelvilin.storage.rocks.DomKey;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.storage.rocks.collection.KeyType;
import org.pelvilin.storage.rocks.collection.RocksCollectionStore;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStore;
import org.pelvilin.storage.rocks.metadata.RocksMetadataStoreTrigger;
import org.pelvilin.storage.rocks.metadata.iterator.CloseableIterator;
import org.pelvilin.storage.txn.Txn;
import org.pelvilin.util.FileUtils;
import org.pelvilin.xmldb.XmldbURI;
import org.rocksdb.BackupEngine;
import org.rocksdb.BackupableDBOptions;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ColumnFamilyOptions;
import org.rocksdb.CompressionType;
import org.rocksdb.Env;
import org.rocksdb.RocksIterator;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BrokerPoolTest extends TestCase {

    /**
     * Used both as a key and as the value stored under it.
     */
    private static final byte[] KEY = "k".getBytes(UTF_8);
    /**
     * Name of the user column family that the tests create, reopen and destroy.
     */
    private static final byte[] USER_CF = "idx".getBytes(UTF_8);

    private Path tmp;
    private BrokerPool pool;

    @Override
    protected void setUp() throws Exception {
        tmp = Files.createTempDirectory("brokerpool");
        Files.createDirectories(tmp.resolve("conf"));
        for (final String config : Arrays.asList("DBOptions.xml", "ColumnFamilyOptions.xml")) {
            try (final InputStream in = getClass().getResourceAsStream("/" + config)) {
                Files.copy(in, tmp.resolve("conf").resolve(config));
            }
        }
        // pool is still null here, so reopen only opens.
        reopen();
    }

    @Override
    protected void tearDown() {
        pool.shutdown();
        FileUtils.deleteQuietly(tmp);
    }

    /**
     * Shuts the current pool down before opening a new one, so the new pool opens the same conf
     * and data directories after the old one has let go of them.
     */
    private void reopen() throws Exception {
        if (pool != null) {
            pool.shutdown();
        }
        pool = new BrokerPool(tmp.resolve("conf"), tmp.resolve("data"));
    }

    public void testConfiguredStoreWithUserColumnFamilies() throws Exception {
        // The value in force before any override is applied.
        assertEquals(512, pool.getRocksDatabase().getDbOptions().maxOpenFiles());
        // The overrides are read when the pool opens, so they must be set before reopen. The
        // finally block clears them so that later reopens and tests use the file values again.
        System.setProperty("granite.dboptions.MaxOpenFiles", "256");
        System.setProperty("granite.columnfamilyoptions.WriteBufferSize", "1048576");
        try {
            reopen();
        } finally {
            System.clearProperty("granite.dboptions.MaxOpenFiles");
            System.clearProperty("granite.columnfamilyoptions.WriteBufferSize");
        }
        RocksDatabase db = pool.getRocksDatabase();
        assertEquals(256, db.getDbOptions().maxOpenFiles());
        // Both overrides reach the symbol store's column family: the write buffer becomes 1048576
        // bytes (1 MiB), and the compression is LZ4.
        final ColumnFamilyOptions symbolOptions = db.columnFamilies.get(RocksDatabase.SYMBOL_STORE)._1.getOptions();
        assertEquals(CompressionType.LZ4_COMPRESSION, symbolOptions.compressionType());
        assertEquals(1048576, symbolOptions.writeBufferSize());

        // DOM keys sort in document order: node 1.1.1.1.1.1 before node 2, though its key bytes sort after
        final ColumnFamilyHandle dom = db.getColumnFamilyHandle(RocksDatabase.XML_DOM_STORE);
        // deep starts as 1, and its next sibling 2 is stored first. Five newChild calls then make
        // deep 1.1.1.1.1.1, which is stored second, yet seekToFirst returns it first.
        NodeId deep = NodeId.DOCUMENT_NODE.newChild();
        db.getRocksDb().put(dom, DomKey.serialize(1, deep.nextSibling()), KEY);
        for (int i = 1; i < 6; i++) {
            deep = deep.newChild();
        }
        db.getRocksDb().put(dom, DomKey.serialize(1, deep), KEY);
        try (final RocksIterator it = db.getRocksDb().newIterator(dom)) {
            it.seekToFirst();
            // DomKey.deserialize reads from offset 0 and prints "docId:nodeId".
            assertEquals("1:1.1.1.1.1.1", DomKey.deserialize(it.key(), 0).toString());
        }

        // createColumnFamilyForUser returns a handle that can be written to straight away.
        db.getRocksDb().put(db.createColumnFamilyForUser(USER_CF), KEY, KEY);
        try {
            // Creating a user column family under a name already in use must throw IOException.
            db.createColumnFamilyForUser(USER_CF);
            fail();
        } catch (final IOException expected) {
        }
        // After the restart the user column family is opened again with its data, which the get
        // below checks.
        reopen();
        db = pool.getRocksDatabase();
        assertTrue(Arrays.equals(KEY, db.getRocksDb().get(db.getColumnFamilyForUser(USER_CF), KEY)));
        // reinitializeColumnFamily hands back a new handle to a column family that no longer holds
        // the old key, and the following get uses that returned handle.
        final ColumnFamilyHandle emptied = db.reinitializeColumnFamily(db.getColumnFamilyForUser(USER_CF));
        assertNull(db.getRocksDb().get(emptied, KEY));
        db.destroyColumnFamilyForUser(USER_CF);
        // Once destroyed, the name resolves to null at once, and after the restart below it is not
        // found either.
        assertNull(db.getColumnFamilyForUser(USER_CF));
        reopen();
        assertFalse(pool.getRocksDatabase().columnFamilyForUserExists(USER_CF));
    }

    public void testUuidsKeepTheirNodeAcrossReopen() throws Exception {
        // Version-1 UUIDs are time-based. An unchanged node field and a later timestamp after
        // reopen show that the generator's node survives the restart and its clock moves forward.
        final UUID first = pool.getUUIDGenerator().generate();
        reopen();
        final UUID second = pool.getUUIDGenerator().generate();
        assertEquals(1, second.version());
        assertEquals(first.node(), second.node());
        assertTrue(second.timestamp() > first.timestamp());
    }

    public void testCheckpointsAreCreatedListedValidatedAndRemoved() throws Exception {
        final CheckpointManager checkpoints = pool.getCheckpointManager();
        // createCheckpoint returns the checkpoint's directory and its id, which the listing and
        // the id-to-directory lookup must both reproduce.
        final Tuple2<Path, String> checkpoint = checkpoints.createCheckpoint(null, pool.getSecurityManager().getSystemSubject());
        assertEquals(checkpoint._2, checkpoints.listCheckpoints(null).get(0)._2.getId());
        assertEquals(checkpoint._1, checkpoints.getCheckpointDir(null, checkpoint._2));
        // An id with no checkpoint yields null, not an exception.
        assertNull(checkpoints.getCheckpointDir(null, "none"));

        // a checkpoint whose descriptor names another id is rejected, and not removed
        Files.move(checkpoint._1, checkpoint._1.resolveSibling("renamed"));
        try {
            checkpoints.removeCheckpoint(null, "renamed");
            fail();
        } catch (final CheckpointException expected) {
        }
        // Moving the directory back restores a match between name and descriptor, so removal by
        // the real id succeeds and leaves no checkpoint listed.
        Files.move(checkpoint._1.resolveSibling("renamed"), checkpoint._1);
        checkpoints.removeCheckpoint(null, checkpoint._2);
        assertTrue(checkpoints.listCheckpoints(null).isEmpty());
    }

    public void testBackupJobBacksUpIntoBackupDir() throws Exception {
        // the checkpoint behind the backup opens only with the store's user column families
        pool.getRocksDatabase().createColumnFamilyForUser(USER_CF);
        final Path backups = tmp.resolve("backups");
        final RocksBackupJob job = new RocksBackupJob();
        // The job takes its target from the "backup-dir" parameter. It must leave exactly one
        // backup there, readable by RocksDB's BackupEngine, and remove the checkpoint it made.
        job.execute(pool, Collections.singletonMap("backup-dir", backups.toString()));
        try (final BackupableDBOptions options = new BackupableDBOptions(backups.toString());
                final BackupEngine engine = BackupEngine.open(Env.getDefault(), options)) {
            assertEquals(1, engine.getBackupInfo().size());
        }
        assertTrue(pool.getCheckpointManager().listCheckpoints(null).isEmpty());

        try {
            // Without "backup-dir" the job fails with an action that aborts all jobs.
            job.execute(pool, Collections.emptyMap());
            fail();
        } catch (final JobException e) {
            assertEquals(JobException.JobExceptionAction.JOB_ABORT_ALL, e.getAction());
        }
        try {
            // createBackup throws BackupException when given "none", the same id that
            // getCheckpointDir found nothing for above.
            pool.getBackupManager().createBackup(null, "none", backups, false);
            fail();
        } catch (final BackupException expected) {
        }
        // a backup that fails still removes the checkpoint that it was to be taken of
        try {
            // The target is a regular file, not a directory. Either exception type is accepted,
            // and the assertion after the catch checks the cleanup.
            job.execute(pool, Collections.singletonMap("backup-dir", Files.createFile(tmp.resolve("a-file")).toString()));
            fail();
        } catch (final JobException | IllegalArgumentException expected) {
        }
        assertTrue(pool.getCheckpointManager().listCheckpoints(null).isEmpty());
    }

    public void testSymbolsAreSharedWhileStagedAndKeptOnlyOnCommit() throws Exception {
        final short id;
        // Two transactions are open at once to show that a symbol one of them stages is visible to
        // the other before any commit.
        try (final Txn t1 = pool.beginTransaction(); final Txn t2 = pool.beginTransaction()) {
            id = pool.getSymbols().getSymbol(t1, "para");
            // t2 gets the same id for "para" that t1 staged, and the next new name, "note", gets
            // the following id.
            assertEquals(id, pool.getSymbols().getSymbol(t2, "para"));
            assertEquals(id + 1, pool.getSymbols().getSymbol(t2, "note"));
            assertEquals("para", pool.getSymbols().getName(t1, id));
            // Only t1 commits; t2 closes without committing, taking its staged "note" with it.
            t1.commit();
        }
        reopen();
        final SymbolTable symbols = pool.getSymbols();
        try (final Txn t = pool.beginTransaction()) {
            // After the restart "para" keeps its id, while id + 1, staged only by the uncommitted
            // t2, resolves to an empty name.
            assertEquals(id, symbols.getSymbol(t, "para"));
            assertEquals("", symbols.getName(t, (short) (id + 1)));
        }
    }

    /**
     * Stores a catalogue entry only: the collection is created if needed, a fresh doc id is
     * allocated, and the document is stored without content and committed.
     */
    private DocumentImpl storeDocument(final String collectionUri, final String name) throws Exception {
        final RocksCollectionStore store = pool.getRocksCollectionStore();
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            final Collection collection = broker.getOrCreateCollection(t, XmldbURI.create(collectionUri));
            final DocumentImpl doc = new DocumentImpl(pool, collection, store.getNewDocumentId(t), XmldbURI.create(name), Optional.empty());
            store.storeDocument(t, doc);
            t.commit();
            return doc;
        }
    }

    public void testCatalogueFindsMovesRemovesAndRecyclesIds() throws Exception {
        final RocksCollectionStore store = pool.getRocksCollectionStore();
        final DocumentImpl doc = storeDocument("/db/test", "a.xml");
        final Collection collection = doc.getCollection();
        try (final Txn t = pool.beginTransaction()) {
            // The catalogue resolves both ways: a document's UUID gives its URI, and a
            // collection's URI gives its UUID.
            assertEquals(Optional.of(XmldbURI.create("/db/test/a.xml")), store.findByUuid(t, doc.getUuid()));
            assertEquals(Optional.of(collection.getUuid()), store.findByUri(t, collection.getURI()));
            // The pattern matches /db/test but not /db itself, since ".*" must follow the "/db/"
            // prefix.
            assertEquals(Arrays.asList("/db/test"), store.findCollections(t, "/db/.*"));
            assertEquals(Optional.of("/db/test"), store.findCollection(t, collection.getId()));
            assertEquals(Optional.of("a.xml"), store.findDocumentName(t, collection.getId(), DocumentImpl.XML_FILE, doc.getDocId()));
            // Looking up a UUID also tells whether it belongs to a collection or to a document.
            assertEquals(Optional.of(KeyType.COLLECTION_ENTRY), store.getEntryTypeOfUuid(t, collection.getUuid()));
            assertEquals(Optional.of(KeyType.DOCUMENT_ENTRY), store.getEntryTypeOfUuid(t, doc.getUuid()));
            // The move rebinds the document's UUID to the new URI, and the old URI no longer
            // resolves.
            store.moveDocumentPath(t, doc.getURI(), XmldbURI.create("/db/test/b.xml"), doc.getUuid());
            assertEquals(Optional.of(doc.getUuid()), store.findByUri(t, XmldbURI.create("/db/test/b.xml")));
            assertEquals(Optional.empty(), store.findByUri(t, doc.getURI()));
            store.removeDocument(t, doc, true);
            t.commit();
        }
        // the removed document's id is reused, also after a transaction that took it aborted
        try (final Txn t = pool.beginTransaction()) {
            assertFalse(store.hasDocuments(t, collection.getId()));
            // The transaction is closed without a commit, so the id it took is handed out again
            // below.
            assertEquals(doc.getDocId(), store.getNewDocumentId(t));
        }
        try (final Txn t = pool.beginTransaction()) {
            assertEquals(doc.getDocId(), store.getNewDocumentId(t));
            // Once the freed id has been used up, allocation continues at the next number, and the
            // next collection id follows the one this test created.
            assertEquals(doc.getDocId() + 1, store.getNewDocumentId(t));
            assertEquals(collection.getId() + 1, store.getNewCollectionId(t));
        }
    }

    public void testMetadataIsIndexedIteratedAndRemovedByTrigger() throws Exception {
        final DocumentImpl doc = storeDocument("/db/a", "a.xml");
        final DocumentImpl other = storeDocument("/db/b", "b.xml");
        final RocksMetadataStore metadata = pool.getRocksMetadataStore();
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            // Both documents get the same key and value, so the value index has two entries; the
            // collection has its own key.
            metadata.put(broker, t, doc, "status", "draft");
            metadata.put(broker, t, other, "status", "draft");
            metadata.put(broker, t, doc.getCollection(), "owner", "ann");
            t.commit();
        }
        try (final DBBroker broker = pool.getBroker(); final Txn t = pool.beginTransaction()) {
            // The documents come back as the assertions order them: the one in /db/a first, then
            // the one in /db/b.
            try (final CloseableIterator<DocumentImpl> docs = metadata.getDocuments(broker, t, "status", "draft")) {
                assertEquals("/db/a/a.xml", docs.next().getURI().toString());
                assertEquals("/db/b/b.xml", docs.next().getURI().toString());
                assertFalse(docs.hasNext());
            }
            // Given only a key, the lookup finds the collections that have any value for it.
            try (final CloseableIterator<Collection> collections = metadata.getCollections(broker, t, "owner")) {
                assertEquals(doc.getCollection().getId(), collections.next().getId());
                assertFalse(collections.hasNext());
            }

            // a new value takes the document off the old value's index entry
            metadata.put(broker, t, doc, "status", "final");
            // Listing the document's metadata shows that the new value replaced the old one rather
            // than being added next to it.
            try (final CloseableIterator<Tuple2<String, String>> entries = metadata.get(broker, t, doc)) {
                final Tuple2<String, String> entry = entries.next();
                assertEquals("status=final", entry._1 + "=" + entry._2);
                assertFalse(entries.hasNext());
            }
            try (final CloseableIterator<DocumentImpl> docs = metadata.getDocuments(broker, t, "status", "draft")) {
                assertEquals(other.getDocId(), docs.next().getDocId());
                assertFalse(docs.hasNext());
            }

            // The trigger is called directly, without deleting the document, to show that it alone
            // removes the document's metadata and index entries. Only the other document is still
            // found by key.
            new RocksMetadataStoreTrigger().beforeDeleteDocument(broker, t, doc);
            assertNull(metadata.get(broker, t, doc, "status"));
            try (final CloseableIterator<DocumentImpl> docs = metadata.getDocuments(broker, t, "status")) {
                assertEquals(other.getDocId(), docs.next().getDocId());
                assertFalse(docs.hasNext());
            }
        }
    }
}
