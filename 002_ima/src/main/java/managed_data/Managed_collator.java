/*
 * Makes the ordering of Managed_sorting usable as a java.text Collator; compare delegates to its
 * compare_string.
 */
package managed_data;

import java.text.CollationKey;
import java.text.Collator;

public class Managed_collator extends Collator {

    private final Managed_sorting<String> sorting = new Managed_sorting<>();

    @Override
    public int compare(String o1, String o2) {
        return sorting.compare_string(o1, o2);
    }

    @Override
    public CollationKey getCollationKey(String source) {
        return null;
    }

    @Override
    public int hashCode() {
        return 0;
    }
    
}
