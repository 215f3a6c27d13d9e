package dradenix.framework;

/**
 * The component parameters of an event whose component class is fixed by the event itself, such
 * as a JTable for a table event. The finder method, if given, narrows the choice further.
 */
public class FixedClassParameter {
	private FinderMethod method;
	private String value;
	private int order;

	FixedClassParameter(FinderMethod method, String value, int order) {
		this.method = method;
		this.value = value;
		this.order = order;
	}

	public FinderParameter createFinderParameter(Class fixedClass) {
		return new FinderParameter(method, value, order, fixedClass);
	}
}
