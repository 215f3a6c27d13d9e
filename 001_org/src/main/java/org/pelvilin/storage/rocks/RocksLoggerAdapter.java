package org.pelvilin.storage.rocks;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.rocksdb.DBOptions;
import org.rocksdb.InfoLogLevel;
import org.rocksdb.Logger;
import org.rocksdb.Options;

/**
 * An adapter which redirects RocksDB native code
 * library calls into our Log4J Logger.
 */
public class RocksLoggerAdapter extends Logger {
    /**
     * The log4j level of this named logger sets which messages RocksDB sends; see
     * getLog4jConfiguredLevel.
     */
    private final static org.apache.logging.log4j.Logger LOG = LogManager.getLogger("rocks-logger-adapter");

    /**
     * <p>Creates the adapter for the given options.</p>
     *
     * @param options {@link org.rocksdb.Options} instance.
     */
    public RocksLoggerAdapter(final Options options) {
        super(options);
    }

    /**
     * <p>Creates the adapter for the given DB options.</p>
     *
     * @param dboptions {@link org.rocksdb.DBOptions} instance.
     */
    public RocksLoggerAdapter(final DBOptions dboptions) {
        super(dboptions);
    }

    /**
     * Maps the log4j level to the nearest RocksDB level. DEBUG, TRACE and ALL all become
     * DEBUG_LEVEL. INFO, OFF, unset and custom levels fall back to INFO_LEVEL.
     */
    public static InfoLogLevel getLog4jConfiguredLevel() {
        if (LOG.getLevel() == Level.DEBUG || LOG.getLevel() == Level.TRACE || LOG.getLevel() == Level.ALL) {
            return InfoLogLevel.DEBUG_LEVEL;
        } else if(LOG.getLevel() == Level.WARN) {
            return InfoLogLevel.WARN_LEVEL;
        } else if(LOG.getLevel() == Level.ERROR) {
            return InfoLogLevel.ERROR_LEVEL;
        } else if(LOG.getLevel() == Level.FATAL) {
            return InfoLogLevel.FATAL_LEVEL;
        } else {
            //default
            return InfoLogLevel.INFO_LEVEL;
        }
    }

    @Override
    protected void log(final InfoLogLevel logLevel, final String logMsg) {
        // Any RocksDB level without its own case, including INFO and HEADER, is logged at info.
        switch (logLevel) {
            case DEBUG_LEVEL:
                LOG.debug(logMsg);
                break;

            case WARN_LEVEL:
                LOG.warn(logMsg);
                break;

            case ERROR_LEVEL:
                LOG.error(logMsg);
                break;

            case FATAL_LEVEL:
                LOG.fatal(logMsg);
                break;

            default:
                LOG.info(logMsg);
                break;
        }
    }
}
