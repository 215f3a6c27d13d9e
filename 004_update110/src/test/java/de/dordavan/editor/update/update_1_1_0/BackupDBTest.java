/*
 * Builds a database in a temporary folder from a conf.xml on the classpath, stores one document in
 * collection ima, and stops it. It then runs BackupDB on the folder. The test expects one backup-*
 * folder holding the document and a contents file per collection, with the data folder left
 * existing but empty. A second run without conf.xml must return normally and leave a file in data
 * untouched.
 */
package de.dordavan.editor.update.update_1_1_0;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import junit.framework.TestCase;

import org.pelvilin.backup.Backup;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.util.FileUtils;
import org.pelvilin.xmldb.DatabaseImpl;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.Database;
import org.xmldb.api.base.Resource;
import org.xmldb.api.modules.CollectionManagementService;
import org.xmldb.api.modules.XMLResource;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackupDBTest extends TestCase {

    private Path tmp;

    @Override
    protected void setUp() throws Exception {
        // Each test gets its own folder, and conf.xml is copied there from the classpath root.
        tmp = Files.createTempDirectory("backupdb");
        try (final InputStream in = getClass().getResourceAsStream("/conf.xml")) {
            Files.copy(in, tmp.resolve("conf.xml"));
        }
    }

    @Override
    protected void tearDown() throws Exception {
        // Stops every broker pool and deregisters the databases so a later test starts a fresh
        // instance, then deletes the folder.
        BrokerPool.stopAll(false);
        for (final Database database : DatabaseManager.getDatabases()) {
            DatabaseManager.deregisterDatabase(database);
        }
        FileUtils.deleteQuietly(tmp);
    }

    public void testBackupIsLeftBesideAnEmptyDataFolder() throws Exception {
        final DatabaseImpl database = new DatabaseImpl();
        database.setProperty("configuration", tmp.resolve("conf.xml").toString());
        database.setProperty("create-database", "true");
        // create-database makes the database at the configured place; the login is admin with an
        // empty password.
        final Collection root = database.getCollection(DatabaseImpl.ROOT_URI, "admin", "");
        final Collection ima = ((CollectionManagementService) root.getService("CollectionManagementService", "1.0")).createCollection("ima");
        final Resource resource = ima.createResource("a.xml", XMLResource.RESOURCE_TYPE);
        resource.setContent("<a>text</a>");
        ima.storeResource(resource);
        // The pool is stopped before BackupDB works on the same folder.
        BrokerPool.stopAll(false);

        new BackupDB(tmp.toString());

        // Only entries named backup-* count, and exactly one is expected.
        final File[] backups = tmp.toFile().listFiles((dir, name) -> name.startsWith("backup-"));
        assertEquals(1, backups.length);
        final Path db = backups[0].toPath().resolve("db");
        assertEquals("<a>text</a>", new String(Files.readAllBytes(db.resolve("ima/a.xml")), UTF_8));
        final String contents = new String(Files.readAllBytes(db.resolve(Backup.CONTENTS)), UTF_8);
        assertTrue(contents, contents.contains("<collection name=\"/db\"><subcollection name=\"ima\"/></collection>"));
        final String imaContents = new String(Files.readAllBytes(db.resolve("ima").resolve(Backup.CONTENTS)), UTF_8);
        assertTrue(imaContents, imaContents.contains("<collection name=\"/db/ima\"><resource name=\"a.xml\"/></collection>"));

        final File data = tmp.resolve("data").toFile();
        assertTrue(data.isDirectory());
        assertEquals(0, data.list().length);

        // where the backup fails, the data folder keeps its files
        Files.delete(tmp.resolve("conf.xml"));
        // A one-byte file in data; the run below must not throw, and the file must still exist
        // afterwards.
        final Path log = Files.write(tmp.resolve("data/000005.log"), new byte[] {1});
        new BackupDB(tmp.toString());
        assertTrue(Files.exists(log));
    }
}
