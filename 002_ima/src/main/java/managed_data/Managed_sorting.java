package managed_data;

import fad.collection.Sorting;
import fad.swingXt.binding.data.SortDescriptor;

import java.util.Comparator;

/**
 * Orders managed data by its text in German collation (case and accents count only where the
 * letters are equal); with a sort descriptor, documents by the texts of its fields in turn.
 */
public class Managed_sorting<T> implements Comparator<T> {

	private final SortDescriptor sort_descriptor;

	public Managed_sorting() {
		this(null);
	}

	public Managed_sorting(SortDescriptor sort_descriptor) {
		this.sort_descriptor = sort_descriptor;
	}

	@Override
	public int compare(T o1, T o2) {
		if (sort_descriptor == null || !(o1 instanceof Managed_document) || !(o2 instanceof Managed_document))
			return compare_string(String.valueOf(o1), String.valueOf(o2));
		for (String key : sort_descriptor.keys()) {
			int order = compare_string((String) ((Managed_document) o1).get(key, true), (String) ((Managed_document) o2).get(key, true));
			if (order != 0)
				return sort_descriptor.ascending() ? order : -order;
		}
		return 0;
	}

	public int compare_string(String s1, String s2) {
		return Sorting.LEXICAL_COMPARATOR.compare(s1, s2);
	}
}
