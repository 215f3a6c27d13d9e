/*
 * Takes a backup of a saved checkpoint rather than of the live database. The checkpoint is looked
 * up and validated through the CheckpointManager, then opened as a separate RocksDatabase with the
 * live database's configuration directory. That database is handed to a RocksDB BackupEngine
 * writing into the backups directory, and it is shut down afterwards whether or not the backup
 * succeeds. The backup is labelled with a timestamp that is stored as the backup's metadata and
 * returned to the caller.
 */
package com.renvanix.storage.backup;

import com.renvanix.storage.checkpoint.CheckpointException;
import com.renvanix.storage.checkpoint.CheckpointManager;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.annotation.Nullable;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.EXistException;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.util.FileUtils;
import org.rocksdb.BackupEngine;
import org.rocksdb.BackupableDBOptions;
import org.rocksdb.Env;
import org.rocksdb.RocksDBException;

public class BackupManager {
    private final static Logger LOG = LogManager.getLogger(BackupManager.class);

    private final Env env;
    private final RocksDatabase rocksDatabase;
    private final CheckpointManager checkpointManager;

    public BackupManager(final Env env, final RocksDatabase rocksDatabase, final CheckpointManager checkpointManager) {
        this.env = env;
        this.rocksDatabase = rocksDatabase;
        this.checkpointManager = checkpointManager;
    }

    /**
     * Every failure surfaces as BackupException. A checkpoint id naming no directory, or a
     * directory without a descriptor, makes getCheckpointDir return null. That case is reported
     * the same way as a descriptor that cannot be read or whose id differs.
     */
    public String createBackup(@Nullable final Path checkpointsDir, final String checkpointId, final Path backupsDir, final boolean incremental) throws BackupException {

        if (!Files.exists(backupsDir)) {
            FileUtils.mkdirsQuietly(backupsDir);
        }

        // lets create the backup timestamp
        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSSZ");
        final XMLGregorianCalendar calendar;
        try {
            calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (final DatatypeConfigurationException e) {
            throw new BackupException(e);
        }
        final Date now = calendar.toGregorianCalendar().getTime();
        final String timestamp = formatter.format(now);

        // locate the requested source checkpoint
        final Path checkpointDir;
        try {
            checkpointDir = checkpointManager.getCheckpointDir(checkpointsDir, checkpointId);
            if (checkpointDir == null) {
                throw new BackupException("Invalid checkpoint: " + checkpointId);
            }
        } catch (final CheckpointException e) {
            throw new BackupException("Invalid checkpoint: " + checkpointId, e);
        }

        LOG.info("Started writing backup '" + timestamp + "' to: " + backupsDir.toAbsolutePath() + "...");

        RocksDatabase checkpointDb = null;
        try {
            checkpointDb = RocksDatabase.open(rocksDatabase.getConfDir(), checkpointDir);
            final BackupableDBOptions backupableDbOptions = new BackupableDBOptions(backupsDir.toAbsolutePath().toString());
            backupableDbOptions.setSync(true);
            // With shared table files, a later backup into the same directory copies only table
            // files not already held there; when false, each backup copies all of them.
            backupableDbOptions.setShareTableFiles(incremental);
            try (final BackupableDBOptions options = backupableDbOptions;
                 final BackupEngine backupEngine = BackupEngine.open(env, options)) {
                // The timestamp becomes the backup's application metadata, and the final true asks
                // RocksDB to flush memtables before copying.
                backupEngine.createNewBackupWithMetadata(checkpointDb.getRocksDb(), timestamp, true);
            } catch (final RocksDBException e) {
                throw new BackupException(e);
            }

            LOG.info("Finished writing backup '" + timestamp + "' to: " + backupsDir.toAbsolutePath() + "...");
        } catch (final EXistException e) {
            throw new BackupException(e);
        } finally {
            // checkpointDb stays null if opening failed, so only a database that was actually
            // opened is shut down.
            if (checkpointDb != null) {
                checkpointDb.shutdown();
            }
        }

        return timestamp;
    }

    public void close() {
    }
}
