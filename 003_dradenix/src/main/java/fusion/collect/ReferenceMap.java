package fusion.collect;

/**
 * A map holding keys and values by hard (0), soft (1) or weak (2) references; entries whose key
 * or value is collected disappear.
 */
@SuppressWarnings("rawtypes")
public class ReferenceMap extends org.apache.commons.collections.map.ReferenceMap {
	private static final long serialVersionUID = 1L;

	public ReferenceMap(int keyType, int valueType, int capacity, float loadFactor) {
		super(keyType, valueType, capacity, loadFactor);
	}
}
