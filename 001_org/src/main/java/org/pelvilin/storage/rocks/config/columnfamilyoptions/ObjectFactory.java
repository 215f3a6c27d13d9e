/*
 * Tells JAXB how to create objects for the column family options XML namespace: four configuration
 * classes, plus a global element declaration for each simple setting. When JAXB meets an element
 * such as writeBufferSize, it finds the matching @XmlElementDecl method. The result is a
 * JAXBElement that pairs the parsed value with the element's QName, and marshalling reverses this.
 * Each method's annotation name must equal the local part of its static QName constant, and both
 * must use the package namespace. The factory has no instance fields, so one instance can serve
 * any number of parses.
 */
package org.pelvilin.storage.rocks.config.columnfamilyoptions;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {
    private final static QName _OptimizeForPointLookup_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "optimizeForPointLookup");
    private final static QName _OptimizeLevelStyleCompaction_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "optimizeLevelStyleCompaction");
    private final static QName _OptimizeUniversalStyleCompaction_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "optimizeUniversalStyleCompaction");
    private final static QName _WriteBufferSize_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "writeBufferSize");
    private final static QName _MinWriteBufferNumberToMerge_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "minWriteBufferNumberToMerge");
    private final static QName _UseFixedLengthPrefixExtractor_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "useFixedLengthPrefixExtractor");
    private final static QName _UseCappedPrefixExtractor_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "useCappedPrefixExtractor");
    private final static QName _CompressionType_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "compressionType");
    private final static QName _CompressionPerLevel_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "compressionPerLevel");
    private final static QName _BottommostCompressionType_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "bottommostCompressionType");
    private final static QName _NumLevels_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "numLevels");
    private final static QName _LevelZeroFileNumCompactionTrigger_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "levelZeroFileNumCompactionTrigger");
    private final static QName _LevelZeroSlowdownWritesTrigger_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "levelZeroSlowdownWritesTrigger");
    private final static QName _LevelZeroStopWritesTrigger_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "levelZeroStopWritesTrigger");
    private final static QName _MaxMemCompactionLevel_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxMemCompactionLevel");
    private final static QName _TargetFileSizeBase_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "targetFileSizeBase");
    private final static QName _TargetFileSizeMultiplier_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "targetFileSizeMultiplier");
    private final static QName _MaxBytesForLevelBase_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxBytesForLevelBase");
    private final static QName _LevelCompactionDynamicLevelBytes_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "levelCompactionDynamicLevelBytes");
    private final static QName _MaxBytesForLevelMultiplier_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxBytesForLevelMultiplier");
    private final static QName _ExpandedCompactionFactor_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "expandedCompactionFactor");
    private final static QName _SourceCompactionFactor_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "sourceCompactionFactor");
    private final static QName _MaxGrandparentOverlapFactor_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxGrandparentOverlapFactor");
    private final static QName _SoftRateLimit_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "softRateLimit");
    private final static QName _HardRateLimit_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "hardRateLimit");
    private final static QName _RateLimitDelayMaxMilliseconds_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "rateLimitDelayMaxMilliseconds");
    private final static QName _ArenaBlockSize_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "arenaBlockSize");
    private final static QName _DisableAutoCompactions_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "disableAutoCompactions");
    private final static QName _PurgeRedundantKvsWhileFlush_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "purgeRedundantKvsWhileFlush");
    private final static QName _CompactionStyle_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "compactionStyle");
    private final static QName _MaxTableFilesSizeFIFO_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxTableFilesSizeFIFO");
    private final static QName _VerifyChecksumsInCompaction_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "verifyChecksumsInCompaction");
    private final static QName _FilterDeletes_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "filterDeletes");
    private final static QName _MaxSequentialSkipInIterations_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxSequentialSkipInIterations");
    private final static QName _InplaceUpdateSupport_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "inplaceUpdateSupport");
    private final static QName _InplaceUpdateNumLocks_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "inplaceUpdateNumLocks");
    private final static QName _MemtablePrefixBloomSizeRatio_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "memtablePrefixBloomSizeRatio");
    private final static QName _BloomLocality_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "bloomLocality");
    private final static QName _MaxSuccessiveMerges_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxSuccessiveMerges");
    private final static QName _MinPartialMergeOperands_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "minPartialMergeOperands");
    private final static QName _OptimizeFiltersForHits_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "optimizeFiltersForHits");
    /**
     * plainTableConfig is declared here as a global element and also exists as a field of
     * TableFormatConfig; both hold plain Object values.
     */
    private final static QName _PlainTableConfig_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "plainTableConfig");
    private final static QName _MaxWriteBufferNumber_QNAME = new QName("http://evolvedbinary.com/ns/granite/config/column_family_options", "maxWriteBufferNumber");

    /**
     * JAXB calls this to instantiate ColumnFamilyOptionsConfig while unmarshalling. Each call
     * returns a new empty object that is filled from the parsed XML, so separate parses get
     * separate instances.
     */
    public ColumnFamilyOptionsConfig createColumnFamilyOptionsConfig() {
        return new ColumnFamilyOptionsConfig();
    }

    /**
     * Returns a new CompressionPerLevels, the same starting state JAXB uses before it fills one
     * from a document.
     */
    public CompressionPerLevels createCompressionPerLevels() {
        return new CompressionPerLevels();
    }

    /**
     * A new TableFormatConfig has both fields null, so a child element missing from the XML leaves
     * the matching field null.
     */
    public TableFormatConfig createTableFormatConfig() {
        return new TableFormatConfig();
    }

    /**
     * Used by JAXB for the blockBasedTableConfig field of TableFormatConfig, and usable for
     * building that object in code.
     */
    public BlockBasedTableConfig createBlockBasedTableConfig() {
        return new BlockBasedTableConfig();
    }

    /**
     * Each declaration method follows one pattern. The annotation registers a global element, and
     * the body wraps the given value with that element's QName and its declared Java type. The
     * null scope makes JAXBElement use its global scope.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "optimizeForPointLookup")
    public JAXBElement<Long> createOptimizeForPointLookup(Long value) {
        // Example: marshalling createOptimizeForPointLookup(64L) writes an optimizeForPointLookup
        // element with text 64. A null value is not refused here, since JAXBElement only rejects a
        // null name or declared type.
        return new JAXBElement<>(_OptimizeForPointLookup_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "optimizeLevelStyleCompaction")
    public JAXBElement<Long> createOptimizeLevelStyleCompaction(Long value) {
        return new JAXBElement<>(_OptimizeLevelStyleCompaction_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "optimizeUniversalStyleCompaction")
    public JAXBElement<Long> createOptimizeUniversalStyleCompaction(Long value) {
        return new JAXBElement<>(_OptimizeUniversalStyleCompaction_QNAME, Long.class, null, value);
    }

    /**
     * Text such as 67108864 unmarshals to a JAXBElement whose getValue() is 67108864L and whose
     * getName() is this QName. Callers tell same-typed settings apart by that name.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "writeBufferSize")
    public JAXBElement<Long> createWriteBufferSize(Long value) {
        return new JAXBElement<>(_WriteBufferSize_QNAME, Long.class, null, value);
    }

    /**
     * Integer declarations like this one hold at most 2147483647, while Long ones reach
     * 9223372036854775807. A value of 3000000000 fits writeBufferSize but not
     * minWriteBufferNumberToMerge, so each element's Java type sets its legal range.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "minWriteBufferNumberToMerge")
    public JAXBElement<Integer> createMinWriteBufferNumberToMerge(Integer value) {
        return new JAXBElement<>(_MinWriteBufferNumberToMerge_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "useFixedLengthPrefixExtractor")
    public JAXBElement<Integer> createUseFixedLengthPrefixExtractor(Integer value) {
        return new JAXBElement<>(_UseFixedLengthPrefixExtractor_QNAME, Integer.class, null, value);
    }

    /**
     * The fixed-length and capped prefix extractor settings share the Integer type, so only the
     * QName separates them. Swapping the constants would make each method emit the other's element
     * name.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "useCappedPrefixExtractor")
    public JAXBElement<Integer> createUseCappedPrefixExtractor(Integer value) {
        return new JAXBElement<>(_UseCappedPrefixExtractor_QNAME, Integer.class, null, value);
    }

    /**
     * Enum-typed declarations use CompressionType.class as declared type, so the element text is
     * converted through that type's own JAXB mapping rather than by this factory.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "compressionType")
    public JAXBElement<CompressionType> createCompressionType(CompressionType value) {
        return new JAXBElement<>(_CompressionType_QNAME, CompressionType.class, null, value);
    }

    /**
     * compressionPerLevel reuses CompressionType instead of a type of its own. A per-level entry
     * and the overall compressionType therefore carry the same kind of value and differ only in
     * element name.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "compressionPerLevel")
    public JAXBElement<CompressionType> createCompressionPerLevel(CompressionType value) {
        return new JAXBElement<>(_CompressionPerLevel_QNAME, CompressionType.class, null, value);
    }

    /**
     * bottommostCompressionType is a third element of the same type. Code reading these elements
     * must check getName(), because getDeclaredType() is CompressionType.class for all three.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "bottommostCompressionType")
    public JAXBElement<CompressionType> createBottommostCompressionType(CompressionType value) {
        return new JAXBElement<>(_BottommostCompressionType_QNAME, CompressionType.class, null, value);
    }

    /**
     * numLevels and the level-zero trigger elements are plain Integer values. The factory applies
     * no bounds, so zero or negative counts pass through unchanged to whatever consumes the
     * configuration.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "numLevels")
    public JAXBElement<Integer> createNumLevels(Integer value) {
        return new JAXBElement<>(_NumLevels_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "levelZeroFileNumCompactionTrigger")
    public JAXBElement<Integer> createLevelZeroFileNumCompactionTrigger(Integer value) {
        return new JAXBElement<>(_LevelZeroFileNumCompactionTrigger_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "levelZeroSlowdownWritesTrigger")
    public JAXBElement<Integer> createLevelZeroSlowdownWritesTrigger(Integer value) {
        return new JAXBElement<>(_LevelZeroSlowdownWritesTrigger_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "levelZeroStopWritesTrigger")
    public JAXBElement<Integer> createLevelZeroStopWritesTrigger(Integer value) {
        return new JAXBElement<>(_LevelZeroStopWritesTrigger_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxMemCompactionLevel")
    public JAXBElement<Integer> createMaxMemCompactionLevel(Integer value) {
        return new JAXBElement<>(_MaxMemCompactionLevel_QNAME, Integer.class, null, value);
    }

    /**
     * targetFileSizeBase is a Long, but targetFileSizeMultiplier below is an Integer. The
     * multiplier must therefore fit in 32 bits, while the base may exceed that.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "targetFileSizeBase")
    public JAXBElement<Long> createTargetFileSizeBase(Long value) {
        return new JAXBElement<>(_TargetFileSizeBase_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "targetFileSizeMultiplier")
    public JAXBElement<Integer> createTargetFileSizeMultiplier(Integer value) {
        return new JAXBElement<>(_TargetFileSizeMultiplier_QNAME, Integer.class, null, value);
    }

    /**
     * Long base, Integer multiplier: the same split as the target file size pair above.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxBytesForLevelBase")
    public JAXBElement<Long> createMaxBytesForLevelBase(Long value) {
        return new JAXBElement<>(_MaxBytesForLevelBase_QNAME, Long.class, null, value);
    }

    /**
     * Boolean declarations map to xs:boolean, so the element text may be true, false, 1 or 0. For
     * example, levelCompactionDynamicLevelBytes with text 1 unmarshals to Boolean.TRUE.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "levelCompactionDynamicLevelBytes")
    public JAXBElement<Boolean> createLevelCompactionDynamicLevelBytes(Boolean value) {
        return new JAXBElement<>(_LevelCompactionDynamicLevelBytes_QNAME, Boolean.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxBytesForLevelMultiplier")
    public JAXBElement<Integer> createMaxBytesForLevelMultiplier(Integer value) {
        return new JAXBElement<>(_MaxBytesForLevelMultiplier_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "expandedCompactionFactor")
    public JAXBElement<Integer> createExpandedCompactionFactor(Integer value) {
        return new JAXBElement<>(_ExpandedCompactionFactor_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "sourceCompactionFactor")
    public JAXBElement<Integer> createSourceCompactionFactor(Integer value) {
        return new JAXBElement<>(_SourceCompactionFactor_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxGrandparentOverlapFactor")
    public JAXBElement<Integer> createMaxGrandparentOverlapFactor(Integer value) {
        return new JAXBElement<>(_MaxGrandparentOverlapFactor_QNAME, Integer.class, null, value);
    }

    /**
     * Double declarations map to xs:double, whose lexical space also allows INF, -INF and NaN. A
     * soft or hard rate limit read from XML may therefore be non-finite unless the consumer checks
     * it.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "softRateLimit")
    public JAXBElement<Double> createSoftRateLimit(Double value) {
        return new JAXBElement<>(_SoftRateLimit_QNAME, Double.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "hardRateLimit")
    public JAXBElement<Double> createHardRateLimit(Double value) {
        return new JAXBElement<>(_HardRateLimit_QNAME, Double.class, null, value);
    }

    /**
     * The value is passed through as an Integer with no unit conversion here, so 1000 in the XML
     * stays 1000.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "rateLimitDelayMaxMilliseconds")
    public JAXBElement<Integer> createRateLimitDelayMaxMilliseconds(Integer value) {
        return new JAXBElement<>(_RateLimitDelayMaxMilliseconds_QNAME, Integer.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "arenaBlockSize")
    public JAXBElement<Long> createArenaBlockSize(Long value) {
        return new JAXBElement<>(_ArenaBlockSize_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "disableAutoCompactions")
    public JAXBElement<Boolean> createDisableAutoCompactions(Boolean value) {
        return new JAXBElement<>(_DisableAutoCompactions_QNAME, Boolean.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "purgeRedundantKvsWhileFlush")
    public JAXBElement<Boolean> createPurgeRedundantKvsWhileFlush(Boolean value) {
        return new JAXBElement<>(_PurgeRedundantKvsWhileFlush_QNAME, Boolean.class, null, value);
    }

    /**
     * compactionStyle is the only declaration using CompactionStyleType. Its text is converted by
     * that type's own JAXB mapping, not by this factory.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "compactionStyle")
    public JAXBElement<CompactionStyleType> createCompactionStyle(CompactionStyleType value) {
        return new JAXBElement<>(_CompactionStyle_QNAME, CompactionStyleType.class, null, value);
    }

    /**
     * FIFO is upper-case in both the annotation name and the QName. Element names are
     * case-sensitive, so XML written as maxTableFilesSizeFifo would not match this declaration.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxTableFilesSizeFIFO")
    public JAXBElement<Long> createMaxTableFilesSizeFIFO(Long value) {
        return new JAXBElement<>(_MaxTableFilesSizeFIFO_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "verifyChecksumsInCompaction")
    public JAXBElement<Boolean> createVerifyChecksumsInCompaction(Boolean value) {
        return new JAXBElement<>(_VerifyChecksumsInCompaction_QNAME, Boolean.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "filterDeletes")
    public JAXBElement<Boolean> createFilterDeletes(Boolean value) {
        return new JAXBElement<>(_FilterDeletes_QNAME, Boolean.class, null, value);
    }

    /**
     * This count is Long-typed, so values above 2147483647 can be represented, unlike the
     * Integer-typed counts.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxSequentialSkipInIterations")
    public JAXBElement<Long> createMaxSequentialSkipInIterations(Long value) {
        return new JAXBElement<>(_MaxSequentialSkipInIterations_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "inplaceUpdateSupport")
    public JAXBElement<Boolean> createInplaceUpdateSupport(Boolean value) {
        return new JAXBElement<>(_InplaceUpdateSupport_QNAME, Boolean.class, null, value);
    }

    /**
     * inplaceUpdateNumLocks is Long, while inplaceUpdateSupport above is Boolean. They are
     * independent elements, and nothing here requires one when the other is present.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "inplaceUpdateNumLocks")
    public JAXBElement<Long> createInplaceUpdateNumLocks(Long value) {
        return new JAXBElement<>(_InplaceUpdateNumLocks_QNAME, Long.class, null, value);
    }

    /**
     * A Double, so fractional text such as 0.1 is kept as a fraction; the Integer and Long
     * elements cannot hold such a value.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "memtablePrefixBloomSizeRatio")
    public JAXBElement<Double> createMemtablePrefixBloomSizeRatio(Double value) {
        return new JAXBElement<>(_MemtablePrefixBloomSizeRatio_QNAME, Double.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "bloomLocality")
    public JAXBElement<Integer> createBloomLocality(Integer value) {
        return new JAXBElement<>(_BloomLocality_QNAME, Integer.class, null, value);
    }

    /**
     * maxSuccessiveMerges is Long, while minPartialMergeOperands below is Integer, so the two
     * merge settings have different ranges.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxSuccessiveMerges")
    public JAXBElement<Long> createMaxSuccessiveMerges(Long value) {
        return new JAXBElement<>(_MaxSuccessiveMerges_QNAME, Long.class, null, value);
    }

    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "minPartialMergeOperands")
    public JAXBElement<Integer> createMinPartialMergeOperands(Integer value) {
        return new JAXBElement<>(_MinPartialMergeOperands_QNAME, Integer.class, null, value);
    }

    /**
     * Like the other Boolean elements, this holds null rather than false when built with a null
     * argument. getValue() then returns null, and unboxing that throws NullPointerException.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "optimizeFiltersForHits")
    public JAXBElement<Boolean> createOptimizeFiltersForHits(Boolean value) {
        return new JAXBElement<>(_OptimizeFiltersForHits_QNAME, Boolean.class, null, value);
    }

    /**
     * The Object type maps to xs:anyType, so this declaration imposes no specific class on the
     * element's content.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "plainTableConfig")
    public JAXBElement<Object> createPlainTableConfig(Object value) {
        // Because Object.class is the declared type, marshalling a value of a more specific class
        // may add an xsi:type attribute so the concrete type can be read back.
        return new JAXBElement<>(_PlainTableConfig_QNAME, Object.class, null, value);
    }

    /**
     * This last declaration pairs with the last QName constant. A new element needs both a
     * constant and a method built the same way, with matching names.
     */
    @XmlElementDecl(namespace = "http://evolvedbinary.com/ns/granite/config/column_family_options", name = "maxWriteBufferNumber")
    public JAXBElement<Integer> createMaxWriteBufferNumber(Integer value) {
        return new JAXBElement<>(_MaxWriteBufferNumber_QNAME, Integer.class, null, value);
    }

}
