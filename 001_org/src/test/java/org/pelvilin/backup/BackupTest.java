/*
 * Runs the backup tool against a database created from scratch in a temporary directory. setUp
 * copies conf.xml from the test classpath, points a DatabaseImpl at it, and registers it with the
 * XML:DB DatabaseManager; tearDown undoes this and deletes the directory. The single test stores
 * one document and makes a zip backup. It checks the logged collection, the zip's file entries,
 * and that a wrong password is refused with PERMISSION_DENIED.
 */
package org.pelvilin.backup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipFile;

import junit.framework.TestCase;

import org.pelvilin.storage.BrokerPool;
import org.pelvilin.util.FileUtils;
import org.pelvilin.xmldb.DatabaseImpl;
import org.xmldb.api.DatabaseManager;
import org.xmldb.api.base.Collection;
import org.xmldb.api.base.ErrorCodes;
import org.xmldb.api.base.Resource;
import org.xmldb.api.base.XMLDBException;
import org.xmldb.api.modules.XMLResource;

public class BackupTest extends TestCase {

    private Path tmp;
    private DatabaseImpl database;

    @Override
    protected void setUp() throws Exception {
        tmp = Files.createTempDirectory("backup");
        // getResourceAsStream returns null when conf.xml is not on the test classpath, and
        // Files.copy then fails, so setUp needs that resource.
        try (final InputStream in = getClass().getResourceAsStream("/conf.xml")) {
            Files.copy(in, tmp.resolve("conf.xml"));
        }
        database = new DatabaseImpl();
        database.setProperty("configuration", tmp.resolve("conf.xml").toString());
        database.setProperty("create-database", "true");
        DatabaseManager.registerDatabase(database);
    }

    @Override
    protected void tearDown() throws Exception {
        DatabaseManager.deregisterDatabase(database);
        // Every broker pool is stopped before the directory is deleted, so the database no longer
        // works on the files being removed.
        BrokerPool.stopAll(false);
        FileUtils.deleteQuietly(tmp);
    }

    public void testZipBackupAndWrongPassword() throws Exception {
        final Collection root = DatabaseManager.getCollection(DatabaseImpl.ROOT_URI, "admin", "");
        final Resource resource = root.createResource("a.xml", XMLResource.RESOURCE_TYPE);
        resource.setContent("<a/>");
        root.storeResource(resource);

        final ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The log stream receives one line per collection backed up; with only the root collection
        // present, the trimmed log is exactly "/db".
        new Backup("admin", "", tmp.toString()).backup(true, new PrintStream(log, true));
        assertEquals("/db", log.toString().trim());
        final File[] zips = tmp.toFile().listFiles((dir, name) -> name.startsWith("backup-") && name.endsWith(".zip"));
        assertEquals(1, zips.length);
        try (final ZipFile zip = new ZipFile(zips[0])) {
            final List<String> entries = new ArrayList<>();
            // Directory entries are dropped and the names sorted, so the assertion depends only on
            // which files the archive holds, not on their order.
            zip.stream().filter(entry -> !entry.isDirectory()).forEach(entry -> entries.add(entry.getName()));
            Collections.sort(entries);
            assertEquals("[db/__contents__.xml, db/a.xml]", entries.toString());
        }

        try {
            // Passing "wrong" as the password must raise XMLDBException; fail() catches the case
            // where backup returns normally.
            new Backup("admin", "wrong", tmp.toString()).backup(false, null);
            fail();
        } catch (final XMLDBException e) {
            assertEquals(ErrorCodes.PERMISSION_DENIED, e.errorCode);
        }
    }
}
