package dradenix.framework;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The finder methods, and the window and component parameters built from a robot event's
 * parameters with them. When several finder parameters are given, name goes before label and
 * label before class.
 */
public class FinderMethodSet {
	private List methods = new ArrayList();

	public FinderMethodSet() {
		methods.add(new NameFinderMethod());
		methods.add(new LabelFinderMethod());
		methods.add(new ClassFinderMethod());
	}

	public Iterator iterator() {
		return methods.iterator();
	}

	public WindowParameter createWindowParameter(ParameterMap parameters) {
		return new WindowParameter(parameters.get("window"));
	}

	public FinderParameter createFinderParameter(ParameterMap parameters) throws IllegalArgumentException {
		FinderMethod method = getGivenMethod(parameters);
		if (method == null) {
			throw new IllegalArgumentException("No component is specified. Give one of name, label or class.");
		}
		return new FinderParameter(method, parameters.get(method.toString()), getOrder(parameters), null);
	}

	public FixedClassParameter createFixedClassParameter(ParameterMap parameters) throws IllegalArgumentException {
		FinderMethod method = getGivenMethod(parameters);
		String value = method == null ? null : parameters.get(method.toString());
		return new FixedClassParameter(method, value, getOrder(parameters));
	}

	private FinderMethod getGivenMethod(ParameterMap parameters) {
		for (Iterator i = methods.iterator(); i.hasNext();) {
			FinderMethod method = (FinderMethod) i.next();
			if (parameters.get(method.toString()) != null) {
				return method;
			}
		}
		return null;
	}

	private int getOrder(ParameterMap parameters) {
		String order = parameters.get("order");
		return order == null ? 0 : Integer.parseInt(order);
	}
}
