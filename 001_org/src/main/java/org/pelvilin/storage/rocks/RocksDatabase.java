/*
 * Opens a RocksDB database with a fixed list of named column families plus those recorded in a
 * dynamic families XML file in the data directory, and maps each family name, compared by content,
 * to its descriptor and handle. Database options start from built-in defaults, then DBOptions.xml,
 * then granite.dboptions.* system properties. Column family options pass through
 * ColumnFamilyOptions.xml and granite.columnfamilyoptions.* the same way, with reflection copying
 * each non-null config getter onto the matching RocksDB setter. Families prefixed user. are
 * created and dropped at run time, with the XML file replaced under a JVM-wide read-write lock.
 * Every native object opened is listed for shutdown to close in order.
 */
package org.pelvilin.storage.rocks;

import com.evolvedbinary.j8fu.function.FunctionE;
import com.evolvedbinary.j8fu.tuple.Tuple2;
import com.renvanix.util.JaxbUtil;

import it.unimi.dsi.fastutil.bytes.ByteArrays;
import it.unimi.dsi.fastutil.objects.Object2ObjectOpenCustomHashMap;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReentrantReadWriteLock;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.pelvilin.EXistException;
import org.pelvilin.storage.rocks.config.columnfamilyoptions.BlockBasedTableConfig;
import org.pelvilin.storage.rocks.config.columnfamilyoptions.ColumnFamilyOptionsConfig;
import org.pelvilin.storage.rocks.config.dboptions.DBOptionsConfig;
import org.pelvilin.storage.rocks.config.dynamiccolumnfamilies.DynamicColumnFamilies;
import org.pelvilin.storage.rocks.config.dynamiccolumnfamilies.DynamicColumnFamily;
import org.rocksdb.ColumnFamilyDescriptor;
import org.rocksdb.ColumnFamilyHandle;
import org.rocksdb.ColumnFamilyOptions;
import org.rocksdb.CompactionStyle;
import org.rocksdb.CompressionType;
import org.rocksdb.DBOptions;
import org.rocksdb.InfoLogLevel;
import org.rocksdb.NativeDomKeyComparator;
import org.rocksdb.RemoveEmptyValueCompactionFilter;
import org.rocksdb.RocksDB;
import org.rocksdb.RocksDBException;
import org.rocksdb.TableFormatConfig;

import static com.evolvedbinary.j8fu.tuple.Tuple.Tuple;
import static java.nio.charset.StandardCharsets.UTF_8;
import static java.nio.file.StandardCopyOption.ATOMIC_MOVE;

/**
 * Instances come only from the static open methods; the private constructor takes native objects
 * that are already open, together with the list that shutdown will close.
 */
public class RocksDatabase {

    private static final Logger LOG = LogManager.getLogger(RocksDatabase.class);

    /**
     * Each name is the UTF-8 bytes of the text block's single line. The closing delimiter sits on
     * the same line, so there is no trailing newline, and the indentation is stripped. This one is
     * therefore exactly the thirteen bytes of XML_DOM_STORE, used both as the on-disk family name
     * and as the map key.
     */
    public static final byte[] XML_DOM_STORE = """
            XML_DOM_STORE""".getBytes(UTF_8);
    public static final byte[] SYMBOL_STORE = """
            SYMBOL_STORE""".getBytes(UTF_8);
    public static final byte[] COLLECTION_STORE = """
            COLLECTION_STORE""".getBytes(UTF_8);
    public static final byte[] NAME_ID_INDEX = """
            NAME_ID_INDEX""".getBytes(UTF_8);
    public static final byte[] NAME_INDEX = """
            NAME_INDEX""".getBytes(UTF_8);
    public static final byte[] SORT_NAME_INDEX = """
            SORT_NAME_INDEX""".getBytes(UTF_8);
    public static final byte[] SORT_INDEX = """
            SORT_INDEX""".getBytes(UTF_8);
    public static final byte[] NGRAM_INDEX = """
            NGRAM_INDEX""".getBytes(UTF_8);
    public static final byte[] METADATA_STORE = """
            METADATA_STORE""".getBytes(UTF_8);
    public static final byte[] METADATA_INDEX = """
            METADATA_INDEX""".getBytes(UTF_8);
    public static final byte[] UUID_STORE = """
            UUID_STORE""".getBytes(UTF_8);
    public static final byte[] UUID_URI_INDEX = """
            UUID_URI_INDEX""".getBytes(UTF_8);
    public static final byte[] URI_UUID_INDEX = """
            URI_UUID_INDEX""".getBytes(UTF_8);
    public static final byte[] NATIVE_VALUE_PATH_INDEX = """
            NATIVE_VALUE_PATH_INDEX""".getBytes(UTF_8);
    public static final byte[] NATIVE_VALUE_QNAME_INDEX = """
            NATIVE_VALUE_QNAME_INDEX""".getBytes(UTF_8);

    private static final String DB_OPTIONS_CONFIG_FILENAME = "DBOptions.xml";
    /**
     * A setter named setX is read from the system property granite.dboptions.X, with X keeping the
     * setter's capitalisation.
     */
    private static final String DB_OPTIONS_PROPERTY_BASE = "granite.dboptions.";

    private static final String COLUMN_FAMILY_OPTIONS_CONFIG_FILENAME = "ColumnFamilyOptions.xml";
    private static final String COLUMN_FAMILY_OPTIONS_PROPERTY_BASE = "granite.columnfamilyoptions.";

    /**
     * Lives in the data directory beside the database, unlike the two options files, which are
     * read from the config directory.
     */
    private static final String DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME = "DynamicColumnFamilies.xml";
    /**
     * Static, so one lock guards the dynamic families file for every instance in the JVM; open
     * takes the read side, and create and destroy take the write side.
     */
    private static final ReentrantReadWriteLock DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK = new ReentrantReadWriteLock();
    /**
     * Prepended to every run-time family name, e.g. the name bytes of idx become user.idx, which
     * is 5 + 3 = 8 bytes.
     */
    private static final byte[] USER_CF_PREFIX = "user.".getBytes(UTF_8);

    private final Path confDir;
    private final Path dataDir;
    private final DBOptions dbOptions;
    /**
     * Installed on dbOptions before the database is opened; readable here directly and through
     * getRocksLogger.
     */
    final org.rocksdb.Logger rocksLogger;
    private final RocksDB rocksDb;
    /**
     * Built with fastutil's byte-array hash strategy so byte[] keys are hashed and compared by
     * content; a plain HashMap compares arrays by identity, so a freshly built name would never
     * match.
     */
    public final Map<byte[] /*CF name*/, Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle>> columnFamilies;

    /**
     * Holds native objects in the order shutdown closes them: family handles, then their options,
     * then the database, the compaction filter, the DB options and the comparator. Families
     * created at run time are appended after these.
     */
    private final List<AutoCloseable> shutdownDisposeList;

    private RocksDatabase(final Path confDir, final Path dataDir, final DBOptions dbOptions, final org.rocksdb.Logger rocksLogger, final RocksDB rocksDb,
                          final Map<byte[] /*CF name*/, Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle>> columnFamilies,
                          final List<AutoCloseable> shutdownDisposeList) {
        this.confDir = confDir;
        this.dataDir = dataDir;
        this.dbOptions = dbOptions;
        this.rocksLogger = rocksLogger;
        this.rocksDb = rocksDb;
        this.columnFamilies = columnFamilies;
        this.shutdownDisposeList = shutdownDisposeList;
    }

    public Path getConfDir() {
        return confDir;
    }

    public DBOptions getDbOptions() {
        return dbOptions;
    }

    public static final RocksDatabase open(final Path confDir, final Path dataDir) throws EXistException {
        // Read-write open; with the create flags set in getDBOptions, a missing database and
        // missing column families are created.
        return open(confDir, dataDir, RocksDB::open);
    }

    public static final RocksDatabase openReadOnly(final Path confDir, final Path dataDir) throws EXistException {
        // Same option handling and family list as open; only the RocksDB opener passed in differs.
        return open(confDir, dataDir, RocksDB::openReadOnly);
    }

    /**
     * Builds the options and family descriptors, hands them to openFn, and pairs each returned
     * handle with its descriptor. If the native open fails, everything created here is closed
     * before rethrowing; errors while reading config arrive as IOException and are wrapped in
     * EXistException the same way.
     */
    private static final RocksDatabase open(final Path confDir, final Path dataDir, final RocksDbOpener openFn) throws EXistException {
        LOG.info("Opening RocksDB: " + dataDir.toAbsolutePath());

        // Loads the RocksDB native library, which must happen before any options, comparator or
        // filter object below is created, since those are native objects.
        RocksDB.loadLibrary();

        final Path dbOptionsConfig = confDir.resolve(DB_OPTIONS_CONFIG_FILENAME);
        try {
            final DBOptions dbOptions = getDBOptions(dbOptionsConfig);
            final org.rocksdb.Logger rocksLogger = new RocksLoggerAdapter(dbOptions);
            dbOptions.setLogger(rocksLogger);

            // Used only by the XML DOM store family; closed at shutdown or when the open fails.
            final NativeDomKeyComparator domStoreComparator = new NativeDomKeyComparator();
            LOG.info("Using: " + domStoreComparator.getClass().getName() + " for XML DOM Store");

            // Attached only to the metadata index family.
            final RemoveEmptyValueCompactionFilter metadataIndexRmEmptyCompactionFilter = new RemoveEmptyValueCompactionFilter();

            final Path globalColumnFamilyOptionsConfig = confDir.resolve(COLUMN_FAMILY_OPTIONS_CONFIG_FILENAME);
            // One function applied to the options of every family. When the file exists, it copies
            // the file's settings and then applies system property overrides, so a property beats
            // the file. Without the file it passes options through unchanged, and column family
            // system properties are not read at all.
            final FunctionE<ColumnFamilyOptions, ColumnFamilyOptions, IOException> globalUserColumnFamilyOptions;
            if (Files.exists(globalColumnFamilyOptionsConfig)) {
                LOG.info("Reading " + ColumnFamilyOptions.class.getSimpleName() + " from: " + globalColumnFamilyOptionsConfig.toAbsolutePath().toString());
                final ColumnFamilyOptionsConfig globalUserColumnFamilyOptionsConfig = JaxbUtil.loadConfig(ColumnFamilyOptionsConfig.class, globalColumnFamilyOptionsConfig);
                globalUserColumnFamilyOptions = options -> configureWithSysPropsColumnFamilyOptions(
                        configureWithColumnFamilyOptions(globalUserColumnFamilyOptionsConfig, options));
            } else {
                LOG.warn("Could not locate " + COLUMN_FAMILY_OPTIONS_CONFIG_FILENAME + " at: " + globalColumnFamilyOptionsConfig.toAbsolutePath().toString());
                globalUserColumnFamilyOptions = options -> options;
            }

            final Path dynamicColumnFamiliesConfig = dataDir.resolve(DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME);
            final DynamicColumnFamilies dynamicColumnFamilies;
            if (Files.exists(dynamicColumnFamiliesConfig)) {
                // Held so that this load does not overlap a create or destroy, which hold the
                // write lock while rewriting this file.
                DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK.readLock().lock();
                try {
                    dynamicColumnFamilies = JaxbUtil.loadConfig(DynamicColumnFamilies.class, dynamicColumnFamiliesConfig);
                } finally {
                    DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK.readLock().unlock();
                }
            } else {
                // Null means only the fixed families are opened.
                dynamicColumnFamilies = null;
                LOG.debug("Could not locate " + DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME + " at: " + dynamicColumnFamiliesConfig.toAbsolutePath().toString());
            }

            // build up use column families
            ColumnFamiliesBuilder builder = new ColumnFamiliesBuilder()
                    .add(columnFamily(RocksDB.DEFAULT_COLUMN_FAMILY, globalUserColumnFamilyOptions))

                    .add(columnFamily(XML_DOM_STORE, globalUserColumnFamilyOptions, options -> options.setComparator(domStoreComparator)))
                    .add(columnFamily(SYMBOL_STORE, globalUserColumnFamilyOptions))
                    .add(columnFamily(COLLECTION_STORE, globalUserColumnFamilyOptions))
                    .add(columnFamily(NAME_ID_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(NAME_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(SORT_NAME_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(SORT_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(NGRAM_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(METADATA_STORE, globalUserColumnFamilyOptions))
                    .add(columnFamily(METADATA_INDEX, globalUserColumnFamilyOptions, options -> options.setCompactionFilter(metadataIndexRmEmptyCompactionFilter)))
                    .add(columnFamily(UUID_STORE, globalUserColumnFamilyOptions))
                    .add(columnFamily(UUID_URI_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(URI_UUID_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(NATIVE_VALUE_PATH_INDEX, globalUserColumnFamilyOptions))
                    .add(columnFamily(NATIVE_VALUE_QNAME_INDEX, globalUserColumnFamilyOptions));

            // Each dynamic family gets the global options first, then its own options from the
            // file. An entry with no options config keeps just the global options, because
            // configureWithColumnFamilyOptions returns early on null.
            if (dynamicColumnFamilies != null) {
                for (final DynamicColumnFamily dynamicColumnFamily : dynamicColumnFamilies.getDynamicColumnFamily()) {
                    // Names in the file are strings that already include the user. prefix written
                    // by createColumnFamilyForUser; they are turned back into UTF-8 bytes here.
                    final byte[] cfname = dynamicColumnFamily.getName().getBytes(UTF_8);
                    builder = builder.add(columnFamily(cfname, globalUserColumnFamilyOptions, options -> configureWithColumnFamilyOptions(dynamicColumnFamily.getColumnFamilyOptionsConfig(), options)));
                }
            }

            // The order matters: RocksDB fills cfHandles in the same order as these descriptors,
            // and the map-building loop below pairs them by index.
            final List<ColumnFamilyDescriptor> cfDescriptors = builder.build();
            final List<ColumnFamilyHandle> cfHandles = new ArrayList<>();
            RocksDB rocksDb = null;
            try {
                // With the create-if-missing flags from getDBOptions, a fixed family newly added
                // to the list above is created on the next read-write open.
                rocksDb = openFn.apply(dbOptions, dataDir.toAbsolutePath().toString(), cfDescriptors, cfHandles);

                final List<AutoCloseable> shutdownDisposeList = new ArrayList<>();

                // Handles are added before rocksDb so that shutdown closes them first. Each
                // descriptor's options object is listed separately so that it is closed too.
                shutdownDisposeList.addAll(cfHandles);
                cfDescriptors.forEach(descriptor -> shutdownDisposeList.add(descriptor.getOptions()));
                shutdownDisposeList.add(rocksDb);
                shutdownDisposeList.add(metadataIndexRmEmptyCompactionFilter);
                shutdownDisposeList.add(dbOptions);
                shutdownDisposeList.add(domStoreComparator);

                LOG.info("Opened RocksDB: " + dataDir.toAbsolutePath());

                // Sized to the handle count. The keys are the descriptors' name arrays, so a
                // lookup with any byte[] of equal content finds the entry.
                final Map<byte[], Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle>> columnFamilies = new Object2ObjectOpenCustomHashMap<>(cfHandles.size(), ByteArrays.HASH_STRATEGY);
                for (int i = 0; i < cfHandles.size(); i++) {
                    final ColumnFamilyDescriptor cfDescriptor = cfDescriptors.get(i);
                    columnFamilies.put(cfDescriptor.getName(), Tuple(cfDescriptor, cfHandles.get(i)));
                }
                return new RocksDatabase(confDir, dataDir, dbOptions, rocksLogger, rocksDb, columnFamilies, shutdownDisposeList);

            } catch (final RocksDBException e) {
                // Closes in roughly the same order as the dispose list, because no RocksDatabase
                // will exist to shut these objects down.
                LOG.fatal(e);
                for (final ColumnFamilyHandle cfHandle : cfHandles) {
                    cfHandle.close();
                }
                cfDescriptors.forEach(descriptor -> descriptor.columnFamilyOptions().close());
                if (rocksDb != null) {
                    rocksDb.close();
                }
                metadataIndexRmEmptyCompactionFilter.close();
                dbOptions.close();
                domStoreComparator.close();
                throw new EXistException(e);
            }

        } catch (final IOException e) {
            // Covers unreadable options files and failures of the reflection-based option copying,
            // all of which arrive as IOException.
            LOG.fatal(e);
            throw new EXistException(e);
        }
    }

    /**
     * Closes the objects in list order, logging each failure and carrying on, so that one failed
     * close does not leave the rest open.
     */
    public void shutdown() {
        for (final AutoCloseable closeable : shutdownDisposeList) {
            try {
                closeable.close();
            } catch (final Exception e) {
                LOG.error(e.getMessage(), e);
            }
        }
    }

    public RocksDB getRocksDb() {
        return rocksDb;
    }

    public ColumnFamilyHandle getColumnFamilyHandle(final byte[] name) {
        // Throws NullPointerException for a name that is not in the map. Check with
        // columnFamilyExists first, or use getColumnFamilyForUser for user families, which returns
        // null instead.
        return columnFamilies.get(name)._2;
    }

    public boolean columnFamilyExists(final byte[] name) {
        return columnFamilies.containsKey(name);
    }

    private static DBOptions getDBOptions(final Path dbOptionsConfigPath) throws IOException {
        // Three sources are layered, with later ones winning: built-in defaults, then the XML
        // file, then system properties. E.g. with 8 available processors rocksThreads is 16, used
        // for both parallelism and background compactions unless a later layer changes them.
        final int rocksThreads = Runtime.getRuntime().availableProcessors() * 2;

        final DBOptions options = new DBOptions()
                .setCreateIfMissing(true)
                .setCreateMissingColumnFamilies(true)
                .setIncreaseParallelism(rocksThreads)
                .setMaxBackgroundCompactions(rocksThreads)
                .setInfoLogLevel(RocksLoggerAdapter.getLog4jConfiguredLevel());

        if (Files.exists(dbOptionsConfigPath)) {
            LOG.info("Reading " + DBOptions.class.getSimpleName() + " from: " + dbOptionsConfigPath.toAbsolutePath().toString());
            configureWithUserDBOptions(options, dbOptionsConfigPath);
        } else {
            LOG.warn("Could not locate " + DB_OPTIONS_CONFIG_FILENAME + " at: " + dbOptionsConfigPath.toAbsolutePath().toString());
        }

        configureWithSysPropsDBOptions(options);

        return options;
    }

    /**
     * Uses reflection to copy the values from the {@link DBOptionsConfig} onto the {@link DBOptions}.
     */
    private static void configureWithUserDBOptions(final DBOptions options, final Path dbOptionsConfigPath) throws IOException {
        final DBOptionsConfig dbOptionsConfig = JaxbUtil.loadConfig(DBOptionsConfig.class, dbOptionsConfigPath);
        // Walks every public method of the config class, inherited ones included, and treats each
        // get or is method except getClass as a property. A null value means the file left it
        // unset, so the default or any earlier setting stays.
        for (final Method method : DBOptionsConfig.class.getMethods()) {
            final String methodName = method.getName();
            try {
                if ((methodName.startsWith("get") || methodName.startsWith("is")) && !methodName.equals("getClass")) {
                    final Object value = method.invoke(dbOptionsConfig);
                    if (value != null) {

                        if (methodName.equals("getRateLimiterConfig")) {
                            // A configured rate limiter stops the open with an unchecked exception
                            // that neither this method nor open wraps.
                            throw new UnsupportedOperationException("Not yet implemented");

                        } else if (methodName.equals("getInfoLogLevel")) {
                            // TODO consider just renaming InfoLogLevel in DBOptionsConfig to InfoLogLevel rather than this mapping
                            try {
                                // Config values lack the enum's suffix, e.g. a value printing as
                                // DEBUG becomes InfoLogLevel.DEBUG_LEVEL; any other text fails
                                // valueOf and becomes an IOException.
                                options.setInfoLogLevel(InfoLogLevel.valueOf(value.toString() + "_LEVEL"));
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map infoLogLevel of " + value + " to " + InfoLogLevel.class.getSimpleName());
                            }
                        } else {
                            // Strips the leading get or is and capitalises the rest, e.g.
                            // getMaxOpenFiles gives setMaxOpenFiles. The setter is looked up with
                            // the getter's return type unboxed, so a Long getter matches a long
                            // parameter.
                            final String baseMethodName = methodName.replaceFirst("(?:get)|(?:is)", "");
                            final String setMethodName = "set" + baseMethodName.substring(0, 1).toUpperCase() + baseMethodName.substring(1);
                            final Method setMethod = DBOptions.class.getMethod(setMethodName, unboxType(method.getReturnType()));
                            setMethod.invoke(options, value);
                        }
                    }
                }
            } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                // The message names the getter, so an unmappable config property can be traced
                // back to it.
                throw new IOException("Could not map " + DBOptionsConfig.class.getSimpleName() + " onto " + DBOptions.class.getSimpleName() + " for: " + methodName, e);
            }
        }
    }

    /**
     * Unboxes types from their boxed Java equivalent
     */
    private static final Class<?> unboxType(final Class<?> boxedType) {
        if (Boolean.class == boxedType) {
            return boolean.class;
        } else if (Double.class == boxedType) {
            return double.class;
        } else if (Integer.class == boxedType) {
            return int.class;
        } else if (Long.class == boxedType) {
            return long.class;
        }

        // Any other type, including the other wrapper classes, is returned unchanged and must
        // match the setter's parameter type exactly.
        return boxedType;
    }

    /**
     * Looks up valid setters for the {@link DBOptions} that
     * might be set from System properties; in the form of "granite.dboptions.*",
     * then it sets those on the {@link DBOptions}.
     */
    private static void configureWithSysPropsDBOptions(final DBOptions options) throws IOException {
        // Iterates the setters of the config class, not those of DBOptions, so only options that
        // DBOptionsConfig declares can be overridden. Each property found overrides whatever the
        // file set.
        for (final Method method : DBOptionsConfig.class.getMethods()) {
            final String methodName = method.getName();

            if (methodName.startsWith("set")) {
                final String baseMethodName = methodName.replaceFirst("set", "");
                // E.g. a setter setMaxOpenFiles is read from the property
                // granite.dboptions.MaxOpenFiles.
                final String propName = DB_OPTIONS_PROPERTY_BASE + baseMethodName;
                final String propValue = System.getProperty(propName);

                if (propValue != null) {
                    try {
                        if (methodName.equals("setRateLimiterConfig")) {
                            throw new UnsupportedOperationException("Not yet implemented");

                        } else if (methodName.equals("setInfoLogLevel")) {
                            // TODO consider just renaming InfoLogLevel in DBOptionsConfig to InfoLogLevel rather than this mapping
                            try {
                                // The property value takes the same form as in the file, e.g. WARN
                                // becomes WARN_LEVEL.
                                options.setInfoLogLevel(InfoLogLevel.valueOf(propValue.toString() + "_LEVEL"));
                                LOG.debug("Overriding " + DB_OPTIONS_CONFIG_FILENAME + " setting with System Property:" + propName + "=" + propValue);
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map infoLogLevel of " + propValue + " from System Property to " + InfoLogLevel.class.getSimpleName());
                            }

                        } else {
                            // The setter takes the primitive form of the config setter's parameter.
                            final Method setMethod = DBOptions.class.getMethod(methodName, unboxType(method.getParameterTypes()[0]));
                            // The DBOptions setter's own parameter type drives parsing, e.g. a
                            // long parameter with the text 64 gives Long 64, which invoke unboxes.
                            final Class<?> paramType = setMethod.getParameterTypes()[0];
                            final Object value = convertTo(propValue, paramType);
                            setMethod.invoke(options, value);
                            LOG.debug("Overriding " + DB_OPTIONS_CONFIG_FILENAME + " setting with System Property:" + propName + "=" + value);
                        }
                    } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        // A NumberFormatException or IllegalArgumentException from convertTo is
                        // not among these exceptions and escapes unwrapped.
                        throw new IOException("Could not map System Property onto " + DBOptions.class.getSimpleName() + " for: " + methodName, e);
                    }
                }
            }
        }
    }

    /**
     * Only int, long and boolean (boxed or primitive) and String parameter types convert. Any other
     * class raises IllegalArgumentException. Unparsable numbers throw NumberFormatException, and
     * parseBoolean gives false for any text other than "true" in any case.
     */
    private static Object convertTo(final String strValue, final Class<?> type) {
        if (Integer.class.isAssignableFrom(type) || int.class == type) {
            return Integer.parseInt(strValue);
        } else if (Long.class.isAssignableFrom(type) || long.class == type) {
            return Long.parseLong(strValue);
        } else if (Boolean.class.isAssignableFrom(type) || boolean.class == type) {
            return Boolean.parseBoolean(strValue);
        } else if (String.class.isAssignableFrom(type)) {
            return strValue;
        } else {
            throw new IllegalArgumentException("Cannot convert type: " + type.getName());
        }
    }

    /**
     * Uses reflection to copy the values from the {@link ColumnFamilyOptionsConfig} onto the {@link org.rocksdb.ColumnFamilyOptions}.
     */
    private static ColumnFamilyOptions configureWithColumnFamilyOptions(final ColumnFamilyOptionsConfig columnFamilyOptionsConfig, final ColumnFamilyOptions options) throws IOException {
        // Null when a dynamic family lists no options; the options are then returned untouched.
        if (columnFamilyOptionsConfig == null) {
            return options;
        }

        // Names of every public ColumnFamilyOptions method, which invokeSetter uses to choose
        // between a setX method and a fluent method with the bare name.
        final Set<String> cfoMethodNames = Arrays.asList(ColumnFamilyOptions.class.getMethods()).stream()
                .map(Method::getName)
                .collect(Collectors.toSet());
        for (final Method method : ColumnFamilyOptionsConfig.class.getMethods()) {
            final String methodName = method.getName();
            try {
                if ((methodName.startsWith("get") || methodName.startsWith("is")) && !methodName.equals("getClass")) {
                    final Object value = method.invoke(columnFamilyOptionsConfig);
                    if (value != null) {

                        if (methodName.equals("getTableFormatConfig")) {
                            // The config's table format type shares its simple name with
                            // RocksDB's, hence the fully qualified cast; the RocksDB object is
                            // built fresh and set in one call.
                            final TableFormatConfig tableFormatConfig = configureTableFormatConfig((org.pelvilin.storage.rocks.config.columnfamilyoptions.TableFormatConfig) value);
                            options.setTableFormatConfig(tableFormatConfig);

                        } else if (methodName.equals("getCompressionType")) {
                            // TODO consider just renaming CompressionType in ColumnFamilyOptionsConfig to CompressionType rather than this mapping
                            try {
                                // The config value, such as LZ4_COMPRESSION, must name a
                                // CompressionType constant; anything else becomes an IOException.
                                options.setCompressionType(CompressionType.valueOf(((org.pelvilin.storage.rocks.config.columnfamilyoptions.CompressionType) value).value()));
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map compressionType of " + value + " to " + CompressionType.class.getSimpleName());
                            }
                        } else if (methodName.equals("getCompressionPerLevels")) {
                            // TODO consider just renaming CompressionType in ColumnFamilyOptionsConfig to CompressionType rather than this mapping
                            final List<CompressionType> compressionPerLevel = new ArrayList<>();
                            // Reads the list from the config again rather than from value. Every
                            // entry must map or the whole load fails, and an empty list leaves the
                            // per-level setting as it was.
                            for (final org.pelvilin.storage.rocks.config.columnfamilyoptions.CompressionType compressionType : columnFamilyOptionsConfig.getCompressionPerLevels().getCompressionPerLevel()) {
                                try {
                                    compressionPerLevel.add(CompressionType.valueOf(compressionType.value()));
                                } catch (final IllegalArgumentException e) {
                                    throw new IOException("Could not map compressionPerLevel of " + value + " to " + CompressionType.class.getSimpleName());
                                }
                            }
                            if (!compressionPerLevel.isEmpty()) {
                                options.setCompressionPerLevel(compressionPerLevel);
                            }

                        } else if (methodName.equals("getBottommostCompressionType")) {
                            // TODO consider just renaming CompressionType in ColumnFamilyOptionsConfig to CompressionType rather than this mapping
                            try {
                                // Same mapping as compressionType, applied to the bottommost
                                // level.
                                options.setBottommostCompressionType(CompressionType.valueOf(((org.pelvilin.storage.rocks.config.columnfamilyoptions.CompressionType) value).value()));
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map compressionType of " + value + " to " + CompressionType.class.getSimpleName());
                            }

                        } else if (methodName.equals("getCompactionStyle")) {
                            // TODO consider just renaming CompactionStyle in ColumnFamilyOptionsConfig to CompactionStyle rather than this mapping
                            try {
                                // Maps by toString, so the config value must print as a
                                // CompactionStyle constant name such as LEVEL.
                                options.setCompactionStyle(CompactionStyle.valueOf(value.toString()));
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map compactionStyle of " + value + " to " + CompactionStyle.class.getSimpleName());
                            }

                        } else {

                            // Every other property goes through the generic getter-to-setter
                            // mapping.
                            invokeSetter(ColumnFamilyOptions.class, method, methodName, cfoMethodNames, options, value);
                        }
                    }
                }
            } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new IOException("Could not map " + ColumnFamilyOptionsConfig.class.getSimpleName() + " onto rocks " + ColumnFamilyOptions.class.getSimpleName() + " for: " + methodName, e);
            }
        }

        return options;
    }

    /**
     * Derives the setter from the getter name: getWriteBufferSize tries setWriteBufferSize if that
     * name exists on clazz, and otherwise the fluent name writeBufferSize. Either way the
     * parameter type is the getter's return type, unboxed, so a name that exists only with another
     * parameter type gives NoSuchMethodException.
     */
    private static void invokeSetter(final Class clazz, final Method method, final String methodName, final Set<String> availableMethodNames, final Object dest, final Object value) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException {
        final String baseMethodName = methodName.replaceFirst("(?:get)|(?:is)", "");
        final String setMethodName = "set" + baseMethodName.substring(0, 1).toUpperCase() + baseMethodName.substring(1);
        final Method setMethod;
        if (availableMethodNames.contains(setMethodName)) {
            setMethod = clazz.getMethod(setMethodName, unboxType(method.getReturnType()));
        } else {
            final String setterMethodName = baseMethodName.substring(0, 1).toLowerCase() + baseMethodName.substring(1);
            setMethod = clazz.getMethod(setterMethodName, unboxType(method.getReturnType()));
        }
        setMethod.invoke(dest, value);
    }

    private static TableFormatConfig configureTableFormatConfig(final org.pelvilin.storage.rocks.config.columnfamilyoptions.TableFormatConfig config) throws IOException {
        // The block-based config is used when present; otherwise the plain-table branch is taken,
        // and it throws IllegalArgumentException.
        if (config.getBlockBasedTableConfig() != null) {
            return configureBlockBasedTableConfig(config.getBlockBasedTableConfig());
        } else {
            return configurePlainTableConfig(config.getPlainTableConfig());
        }
    }

    private static TableFormatConfig configureBlockBasedTableConfig(final BlockBasedTableConfig config) throws IOException {
        // Builds a fresh RocksDB block-based config and copies every non-null getter of the XML
        // config onto it through invokeSetter; properties left unset keep RocksDB's defaults.
        final Set<String> bbtcMethodNames = Arrays.asList(org.rocksdb.BlockBasedTableConfig.class.getMethods()).stream()
                .map(Method::getName)
                .collect(Collectors.toSet());

        final org.rocksdb.BlockBasedTableConfig blockBasedTableConfig = new org.rocksdb.BlockBasedTableConfig();
        for (final Method method : BlockBasedTableConfig.class.getMethods()) {
            final String methodName = method.getName();
            try {
                if ((methodName.startsWith("get") || methodName.startsWith("is")) && !methodName.equals("getClass")) {
                    final Object value = method.invoke(config);
                    if (value != null) {
                        invokeSetter(org.rocksdb.BlockBasedTableConfig.class, method, methodName, bbtcMethodNames, blockBasedTableConfig, value);
                    }
                }

            } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                throw new IOException("Could not map " + BlockBasedTableConfig.class.getSimpleName() + " onto rocks " + org.rocksdb.BlockBasedTableConfig.class.getSimpleName() + " for: " + methodName, e);
            }
        }

        return blockBasedTableConfig;
    }

    private static TableFormatConfig configurePlainTableConfig(final Object config) {
        throw new IllegalArgumentException("Plain Table Config is not yet supported");
    }

    /**
     * Looks up valid setters for the {@link ColumnFamilyOptions} that
     * might be set from System properties; in the form of "granite.columnfamilyoptions.*",
     * then it sets those on the {@link ColumnFamilyOptions}.
     */
    private static ColumnFamilyOptions configureWithSysPropsColumnFamilyOptions(final ColumnFamilyOptions options) throws IOException {
        // Unlike the DB options pass, this walks ColumnFamilyOptions' own setters, so property
        // names follow RocksDB's setter names, and each overload of a setter is visited with its
        // own parameter types.
        for (final Method method : ColumnFamilyOptions.class.getMethods()) {
            final String methodName = method.getName();

            if (methodName.startsWith("set")) {
                final String baseMethodName = methodName.replaceFirst("set", "");
                // E.g. setWriteBufferSize is read from
                // granite.columnfamilyoptions.WriteBufferSize.
                final String propName = COLUMN_FAMILY_OPTIONS_PROPERTY_BASE + baseMethodName;
                final String propValue = System.getProperty(propName);

                if (propValue != null) {
                    try {
                        // Looked up again with the exact parameter list, which yields the same
                        // public method as method.
                        final Method setMethod = ColumnFamilyOptions.class.getMethod(methodName, method.getParameterTypes());
                        final Class<?> paramType = setMethod.getParameterTypes()[0];

                        if (methodName.equals("setCompressionType")) {
                            // TODO consider just renaming CompressionType in ColumnFamilyOptionsConfig to CompressionType rather than this mapping
                            try {
                                // The property text must be a CompressionType constant name
                                // exactly, e.g. LZ4_COMPRESSION; anything else becomes an
                                // IOException.
                                options.setCompressionType(CompressionType.valueOf(propValue.toString()));
                                LOG.debug("Overriding " + COLUMN_FAMILY_OPTIONS_CONFIG_FILENAME + " setting with System Property:" + propName + "=" + propValue);
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map compressionType of " + propValue + " from System Property to " + CompressionType.class.getSimpleName());
                            }

                        } else if (methodName.equals("setCompressionPerLevels")) {
                            throw new UnsupportedOperationException("Not yet implemented");

                        } else if (methodName.equals("setCompactionStyle")) {
                            // TODO consider just renaming CompactionStyle in ColumnFamilyOptionsConfig to CompactionStyle rather than this mapping
                            try {
                                options.setCompactionStyle(CompactionStyle.valueOf(propValue.toString()));
                                LOG.debug("Overriding " + COLUMN_FAMILY_OPTIONS_CONFIG_FILENAME + " setting with System Property:" + propName + "=" + propValue);
                            } catch (final IllegalArgumentException e) {
                                throw new IOException("Could not map compactionStyle of " + propValue + " from System Property to " + CompactionStyle.class.getSimpleName());
                            }

                        } else {
                            // A parameter type other than int, long, boolean or String makes
                            // convertTo throw IllegalArgumentException, which passes through
                            // unwrapped.
                            final Object value = convertTo(propValue, paramType);
                            setMethod.invoke(options, value);
                            LOG.debug("Overriding " + COLUMN_FAMILY_OPTIONS_CONFIG_FILENAME + " setting with System Property:" + propName + "=" + value);
                        }
                    } catch (final NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
                        throw new IOException("Could not map System Property onto " + ColumnFamilyOptions.class.getSimpleName() + " for: " + methodName, e);
                    }
                }
            }
        }

        return options;
    }

    public boolean columnFamilyForUserExists(final byte[] name) {
        // Looks up the prefixed name in the in-memory map, e.g. idx is checked as user.idx.
        final byte[] cfName = userCfName(name);
        return columnFamilies.containsKey(cfName);
    }

    /**
     * Creates the family user.<name> while holding the write lock. The duplicate check reads the
     * dynamic families file, not the map, and the descriptor gets only columnFamily's
     * level-compaction defaults. The new config is written to a temp file first and moved over the
     * real file only after the family exists and is recorded, so a failed createColumnFamily
     * leaves the existing file unchanged.
     */
    public ColumnFamilyHandle createColumnFamilyForUser(final byte[] name) throws IOException {
        final byte[] cfName = userCfName(name);

        DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK.writeLock().lock();
        try {
            // first check for duplicate column family before creating
            final Path dynamicColumnFamiliesConfig = dataDir.resolve(DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME);
            final DynamicColumnFamilies dynamicColumnFamilies;
            if (Files.exists(dynamicColumnFamiliesConfig)) {
                dynamicColumnFamilies = JaxbUtil.loadConfig(DynamicColumnFamilies.class, dynamicColumnFamiliesConfig);
            } else {
                // No file yet means no dynamic families, so an empty list is started and later
                // saved.
                dynamicColumnFamilies = new DynamicColumnFamilies();
            }
            for (final DynamicColumnFamily dynamicColumnFamily : dynamicColumnFamilies.getDynamicColumnFamily()) {
                if (Arrays.equals(cfName, dynamicColumnFamily.getName().getBytes(UTF_8))) {
                    throw new IOException("Column family: " + dynamicColumnFamily.getName() + " already exists");
                }
            }

            // column family was not a duplicate, so we can create it

            // create the column family options
            final ColumnFamilyDescriptor cfDescriptor = columnFamily(cfName, FunctionE.identity());

            // create the config file entry
            final DynamicColumnFamily newFamily = new DynamicColumnFamily();
            // Stored as a string that includes the prefix, so open reads it back as the full
            // family name.
            newFamily.setName(new String(cfName, UTF_8));
            dynamicColumnFamilies.getDynamicColumnFamily().add(newFamily);
            // Created in dataDir so that the later ATOMIC_MOVE stays within one file system.
            final Path tempConfigFile = Files.createTempFile(dataDir, "fdb", "dcf");
            JaxbUtil.saveConfig(DynamicColumnFamilies.class, dynamicColumnFamilies, tempConfigFile);

            // 1) create column family in database
            final ColumnFamilyHandle cfHandle = rocksDb.createColumnFamily(cfDescriptor);
            // 2) create column family entry in column family map
            columnFamilies.put(cfName, Tuple(cfDescriptor, cfHandle));
            // 3) create entry in shutdown dispose list
            shutdownDisposeList.add(cfHandle);
            // The options object is added separately so that shutdown closes it after this handle.
            shutdownDisposeList.add(cfDescriptor.getOptions());
            // 4) create entry in config file
            Files.move(tempConfigFile, dynamicColumnFamiliesConfig, ATOMIC_MOVE);

            return cfHandle;
        } catch (final RocksDBException e) {
            // Wrapped so that callers only deal with IOException; the finally block still releases
            // the lock.
            throw new IOException(e);
        } finally {
            DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK.writeLock().unlock();
        }
    }

    /**
     * Returns null rather than throwing when the user family is absent, unlike
     * getColumnFamilyHandle.
     */
    public ColumnFamilyHandle getColumnFamilyForUser(final byte[] name) {
        final byte[] cfName = userCfName(name);
        final Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle> cf = columnFamilies.get(cfName);
        if (cf == null) {
            return null;
        } else {
            return cf._2;
        }
    }

    /**
     * Returns silently when the family is not in the map, but throws IOException when it is in the
     * map and missing from the file. It rewrites the file through a temp file, drops and closes
     * the family, and replaces the file last.
     */
    public void destroyColumnFamilyForUser(final byte[] name) throws IOException {
        final byte[] cfName = userCfName(name);
        final Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle> cf = columnFamilies.get(cfName);
        if (cf == null) {
            return;
        }

        DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK.writeLock().lock();
        try {
            // update the config file
            final Path dynamicColumnFamiliesConfig = dataDir.resolve(DYNAMIC_COLUMN_FAMILIES_CONFIG_FILENAME);
            if (Files.exists(dynamicColumnFamiliesConfig)) {
                final DynamicColumnFamilies dynamicColumnFamilies = JaxbUtil.loadConfig(DynamicColumnFamilies.class, dynamicColumnFamiliesConfig);
                int foundIdx = -1;
                // Compares the bytes of each stored name against the prefixed name; the first
                // match wins.
                for (int i = 0; i < dynamicColumnFamilies.getDynamicColumnFamily().size(); i++) {
                    final DynamicColumnFamily dynamicColumnFamily = dynamicColumnFamilies.getDynamicColumnFamily().get(i);
                    if (Arrays.equals(cfName, dynamicColumnFamily.getName().getBytes(UTF_8))) {
                        foundIdx = i;
                        break;
                    }
                }
                if (foundIdx == -1) {
                    throw new IOException("Column family: " + new String(name, UTF_8) + " does not exist");
                }

                dynamicColumnFamilies.getDynamicColumnFamily().remove(foundIdx);
                final Path tempConfigFile = Files.createTempFile(dataDir, "fdb", "dcf");
                JaxbUtil.saveConfig(DynamicColumnFamilies.class, dynamicColumnFamilies, tempConfigFile);

                // Removed from the dispose list before closing, so that shutdown does not close
                // this handle a second time.
                shutdownDisposeList.remove(cf._2);
                // The drop needs a live handle, so it comes before the handle is closed.
                rocksDb.dropColumnFamily(cf._2);
                cf._2.close();

                shutdownDisposeList.remove(cf._1);
                // The options are closed only after the family has been dropped and its handle
                // closed.
                cf._1.getOptions().close();

                // Removed from the map only after the native drop succeeded; a RocksDBException
                // leaves the entry in place.
                columnFamilies.remove(cfName);

                Files.move(tempConfigFile, dynamicColumnFamiliesConfig, ATOMIC_MOVE);
            } else {
                throw new IOException("Column family: " + new String(name, UTF_8) + " does not exist");
            }
        } catch (final RocksDBException e) {
            throw new IOException(e);
        } finally {
            DYNAMIC_COLUMN_FAMILIES_CONFIG_FILE_LOCK.writeLock().unlock();
        }
    }

    private static byte[] userCfName(final byte[] name) {
        // Returns a new array of the prefix bytes followed by name, e.g. idx gives the 8 bytes of
        // user.idx; an empty name gives just the prefix.
        final byte[] cfName = Arrays.copyOf(USER_CF_PREFIX, USER_CF_PREFIX.length + name.length);
        System.arraycopy(name, 0, cfName, USER_CF_PREFIX.length, name.length);
        return cfName;
    }

    public org.rocksdb.Logger getRocksLogger() {
        return rocksLogger;
    }

    private static ColumnFamilyDescriptor columnFamily(final byte[] name, final FunctionE<ColumnFamilyOptions, ColumnFamilyOptions, IOException>... fnOptionsMods) throws IOException {
        // Each family starts from optimizeLevelStyleCompaction, and the mods are applied left to
        // right, so a later mod overrides an earlier one; e.g. XML_DOM_STORE gets the global
        // options and then its comparator. The value returned by the last mod is the one used.
        ColumnFamilyOptions cfOptions = new ColumnFamilyOptions()
                .optimizeLevelStyleCompaction();

        for (final FunctionE<ColumnFamilyOptions, ColumnFamilyOptions, IOException> mod : fnOptionsMods) {
            cfOptions = mod.apply(cfOptions);
        }

        return new ColumnFamilyDescriptor(name, cfOptions);
    }

    /**
     * Matches by handle identity, drops the family and recreates it from the same descriptor, so
     * it comes back empty with the same name and options. The map entry under the same key gets
     * the new handle, which is returned; the result is null when the handle is not in the map.
     */
    public ColumnFamilyHandle reinitializeColumnFamily(final ColumnFamilyHandle columnFamilyHandle) throws RocksDBException {
        for (final Map.Entry<byte[], Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle>> columnFamilyEntry : columnFamilies.entrySet()) {
            if(columnFamilyHandle == columnFamilyEntry.getValue()._2) {
                getRocksDb().dropColumnFamily(columnFamilyHandle);
                final Tuple2<ColumnFamilyDescriptor, ColumnFamilyHandle> newColumnFamilyEntry = Tuple(columnFamilyEntry.getValue()._1, getRocksDb().createColumnFamily(columnFamilyEntry.getValue()._1));
                columnFamilies.put(columnFamilyEntry.getKey(), newColumnFamilyEntry);
                return newColumnFamilyEntry._2;
            }
        }
        return null;
    }

    /**
     * Matches the shape of RocksDB.open and RocksDB.openReadOnly with column families; cfHandles
     * is an output list that the call fills.
     */
    @FunctionalInterface
    private interface RocksDbOpener {
        RocksDB apply(final DBOptions options, final String path, final List<ColumnFamilyDescriptor> cfDescriptors, final List<ColumnFamilyHandle> cfHandles) throws RocksDBException;
    }

    /**
     * Collects descriptors in call order; build returns a copy, so the list handed to RocksDB is
     * independent of later adds.
     */
    private static class ColumnFamiliesBuilder {
        final List<ColumnFamilyDescriptor> cfDescriptors = new ArrayList<>();

        public ColumnFamiliesBuilder add(final ColumnFamilyDescriptor cfDescriptor) {
            cfDescriptors.add(cfDescriptor);
            return this;
        }

        public List<ColumnFamilyDescriptor> build() {
            return new ArrayList<>(cfDescriptors);
        }
    }
}
