/*
 * Holds a column family's settings as they are read from or written to XML through JAXB. The
 * unmarshaller fills the protected fields directly, and callers then read them through the
 * getters. Every setting is a wrapper type or an object reference, so a field stays null when its
 * element is absent, which lets a consumer tell an unset option from an explicit zero or false.
 * Nested values come from CompressionPerLevels, the two enums and TableFormatConfig. No getter or
 * setter checks, copies or defaults anything, so any range or consistency rule must be applied by
 * the code that consumes the object.
 */
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB read and write the fields without calling these accessors, so logic
 * added to a setter would not run during unmarshalling. The propOrder list fixes the element order
 * on output and must name every bound field exactly; a renamed or added field that is left out of
 * it makes JAXB reject the class when the context is built.
 */
@XmlAccessorType(value = XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"optimizeForPointLookup", "optimizeLevelStyleCompaction", "optimizeUniversalStyleCompaction", "writeBufferSize", "minWriteBufferNumberToMerge", "useFixedLengthPrefixExtractor", "useCappedPrefixExtractor", "compressionType", "compressionPerLevels", "bottommostCompressionType", "numLevels", "levelZeroFileNumCompactionTrigger", "levelZeroSlowdownWritesTrigger", "levelZeroStopWritesTrigger", "maxMemCompactionLevel", "targetFileSizeBase", "targetFileSizeMultiplier", "maxBytesForLevelBase", "levelCompactionDynamicLevelBytes", "maxBytesForLevelMultiplier", "expandedCompactionFactor", "sourceCompactionFactor",
        "maxGrandparentOverlapFactor", "softRateLimit", "hardRateLimit", "rateLimitDelayMaxMilliseconds", "arenaBlockSize", "disableAutoCompactions", "purgeRedundantKvsWhileFlush", "compactionStyle", "maxTableFilesSizeFIFO", "verifyChecksumsInCompaction", "filterDeletes", "maxSequentialSkipInIterations", "inplaceUpdateSupport", "inplaceUpdateNumLocks", "memtablePrefixBloomSizeRatio", "bloomLocality", "maxSuccessiveMerges", "minPartialMergeOperands", "optimizeFiltersForHits", "tableFormatConfig"})
@XmlRootElement(name = "ColumnFamilyOptionsConfig")
public class ColumnFamilyOptionsConfig {

    // The three optimize settings are Long values rather than flags; each is null when its element
    // is missing from the XML.
    protected Long optimizeForPointLookup;
    protected Long optimizeLevelStyleCompaction;
    protected Long optimizeUniversalStyleCompaction;
    // A Long, so sizes above Integer.MAX_VALUE, such as 4294967296, can be held without overflow.
    protected Long writeBufferSize;
    protected Integer minWriteBufferNumberToMerge;
    // Both prefix extractor settings can be present at the same time; this class does not choose
    // between them.
    protected Integer useFixedLengthPrefixExtractor;
    protected Integer useCappedPrefixExtractor;
    // NCName marks the enum text as an XML name token; the element text must be one of the
    // CompressionType XML strings, such as LZ4_COMPRESSION rather than the Java constant name
    // LZ_4_COMPRESSION.
    @XmlSchemaType(name = "NCName")
    protected CompressionType compressionType;
    // Nested element that wraps the per-level list; this field is null when the element is absent,
    // unlike the list inside it, which its getter creates on demand.
    protected CompressionPerLevels compressionPerLevels;
    // Separate field with the same value set as compressionType; either one can be set without the
    // other.
    @XmlSchemaType(name = "NCName")
    protected CompressionType bottommostCompressionType;
    // Integer, so null, rather than 0, means the level count was not given.
    protected Integer numLevels;
    // The three level-zero triggers are stored independently, with no ordering check between them.
    protected Integer levelZeroFileNumCompactionTrigger;
    protected Integer levelZeroSlowdownWritesTrigger;
    protected Integer levelZeroStopWritesTrigger;
    protected Integer maxMemCompactionLevel;
    // Long size paired with the Integer multiplier below; nothing here multiplies them or checks
    // the result for overflow.
    protected Long targetFileSizeBase;
    protected Integer targetFileSizeMultiplier;
    // Long base paired with the Integer maxBytesForLevelMultiplier; the two are kept apart and
    // never combined in this class.
    protected Long maxBytesForLevelBase;
    // Boolean wrapper, read through an is-style getter that can return null.
    protected Boolean levelCompactionDynamicLevelBytes;
    protected Integer maxBytesForLevelMultiplier;
    // The three compaction factors are plain Integers with no range checks.
    protected Integer expandedCompactionFactor;
    protected Integer sourceCompactionFactor;
    protected Integer maxGrandparentOverlapFactor;
    // The soft and hard limits are independent Doubles; nothing here requires one to be below the
    // other.
    protected Double softRateLimit;
    protected Double hardRateLimit;
    // The delay is kept as an Integer; any conversion to another unit is left to the consumer.
    protected Integer rateLimitDelayMaxMilliseconds;
    protected Long arenaBlockSize;
    protected Boolean disableAutoCompactions;
    protected Boolean purgeRedundantKvsWhileFlush;
    // Bound to CompactionStyleType, whose constant names are also its XML text, so the element
    // must read LEVEL, UNIVERSAL or FIFO exactly.
    @XmlSchemaType(name = "NCName")
    protected CompactionStyleType compactionStyle;
    // Stored regardless of compactionStyle; this class does not link the two.
    protected Long maxTableFilesSizeFIFO;
    protected Boolean verifyChecksumsInCompaction;
    protected Boolean filterDeletes;
    // Long count; null when the element was not given.
    protected Long maxSequentialSkipInIterations;
    protected Boolean inplaceUpdateSupport;
    // Kept independently of inplaceUpdateSupport, so a lock count can be present while that flag
    // is false or null.
    protected Long inplaceUpdateNumLocks;
    // Double ratio with no range check.
    protected Double memtablePrefixBloomSizeRatio;
    protected Integer bloomLocality;
    protected Long maxSuccessiveMerges;
    protected Integer minPartialMergeOperands;
    protected Boolean optimizeFiltersForHits;
    // Nested element that stays null when absent; no default instance is created.
    protected TableFormatConfig tableFormatConfig;

    // Returns null, not a default, when the element was absent, as does every getter in this
    // class.
    public Long getOptimizeForPointLookup() {
        return optimizeForPointLookup;
    }

    // Stores the value as given, null included, so passing null clears the setting and removes the
    // element from marshalled output.
    public void setOptimizeForPointLookup(Long value) {
        this.optimizeForPointLookup = value;
    }

    public Long getOptimizeLevelStyleCompaction() {
        return optimizeLevelStyleCompaction;
    }

    public void setOptimizeLevelStyleCompaction(Long value) {
        this.optimizeLevelStyleCompaction = value;
    }

    public Long getOptimizeUniversalStyleCompaction() {
        return optimizeUniversalStyleCompaction;
    }

    public void setOptimizeUniversalStyleCompaction(Long value) {
        this.optimizeUniversalStyleCompaction = value;
    }

    public Long getWriteBufferSize() {
        return writeBufferSize;
    }

    public void setWriteBufferSize(Long value) {
        this.writeBufferSize = value;
    }

    public Integer getMinWriteBufferNumberToMerge() {
        return minWriteBufferNumberToMerge;
    }

    public void setMinWriteBufferNumberToMerge(Integer value) {
        this.minWriteBufferNumberToMerge = value;
    }

    public Integer getUseFixedLengthPrefixExtractor() {
        return useFixedLengthPrefixExtractor;
    }

    public void setUseFixedLengthPrefixExtractor(Integer value) {
        this.useFixedLengthPrefixExtractor = value;
    }

    public Integer getUseCappedPrefixExtractor() {
        return useCappedPrefixExtractor;
    }

    public void setUseCappedPrefixExtractor(Integer value) {
        this.useCappedPrefixExtractor = value;
    }

    public CompressionType getCompressionType() {
        return compressionType;
    }

    public void setCompressionType(CompressionType value) {
        this.compressionType = value;
    }

    // Returns the wrapper itself, so changes to its list are seen by this object.
    public CompressionPerLevels getCompressionPerLevels() {
        return compressionPerLevels;
    }

    public void setCompressionPerLevels(CompressionPerLevels value) {
        this.compressionPerLevels = value;
    }

    public CompressionType getBottommostCompressionType() {
        return bottommostCompressionType;
    }

    public void setBottommostCompressionType(CompressionType value) {
        this.bottommostCompressionType = value;
    }

    public Integer getNumLevels() {
        return numLevels;
    }

    public void setNumLevels(Integer value) {
        this.numLevels = value;
    }

    public Integer getLevelZeroFileNumCompactionTrigger() {
        return levelZeroFileNumCompactionTrigger;
    }

    public void setLevelZeroFileNumCompactionTrigger(Integer value) {
        this.levelZeroFileNumCompactionTrigger = value;
    }

    public Integer getLevelZeroSlowdownWritesTrigger() {
        return levelZeroSlowdownWritesTrigger;
    }

    public void setLevelZeroSlowdownWritesTrigger(Integer value) {
        this.levelZeroSlowdownWritesTrigger = value;
    }

    public Integer getLevelZeroStopWritesTrigger() {
        return levelZeroStopWritesTrigger;
    }

    public void setLevelZeroStopWritesTrigger(Integer value) {
        this.levelZeroStopWritesTrigger = value;
    }

    public Integer getMaxMemCompactionLevel() {
        return maxMemCompactionLevel;
    }

    public void setMaxMemCompactionLevel(Integer value) {
        this.maxMemCompactionLevel = value;
    }

    public Long getTargetFileSizeBase() {
        return targetFileSizeBase;
    }

    public void setTargetFileSizeBase(Long value) {
        this.targetFileSizeBase = value;
    }

    public Integer getTargetFileSizeMultiplier() {
        return targetFileSizeMultiplier;
    }

    public void setTargetFileSizeMultiplier(Integer value) {
        this.targetFileSizeMultiplier = value;
    }

    public Long getMaxBytesForLevelBase() {
        return maxBytesForLevelBase;
    }

    public void setMaxBytesForLevelBase(Long value) {
        this.maxBytesForLevelBase = value;
    }

    // Returns a Boolean that is null when the element was absent; writing if
    // (config.isLevelCompactionDynamicLevelBytes()) then unboxes null and throws
    // NullPointerException.
    public Boolean isLevelCompactionDynamicLevelBytes() {
        return levelCompactionDynamicLevelBytes;
    }

    public void setLevelCompactionDynamicLevelBytes(Boolean value) {
        this.levelCompactionDynamicLevelBytes = value;
    }

    public Integer getMaxBytesForLevelMultiplier() {
        return maxBytesForLevelMultiplier;
    }

    public void setMaxBytesForLevelMultiplier(Integer value) {
        this.maxBytesForLevelMultiplier = value;
    }

    public Integer getExpandedCompactionFactor() {
        return expandedCompactionFactor;
    }

    public void setExpandedCompactionFactor(Integer value) {
        this.expandedCompactionFactor = value;
    }

    public Integer getSourceCompactionFactor() {
        return sourceCompactionFactor;
    }

    public void setSourceCompactionFactor(Integer value) {
        this.sourceCompactionFactor = value;
    }

    public Integer getMaxGrandparentOverlapFactor() {
        return maxGrandparentOverlapFactor;
    }

    public void setMaxGrandparentOverlapFactor(Integer value) {
        this.maxGrandparentOverlapFactor = value;
    }

    public Double getSoftRateLimit() {
        return softRateLimit;
    }

    public void setSoftRateLimit(Double value) {
        this.softRateLimit = value;
    }

    public Double getHardRateLimit() {
        return hardRateLimit;
    }

    public void setHardRateLimit(Double value) {
        this.hardRateLimit = value;
    }

    public Integer getRateLimitDelayMaxMilliseconds() {
        return rateLimitDelayMaxMilliseconds;
    }

    public void setRateLimitDelayMaxMilliseconds(Integer value) {
        this.rateLimitDelayMaxMilliseconds = value;
    }

    public Long getArenaBlockSize() {
        return arenaBlockSize;
    }

    public void setArenaBlockSize(Long value) {
        this.arenaBlockSize = value;
    }

    // Same null case as the other is-style getters: compare with Boolean.TRUE.equals(...) to treat
    // an absent element as false.
    public Boolean isDisableAutoCompactions() {
        return disableAutoCompactions;
    }

    public void setDisableAutoCompactions(Boolean value) {
        this.disableAutoCompactions = value;
    }

    public Boolean isPurgeRedundantKvsWhileFlush() {
        return purgeRedundantKvsWhileFlush;
    }

    public void setPurgeRedundantKvsWhileFlush(Boolean value) {
        this.purgeRedundantKvsWhileFlush = value;
    }

    // Null when no compactionStyle element was read.
    public CompactionStyleType getCompactionStyle() {
        return compactionStyle;
    }

    public void setCompactionStyle(CompactionStyleType value) {
        this.compactionStyle = value;
    }

    public Long getMaxTableFilesSizeFIFO() {
        return maxTableFilesSizeFIFO;
    }

    public void setMaxTableFilesSizeFIFO(Long value) {
        this.maxTableFilesSizeFIFO = value;
    }

    public Boolean isVerifyChecksumsInCompaction() {
        return verifyChecksumsInCompaction;
    }

    public void setVerifyChecksumsInCompaction(Boolean value) {
        this.verifyChecksumsInCompaction = value;
    }

    public Boolean isFilterDeletes() {
        return filterDeletes;
    }

    public void setFilterDeletes(Boolean value) {
        this.filterDeletes = value;
    }

    public Long getMaxSequentialSkipInIterations() {
        return maxSequentialSkipInIterations;
    }

    public void setMaxSequentialSkipInIterations(Long value) {
        this.maxSequentialSkipInIterations = value;
    }

    public Boolean isInplaceUpdateSupport() {
        return inplaceUpdateSupport;
    }

    public void setInplaceUpdateSupport(Boolean value) {
        this.inplaceUpdateSupport = value;
    }

    public Long getInplaceUpdateNumLocks() {
        return inplaceUpdateNumLocks;
    }

    public void setInplaceUpdateNumLocks(Long value) {
        this.inplaceUpdateNumLocks = value;
    }

    public Double getMemtablePrefixBloomSizeRatio() {
        return memtablePrefixBloomSizeRatio;
    }

    public void setMemtablePrefixBloomSizeRatio(Double value) {
        this.memtablePrefixBloomSizeRatio = value;
    }

    public Integer getBloomLocality() {
        return bloomLocality;
    }

    public void setBloomLocality(Integer value) {
        this.bloomLocality = value;
    }

    public Long getMaxSuccessiveMerges() {
        return maxSuccessiveMerges;
    }

    public void setMaxSuccessiveMerges(Long value) {
        this.maxSuccessiveMerges = value;
    }

    public Integer getMinPartialMergeOperands() {
        return minPartialMergeOperands;
    }

    public void setMinPartialMergeOperands(Integer value) {
        this.minPartialMergeOperands = value;
    }

    // Boolean getter that can return null, like the other is-style getters.
    public Boolean isOptimizeFiltersForHits() {
        return optimizeFiltersForHits;
    }

    public void setOptimizeFiltersForHits(Boolean value) {
        this.optimizeFiltersForHits = value;
    }

    // Returns the stored reference; no copy is made.
    public TableFormatConfig getTableFormatConfig() {
        return tableFormatConfig;
    }

    // Stores the reference itself, so later changes to the passed object show through this config.
    public void setTableFormatConfig(TableFormatConfig value) {
        this.tableFormatConfig = value;
    }
}
