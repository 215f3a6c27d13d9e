/*
 * Scheduled job that backs up the running database. It creates a fresh checkpoint in the default
 * checkpoints directory and passes it to the BackupManager as an incremental backup into the
 * directory named by the backup-dir parameter. The checkpoint is deleted afterwards.
 */
package com.renvanix.storage.backup;

import com.renvanix.storage.checkpoint.CheckpointException;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;

import org.pelvilin.EXistException;
import org.pelvilin.scheduler.JobException;
import org.pelvilin.scheduler.UserJavaJob;
import org.pelvilin.storage.BrokerPool;
import org.pelvilin.storage.DBBroker;

public class RocksBackupJob extends UserJavaJob {

    private static final String BACKUP_DIR = "backup-dir";

    @Override
    public void execute(final BrokerPool brokerPool, final Map<String, ?> params) throws JobException {
        // A missing parameter aborts with JOB_ABORT_ALL, while failures during a run use
        // JOB_ABORT_THIS and keep only the exception message; a non-String value would fail the
        // cast.
        final Optional<Path> backupDir = Optional.ofNullable((String) params.get(BACKUP_DIR)).map(s -> Paths.get(s));
        if (!backupDir.isPresent()) {
            throw new JobException(JobException.JobExceptionAction.JOB_ABORT_ALL, "Must provide " + BACKUP_DIR + " parameter");
        }

        // The backup is taken of a new checkpoint, which is removed again once it is backed up.
        // Table files are shared with earlier backups in the same directory.
        try (final DBBroker broker = brokerPool.getBroker()) {
            // The second element of the returned pair is the timestamp id, which createBackup and
            // removeCheckpoint use to look the checkpoint up.
            final String checkpointId = brokerPool.getCheckpointManager().createCheckpoint(null, broker.getCurrentSubject())._2;
            try {
                brokerPool.getBackupManager().createBackup(null, checkpointId, backupDir.get(), true);
            } finally {
                brokerPool.getCheckpointManager().removeCheckpoint(null, checkpointId);
            }
        } catch (final EXistException | CheckpointException | BackupException e) {
            throw new JobException(JobException.JobExceptionAction.JOB_ABORT_THIS, e.getMessage());
        }
    }

    @Override
    public String getName() {
        return "Granite/Rocks Backup Job";
    }

    @Override
    public void setName(final String name) {
        // we have our own name
    }
}
