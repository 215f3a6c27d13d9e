package fusion.event;

import fusion.collect.ReferenceType;
import fusion.collect.WeakArrayList;

/**
 * Listeners held weakly, so a listener that nothing else holds drops out of the list.
 */
public class WeakEventListenerList<T> extends WeakArrayList<T> {
	public WeakEventListenerList() {
		super(ReferenceType.WEAK);
	}
}
