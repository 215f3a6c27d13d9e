/*
 * Holds database option values that JAXB reads from or writes to XML, with one field and one plain
 * getter and setter per option. Every field is a wrapper or reference type, so an option missing
 * from the document stays null. Callers can therefore tell "not set" apart from an explicit false
 * or zero. The class does no checking or defaulting of its own: values pass unchanged through the
 * setters and fields, and any range or combination rules must be enforced by the code that reads
 * this object.
 */
package org.pelvilin.storage.rocks.config.dboptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB bind the fields directly and bypass the accessors, so logic added to a
 * getter or setter would not run during unmarshalling or marshalling. The propOrder list fixes the
 * order of child elements on output and must name every bound field; a field added without being
 * listed here makes JAXB reject the class when its context is built. The empty type name makes the
 * type anonymous, nested inside the DBOptionsConfig root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "increaseParallelism",
    "createIfMissing",
    "createMissingColumnFamilies",
    "errorIfExists",
    "paranoidChecks",
    "rateLimiterConfig",
    "infoLogLevel",
    "maxOpenFiles",
    "maxTotalWalSize",
    "disableDataSync",
    "useFsync",
    "dbLogDir",
    "walDir",
    "deleteObsoleteFilesPeriodMicros",
    "maxBackgroundCompactions",
    "maxBackgroundFlushes",
    "maxLogFileSize",
    "logFileTimeToRoll",
    "keepLogFileNum",
    "maxManifestFileSize",
    "tableCacheNumshardbits",
    "walTtlSeconds",
    "walSizeLimitMB",
    "manifestPreallocationSize",
    "allowOsBuffer",
    "allowMmapReads",
    "allowMmapWrites",
    "fdCloseOnExec",
    "statsDumpPeriodSec",
    "adviseRandomOnOpen",
    "useAdaptiveMutex",
    "bytesPerSync"
})
@XmlRootElement(name = "DBOptionsConfig")
public class DBOptionsConfig {

    // Declaration order here does not set the XML order; propOrder above does. Integer and Long
    // wrappers read as null when their element is absent, and unboxing one into int or long
    // without a null check throws NullPointerException.
    protected Integer increaseParallelism;
    protected Boolean createIfMissing;
    protected Boolean createMissingColumnFamilies;
    protected Boolean errorIfExists;
    protected Boolean paranoidChecks;
    // Nested element holding its own sub-configuration; it stays null when the XML has no such
    // element.
    protected RateLimiterConfig rateLimiterConfig;
    // The enum is written as a schema NCName, so the element text must be exactly one of the
    // InfoLogLevelType constant names; any other text does not map to a constant.
    @XmlSchemaType(name = "NCName")
    protected InfoLogLevelType infoLogLevel;
    protected Integer maxOpenFiles;
    protected Long maxTotalWalSize;
    protected Boolean disableDataSync;
    protected Boolean useFsync;
    // Both directory settings are kept as raw strings with no path normalisation or existence
    // check, and an empty string and null are distinct values here.
    protected String dbLogDir;
    protected String walDir;
    protected Long deleteObsoleteFilesPeriodMicros;
    protected Integer maxBackgroundCompactions;
    protected Integer maxBackgroundFlushes;
    protected Long maxLogFileSize;
    protected Long logFileTimeToRoll;
    protected Long keepLogFileNum;
    protected Long maxManifestFileSize;
    protected Integer tableCacheNumshardbits;
    protected Long walTtlSeconds;
    protected Long walSizeLimitMB;
    protected Long manifestPreallocationSize;
    protected Boolean allowOsBuffer;
    protected Boolean allowMmapReads;
    protected Boolean allowMmapWrites;
    protected Boolean fdCloseOnExec;
    protected Integer statsDumpPeriodSec;
    protected Boolean adviseRandomOnOpen;
    protected Boolean useAdaptiveMutex;
    protected Long bytesPerSync;

    // Each accessor pair below only reads or assigns its field, with no validation, copying or
    // side effect, so passing null to a setter clears that option.
    public Integer getIncreaseParallelism() {
        return increaseParallelism;
    }

    public void setIncreaseParallelism(final Integer value) {
        this.increaseParallelism = value;
    }

    // Boolean options use is-prefixed getters that still return the wrapper type, so callers get
    // null, not false, when the option was never set.
    public Boolean isCreateIfMissing() {
        return createIfMissing;
    }

    public void setCreateIfMissing(final Boolean value) {
        this.createIfMissing = value;
    }

    public Boolean isCreateMissingColumnFamilies() {
        return createMissingColumnFamilies;
    }

    public void setCreateMissingColumnFamilies(final Boolean value) {
        this.createMissingColumnFamilies = value;
    }

    public Boolean isErrorIfExists() {
        return errorIfExists;
    }

    public void setErrorIfExists(final Boolean value) {
        this.errorIfExists = value;
    }

    public Boolean isParanoidChecks() {
        return paranoidChecks;
    }

    public void setParanoidChecks(final Boolean value) {
        this.paranoidChecks = value;
    }

    public RateLimiterConfig getRateLimiterConfig() {
        return rateLimiterConfig;
    }

    // Stores the passed reference itself, so later changes to that RateLimiterConfig object are
    // seen through this one.
    public void setRateLimiterConfig(final RateLimiterConfig value) {
        this.rateLimiterConfig = value;
    }

    public InfoLogLevelType getInfoLogLevel() {
        return infoLogLevel;
    }

    public void setInfoLogLevel(final InfoLogLevelType value) {
        this.infoLogLevel = value;
    }

    public Integer getMaxOpenFiles() {
        return maxOpenFiles;
    }

    public void setMaxOpenFiles(final Integer value) {
        this.maxOpenFiles = value;
    }

    public Long getMaxTotalWalSize() {
        return maxTotalWalSize;
    }

    public void setMaxTotalWalSize(final Long value) {
        this.maxTotalWalSize = value;
    }

    public Boolean isDisableDataSync() {
        return disableDataSync;
    }

    public void setDisableDataSync(final Boolean value) {
        this.disableDataSync = value;
    }

    public Boolean isUseFsync() {
        return useFsync;
    }

    public void setUseFsync(final Boolean value) {
        this.useFsync = value;
    }

    public String getDbLogDir() {
        return dbLogDir;
    }

    public void setDbLogDir(final String value) {
        this.dbLogDir = value;
    }

    public String getWalDir() {
        return walDir;
    }

    public void setWalDir(final String value) {
        this.walDir = value;
    }

    // Holds the number exactly as given; no unit conversion or range check happens here, so a zero
    // or negative value passes through.
    public Long getDeleteObsoleteFilesPeriodMicros() {
        return deleteObsoleteFilesPeriodMicros;
    }

    public void setDeleteObsoleteFilesPeriodMicros(final Long value) {
        this.deleteObsoleteFilesPeriodMicros = value;
    }

    public Integer getMaxBackgroundCompactions() {
        return maxBackgroundCompactions;
    }

    public void setMaxBackgroundCompactions(final Integer value) {
        this.maxBackgroundCompactions = value;
    }

    public Integer getMaxBackgroundFlushes() {
        return maxBackgroundFlushes;
    }

    public void setMaxBackgroundFlushes(final Integer value) {
        this.maxBackgroundFlushes = value;
    }

    public Long getMaxLogFileSize() {
        return maxLogFileSize;
    }

    public void setMaxLogFileSize(final Long value) {
        this.maxLogFileSize = value;
    }

    public Long getLogFileTimeToRoll() {
        return logFileTimeToRoll;
    }

    public void setLogFileTimeToRoll(final Long value) {
        this.logFileTimeToRoll = value;
    }

    public Long getKeepLogFileNum() {
        return keepLogFileNum;
    }

    public void setKeepLogFileNum(final Long value) {
        this.keepLogFileNum = value;
    }

    public Long getMaxManifestFileSize() {
        return maxManifestFileSize;
    }

    public void setMaxManifestFileSize(final Long value) {
        this.maxManifestFileSize = value;
    }

    // Like the other Integer options, an out-of-range value is kept as is, and checking it is left
    // to whatever code reads it.
    public Integer getTableCacheNumshardbits() {
        return tableCacheNumshardbits;
    }

    public void setTableCacheNumshardbits(final Integer value) {
        this.tableCacheNumshardbits = value;
    }

    public Long getWalTtlSeconds() {
        return walTtlSeconds;
    }

    public void setWalTtlSeconds(final Long value) {
        this.walTtlSeconds = value;
    }

    public Long getWalSizeLimitMB() {
        return walSizeLimitMB;
    }

    public void setWalSizeLimitMB(final Long value) {
        this.walSizeLimitMB = value;
    }

    public Long getManifestPreallocationSize() {
        return manifestPreallocationSize;
    }

    public void setManifestPreallocationSize(final Long value) {
        this.manifestPreallocationSize = value;
    }

    public Boolean isAllowOsBuffer() {
        return allowOsBuffer;
    }

    public void setAllowOsBuffer(final Boolean value) {
        this.allowOsBuffer = value;
    }

    public Boolean isAllowMmapReads() {
        return allowMmapReads;
    }

    public void setAllowMmapReads(final Boolean value) {
        this.allowMmapReads = value;
    }

    public Boolean isAllowMmapWrites() {
        return allowMmapWrites;
    }

    public void setAllowMmapWrites(final Boolean value) {
        this.allowMmapWrites = value;
    }

    public Boolean isFdCloseOnExec() {
        return fdCloseOnExec;
    }

    public void setFdCloseOnExec(final Boolean value) {
        this.fdCloseOnExec = value;
    }

    public Integer getStatsDumpPeriodSec() {
        return statsDumpPeriodSec;
    }

    public void setStatsDumpPeriodSec(final Integer value) {
        this.statsDumpPeriodSec = value;
    }

    public Boolean isAdviseRandomOnOpen() {
        return adviseRandomOnOpen;
    }

    public void setAdviseRandomOnOpen(final Boolean value) {
        this.adviseRandomOnOpen = value;
    }

    public Boolean isUseAdaptiveMutex() {
        return useAdaptiveMutex;
    }

    public void setUseAdaptiveMutex(final Boolean value) {
        this.useAdaptiveMutex = value;
    }

    public Long getBytesPerSync() {
        return bytesPerSync;
    }

    // This is the last option in propOrder, so it is the final child element written when
    // marshalling.
    public void setBytesPerSync(final Long value) {
        this.bytesPerSync = value;
    }
}
