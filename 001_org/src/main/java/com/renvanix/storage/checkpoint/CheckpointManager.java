/*
 * Creates, lists, looks up and deletes point-in-time checkpoints of the live RocksDB database.
 * Each checkpoint lives in its own subdirectory, named by its creation timestamp, under a
 * checkpoints directory that defaults to 'checkpoint' inside the data directory. A checkpoint
 * directory counts as valid only when it holds a checkpoint.xml descriptor whose id equals the
 * directory name. createCheckpoint writes that descriptor last, listCheckpoints reads it back, and
 * the lookup and removal methods check it before returning or deleting anything. Every public
 * method taking a checkpoints directory first resolves it and creates it if missing, so even
 * listing has that side effect.
 */
package com.renvanix.storage.checkpoint;

import com.evolvedbinary.j8fu.tuple.Tuple;
import com.evolvedbinary.j8fu.tuple.Tuple2;
import com.renvanix.storage.checkpoint.descriptor.CheckpointDescriptor;
import com.renvanix.util.JaxbUtil;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.annotation.Nullable;
import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.security.Subject;
import org.pelvilin.storage.rocks.RocksDatabase;
import org.pelvilin.util.FileUtils;
import org.rocksdb.Checkpoint;
import org.rocksdb.RocksDBException;

public class CheckpointManager {
    private final static Logger LOG = LogManager.getLogger(CheckpointManager.class);

    public static final String DEFAULT_CHECKPOINTS_DIR_NAME = "checkpoint";
    public static final String CHECKPOINT_DESCRIPTOR_FILENAME = "checkpoint.xml";
    private static final String DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME = "DynamicColumnFamilies.xml";
    private static final float CHECKPOINT_DESCRIPTOR_VERSION = 1.000f;

    /**
     * Supplies the default checkpoints location and the column family list copied into each
     * checkpoint.
     */
    private final Path dataDir;
    private final RocksDatabase rocksDatabase;

    public CheckpointManager(final Path dataDir, final RocksDatabase rocksDatabase) {
        this.dataDir = dataDir;
        this.rocksDatabase = rocksDatabase;
    }

    /**
     * Returns the new checkpoint's directory and its id. The id has millisecond resolution, so a
     * second call within the same millisecond finds the directory already present and throws
     * rather than overwrite it.
     */
    public Tuple2<Path, String> createCheckpoint(@Nullable Path checkpointsDir, final Subject user) throws CheckpointException {
        checkpointsDir = getOrCreateCheckpointsDir(checkpointsDir);

        final SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmssSSSZ");
        final XMLGregorianCalendar calendar;
        try {
            calendar = DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
        } catch (final DatatypeConfigurationException e) {
            throw new CheckpointException(e);
        }
        // The same calendar supplies both the id and the descriptor's created value, so the two
        // always agree.
        final Date now = calendar.toGregorianCalendar().getTime();
        final String timestamp = formatter.format(now);

        final Path checkpointDir = checkpointsDir.resolve(timestamp);
        if (Files.exists(checkpointDir)) {
            throw new CheckpointException("Checkpoint directory '" + checkpointDir + "' already exists");
        }

        LOG.info("Creating checkpoint: " + checkpointDir.toAbsolutePath() + "...");
        // RocksDB writes an openable copy of the live database into the new directory, and the
        // Checkpoint handle is closed straight after.
        try (final Checkpoint checkpoint = Checkpoint.create(rocksDatabase.getRocksDb())) {
            checkpoint.createCheckpoint(checkpointDir.toAbsolutePath().toString());
        } catch (final RocksDBException e) {
            throw new CheckpointException(e);
        }

        // A checkpoint holds only the database files. The list of user column families is copied
        // too, or the checkpoint could not be opened as a database when it has such families.
        final Path dynamicColumnFamiliesConfig = dataDir.resolve(DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME);
        try {
            if (Files.exists(dynamicColumnFamiliesConfig)) {
                Files.copy(dynamicColumnFamiliesConfig, checkpointDir.resolve(DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME));
            }
        } catch (final IOException e) {
            throw new CheckpointException(e);
        }

        // generate and write the checkpoint descriptor
        final CheckpointDescriptor checkpointDescriptor = new CheckpointDescriptor();
        checkpointDescriptor.setVersion(CHECKPOINT_DESCRIPTOR_VERSION);
        checkpointDescriptor.setId(timestamp);
        checkpointDescriptor.setCreated(calendar);
        checkpointDescriptor.setCreatedBy(user.getName());

        final Path checkpointDescriptorFile = checkpointDir.resolve(CHECKPOINT_DESCRIPTOR_FILENAME);
        try {
            JaxbUtil.saveConfig(CheckpointDescriptor.class, checkpointDescriptor, checkpointDescriptorFile);
        } catch (final IOException e) {
            throw new CheckpointException(e);
        }

        LOG.info("Finished creating checkpoint: " + checkpointDir.toAbsolutePath());
        return Tuple.Tuple(checkpointDir, timestamp);
    }

    /**
     * Returns one directory and descriptor pair for each subdirectory that has a descriptor file;
     * subdirectories without one are ignored. An unreadable descriptor is only logged, so one
     * damaged checkpoint does not hide the rest. The descriptor id is not compared with the
     * directory name here.
     */
    public List<Tuple2<Path, CheckpointDescriptor>> listCheckpoints(@Nullable Path checkpointsDir) throws CheckpointException {
        checkpointsDir = getOrCreateCheckpointsDir(checkpointsDir);

        // list checkpoint sub-directories containing a checkpoint descriptor
        final List<Tuple2<Path, CheckpointDescriptor>> checkpoints = new ArrayList<>();

        final List<Path> subDirs;
        try {
            subDirs = FileUtils.list(checkpointsDir, path -> Files.isDirectory(path));
        } catch (final IOException e) {
            throw new CheckpointException(e);
        }

        for (final Path subDir : subDirs) {
            final Path checkpointDescriptorFile = subDir.resolve(CHECKPOINT_DESCRIPTOR_FILENAME);
            if (Files.exists(checkpointDescriptorFile)) {
                try {
                    final CheckpointDescriptor checkpointDescriptor = JaxbUtil.loadConfig(CheckpointDescriptor.class, checkpointDescriptorFile);
                    checkpoints.add(Tuple.Tuple(subDir, checkpointDescriptor));
                } catch (final IOException e) {
                    LOG.warn("Invalid checksum descriptor: " + checkpointDescriptorFile.toAbsolutePath());
                }
            }
        }

        return checkpoints;
    }

    /**
     * A checkpoint that does not exist or lacks its descriptor is silently ignored. A descriptor
     * that cannot be read or names another id throws, and the directory is left in place.
     */
    public void removeCheckpoint(@Nullable Path checkpointsDir, final String checkpointId) throws CheckpointException {
        checkpointsDir = getOrCreateCheckpointsDir(checkpointsDir);
        final Path checkpointDir = getAndValidateCheckpointDir(checkpointsDir, checkpointId);
        if (checkpointDir == null) {
            return;  // no valid checkpoint to remove
        }
        FileUtils.deleteQuietly(checkpointDir);
    }

    public void close() {
    }

    /**
     * Null selects the 'checkpoint' directory under dataDir; for example a data directory /data
     * gives /data/checkpoint.
     */
    private Path getOrCreateCheckpointsDir(@Nullable Path checkpointsDir) {
        if (checkpointsDir == null) {
            checkpointsDir = dataDir.resolve(DEFAULT_CHECKPOINTS_DIR_NAME);
        }

        // lets make sure our data checkpoint escrow directory exists
        if (!Files.exists(checkpointsDir)) {
            FileUtils.mkdirsQuietly(checkpointsDir);
        }

        return checkpointsDir;
    }

    /**
     * Returns null when the directory or its descriptor is missing. Throws CheckpointException
     * when the descriptor cannot be read or its id differs from checkpointId, so callers must
     * handle both outcomes.
     */
    public Path getCheckpointDir(@Nullable Path checkpointsDir, final String checkpointId) throws CheckpointException {
        checkpointsDir = getOrCreateCheckpointsDir(checkpointsDir);
        return getAndValidateCheckpointDir(checkpointsDir, checkpointId);
    }

    private Path getAndValidateCheckpointDir(@Nullable Path checkpointsDir, final String checkpointId) throws CheckpointException {
        final Path checkpointDir = checkpointsDir.resolve(checkpointId);
        if (!Files.exists(checkpointDir)) {
            return null;
        }

        final Path checkpointDescriptorFile = checkpointDir.resolve(CHECKPOINT_DESCRIPTOR_FILENAME);
        if (!Files.exists(checkpointDescriptorFile)) {
            LOG.warn("Missing checksum descriptor: " + checkpointDescriptorFile.toAbsolutePath());
            return null;
        }

        try {
            final CheckpointDescriptor checkpointDescriptor = JaxbUtil.loadConfig(CheckpointDescriptor.class, checkpointDescriptorFile);
            // The id recorded at creation must equal the requested name. Asking for X when the
            // descriptor in X records Y throws, so a renamed checkpoint directory is rejected.
            if (!checkpointId.equals(checkpointDescriptor.getId())) {
                final String msg = "Invalid checksum descriptor, id mismatch: " + checkpointDescriptorFile.toAbsolutePath();
                LOG.warn(msg);
                throw new CheckpointException(msg);
            }
            return checkpointDir;
        } catch (final IOException e) {
            final String msg = "Invalid checksum descriptor: " + checkpointDescriptorFile.toAbsolutePath();
            LOG.warn(msg);
            throw new CheckpointException(msg, e);
        }
    }
}
