package org.pelvilin.storage.rocks.config.dboptions;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the org.pelvilin.storage.rocks.config.dboptions package.
 * <p>
 * An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _IncreaseParallelism_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "increaseParallelism");
    private final static QName _CreateIfMissing_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "createIfMissing");
    private final static QName _CreateMissingColumnFamilies_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "createMissingColumnFamilies");
    private final static QName _ErrorIfExists_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "errorIfExists");
    private final static QName _ParanoidChecks_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "paranoidChecks");
    private final static QName _RateBytesPerSecond_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "rateBytesPerSecond");
    private final static QName _RefillPeriodMicros_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "refillPeriodMicros");
    private final static QName _Fairness_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "fairness");
    private final static QName _InfoLogLevel_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "infoLogLevel");
    private final static QName _MaxOpenFiles_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "maxOpenFiles");
    private final static QName _MaxTotalWalSize_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "maxTotalWalSize");
    private final static QName _DisableDataSync_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "disableDataSync");
    private final static QName _UseFsync_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "useFsync");
    private final static QName _DbLogDir_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "dbLogDir");
    private final static QName _WalDir_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "walDir");
    private final static QName _DeleteObsoleteFilesPeriodMicros_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "deleteObsoleteFilesPeriodMicros");
    private final static QName _MaxBackgroundCompactions_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "maxBackgroundCompactions");
    private final static QName _MaxBackgroundFlushes_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "maxBackgroundFlushes");
    private final static QName _MaxLogFileSize_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "maxLogFileSize");
    private final static QName _LogFileTimeToRoll_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "logFileTimeToRoll");
    private final static QName _KeepLogFileNum_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "keepLogFileNum");
    private final static QName _MaxManifestFileSize_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "maxManifestFileSize");
    private final static QName _TableCacheNumshardbits_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "tableCacheNumshardbits");
    private final static QName _WalTtlSeconds_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "walTtlSeconds");
    private final static QName _WalSizeLimitMB_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "walSizeLimitMB");
    private final static QName _ManifestPreallocationSize_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "manifestPreallocationSize");
    private final static QName _AllowOsBuffer_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "allowOsBuffer");
    private final static QName _AllowMmapReads_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "allowMmapReads");
    private final static QName _AllowMmapWrites_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "allowMmapWrites");
    private final static QName _FdCloseOnExec_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "fdCloseOnExec");
    private final static QName _StatsDumpPeriodSec_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "statsDumpPeriodSec");
    private final static QName _AdviseRandomOnOpen_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "adviseRandomOnOpen");
    private final static QName _UseAdaptiveMutex_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "useAdaptiveMutex");
    /**
     * The constants are static and final, so one QName instance per element is shared by every
     * JAXBElement this factory creates.
     */
    private final static QName _BytesPerSync_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/db_options", "bytesPerSync");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: org.pelvilin.storage.rocks.config.dboptions
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DBOptionsConfig }
     */
    public DBOptionsConfig createDBOptionsConfig() {
        // Returns a new instance on every call, so two callers never share one configuration
        // object through this factory.
        return new DBOptionsConfig();
    }

    /**
     * Create an instance of {@link RateLimiterConfig }
     */
    public RateLimiterConfig createRateLimiterConfig() {
        // The returned object has no GeneralRateLimiterConfig set. Its required child stays null
        // until a setter or unmarshalling fills it.
        return new RateLimiterConfig();
    }

    /**
     * Create an instance of {@link GeneralRateLimiterConfig }
     */
    public GeneralRateLimiterConfig createGeneralRateLimiterConfig() {
        // Returns a new, unpopulated instance on every call. The factory sets no field values.
        return new GeneralRateLimiterConfig();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "increaseParallelism")
    public JAXBElement<Integer> createIncreaseParallelism(Integer value) {
        // A null scope makes JAXBElement record the global scope, which matches the
        // @XmlElementDecl above because it names no scope. A null value is accepted and marks the
        // element as nil, so marshalling writes it with xsi:nil rather than leaving it out.
        return new JAXBElement<Integer>(_IncreaseParallelism_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "createIfMissing")
    public JAXBElement<Boolean> createCreateIfMissing(Boolean value) {
        // The wrapper holds a Boolean, not a boolean, so an element can be built with no value at
        // all. Under xs:boolean rules, the text true, false, 1 or 0 maps to it.
        return new JAXBElement<Boolean>(_CreateIfMissing_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "createMissingColumnFamilies")
    public JAXBElement<Boolean> createCreateMissingColumnFamilies(Boolean value) {
        return new JAXBElement<Boolean>(_CreateMissingColumnFamilies_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "errorIfExists")
    public JAXBElement<Boolean> createErrorIfExists(Boolean value) {
        return new JAXBElement<Boolean>(_ErrorIfExists_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "paranoidChecks")
    public JAXBElement<Boolean> createParanoidChecks(Boolean value) {
        return new JAXBElement<Boolean>(_ParanoidChecks_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "rateBytesPerSecond")
    public JAXBElement<Long> createRateBytesPerSecond(Long value) {
        // The value is passed through unchecked. Zero, negative or very large numbers reach the
        // wrapper exactly as given, and any limit must be enforced wherever the value is finally
        // used.
        return new JAXBElement<Long>(_RateBytesPerSecond_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "refillPeriodMicros")
    public JAXBElement<Long> createRefillPeriodMicros(Long value) {
        // No unit conversion happens here. The number in the XML is the number getValue returns.
        return new JAXBElement<Long>(_RefillPeriodMicros_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "fairness")
    public JAXBElement<Integer> createFairness(Integer value) {
        // This element is declared as Integer, unlike the Long rate elements beside it. Changing a
        // declared type changes the class that getValue returns, which breaks callers that cast or
        // unbox it.
        return new JAXBElement<Integer>(_Fairness_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link InfoLogLevelType }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "infoLogLevel")
    public JAXBElement<InfoLogLevelType> createInfoLogLevel(InfoLogLevelType value) {
        // The value is an InfoLogLevelType rather than a string. Only element text that matches
        // one of that type's bound constants yields a level.
        return new JAXBElement<InfoLogLevelType>(_InfoLogLevel_QNAME, InfoLogLevelType.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "maxOpenFiles")
    public JAXBElement<Integer> createMaxOpenFiles(Integer value) {
        // Declared as Integer, so the element text is read as a 32-bit value. Wider numbers belong
        // only in the Long-typed elements.
        return new JAXBElement<Integer>(_MaxOpenFiles_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "maxTotalWalSize")
    public JAXBElement<Long> createMaxTotalWalSize(Long value) {
        // Long is used here so the size is read as a 64-bit integer. Values beyond the Integer
        // range still fit.
        return new JAXBElement<Long>(_MaxTotalWalSize_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "disableDataSync")
    public JAXBElement<Boolean> createDisableDataSync(Boolean value) {
        return new JAXBElement<Boolean>(_DisableDataSync_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "useFsync")
    public JAXBElement<Boolean> createUseFsync(Boolean value) {
        return new JAXBElement<Boolean>(_UseFsync_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "dbLogDir")
    public JAXBElement<String> createDbLogDir(String value) {
        // Directory paths stay plain strings. Nothing in this factory checks or resolves them, and
        // an empty string is carried through unchanged.
        return new JAXBElement<String>(_DbLogDir_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "walDir")
    public JAXBElement<String> createWalDir(String value) {
        return new JAXBElement<String>(_WalDir_QNAME, String.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "deleteObsoleteFilesPeriodMicros")
    public JAXBElement<Long> createDeleteObsoleteFilesPeriodMicros(Long value) {
        // Like the other Long period elements, the value is wrapped as given. Any scaling between
        // units is left to the code that reads it.
        return new JAXBElement<Long>(_DeleteObsoleteFilesPeriodMicros_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "maxBackgroundCompactions")
    public JAXBElement<Integer> createMaxBackgroundCompactions(Integer value) {
        return new JAXBElement<Integer>(_MaxBackgroundCompactions_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "maxBackgroundFlushes")
    public JAXBElement<Integer> createMaxBackgroundFlushes(Integer value) {
        return new JAXBElement<Integer>(_MaxBackgroundFlushes_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "maxLogFileSize")
    public JAXBElement<Long> createMaxLogFileSize(Long value) {
        return new JAXBElement<Long>(_MaxLogFileSize_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "logFileTimeToRoll")
    public JAXBElement<Long> createLogFileTimeToRoll(Long value) {
        // Zero and negative values are not rejected here. They reach the wrapper exactly as
        // written in the XML.
        return new JAXBElement<Long>(_LogFileTimeToRoll_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "keepLogFileNum")
    public JAXBElement<Long> createKeepLogFileNum(Long value) {
        return new JAXBElement<Long>(_KeepLogFileNum_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "maxManifestFileSize")
    public JAXBElement<Long> createMaxManifestFileSize(Long value) {
        return new JAXBElement<Long>(_MaxManifestFileSize_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "tableCacheNumshardbits")
    public JAXBElement<Integer> createTableCacheNumshardbits(Integer value) {
        // Declared as Integer even though several neighbouring options are Long. The declared
        // class must match what consumers expect from getValue.
        return new JAXBElement<Integer>(_TableCacheNumshardbits_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "walTtlSeconds")
    public JAXBElement<Long> createWalTtlSeconds(Long value) {
        return new JAXBElement<Long>(_WalTtlSeconds_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "walSizeLimitMB")
    public JAXBElement<Long> createWalSizeLimitMB(Long value) {
        return new JAXBElement<Long>(_WalSizeLimitMB_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "manifestPreallocationSize")
    public JAXBElement<Long> createManifestPreallocationSize(Long value) {
        return new JAXBElement<Long>(_ManifestPreallocationSize_QNAME, Long.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "allowOsBuffer")
    public JAXBElement<Boolean> createAllowOsBuffer(Boolean value) {
        // The Boolean option elements all follow the same pattern: one QName constant, one
        // @XmlElementDecl and one method. Adding another option needs all three, with the same
        // name and namespace.
        return new JAXBElement<Boolean>(_AllowOsBuffer_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "allowMmapReads")
    public JAXBElement<Boolean> createAllowMmapReads(Boolean value) {
        return new JAXBElement<Boolean>(_AllowMmapReads_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "allowMmapWrites")
    public JAXBElement<Boolean> createAllowMmapWrites(Boolean value) {
        return new JAXBElement<Boolean>(_AllowMmapWrites_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "fdCloseOnExec")
    public JAXBElement<Boolean> createFdCloseOnExec(Boolean value) {
        return new JAXBElement<Boolean>(_FdCloseOnExec_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Integer }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "statsDumpPeriodSec")
    public JAXBElement<Integer> createStatsDumpPeriodSec(Integer value) {
        return new JAXBElement<Integer>(_StatsDumpPeriodSec_QNAME, Integer.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "adviseRandomOnOpen")
    public JAXBElement<Boolean> createAdviseRandomOnOpen(Boolean value) {
        return new JAXBElement<Boolean>(_AdviseRandomOnOpen_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Boolean }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "useAdaptiveMutex")
    public JAXBElement<Boolean> createUseAdaptiveMutex(Boolean value) {
        return new JAXBElement<Boolean>(_UseAdaptiveMutex_QNAME, Boolean.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link Long }{@code >}}
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/db_options", name = "bytesPerSync")
    public JAXBElement<Long> createBytesPerSync(Long value) {
        // The QName constant, the annotation name and the declared class must agree for each
        // element. If they differ, the element marshals under one name but is looked up under
        // another.
        return new JAXBElement<Long>(_BytesPerSync_QNAME, Long.class, null, value);
    }

}
