package com.renvanix.storage.backup;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Optional;

import org.pelvilin.scheduler.JobException;
import org.pelvilin.scheduler.UserJavaJob;
import org.pelvilin.storage.BrokerPool;

public class RocksBackupJob extends UserJavaJob {

    private static final String BACKUP_DIR = "backup-dir";

    @Override
    public void execute(final BrokerPool brokerPool, final Map<String, ?> params) throws JobException {
        // The parameter must be a String if present. Any other type fails the cast with
        // ClassCastException.
        final Optional<Path> backupDir = Optional.ofNullable((String) params.get(BACKUP_DIR)).map(s -> Paths.get(s));
        if (!backupDir.isPresent()) {
            // A missing directory aborts all runs of the job, not just this one.
            throw new JobException(JobException.JobExceptionAction.JOB_ABORT_ALL, "Must provide " + BACKUP_DIR + "parameter");
        }
    }

    @Override
    public String getName() {
        return "Granite/Rocks Backup Job";
    }

    /**
     * The name is fixed by getName, so any name given here is ignored.
     */
    @Override
    public void setName(final String name) {
        // we have our own name
    }
}
