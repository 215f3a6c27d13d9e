package dradenix.framework;

import java.awt.Component;
import java.awt.Container;

/**
 * Picks out a component in a window: the order-th one, counted from 0 in preorder from the
 * window itself, that the finder method matches and that is of the fixed class, if any.
 */
public class FinderParameter {
	private FinderMethod method;
	private String value;
	private int order;
	private Class fixedClass;

	/**
	 * @param method null when only fixedClass picks the component
	 * @param fixedClass null when any class is taken
	 */
	FinderParameter(FinderMethod method, String value, int order, Class fixedClass) {
		this.method = method;
		this.value = value;
		this.order = order;
		this.fixedClass = fixedClass;
	}

	public Component find(final Container window) throws ExecuteException {
		class FindWorker extends SwingWorker {
			Component result;
			int count;

			protected void run() {
				find(window);
			}

			void find(Component c) {
				if ((fixedClass == null || fixedClass.isInstance(c)) && (method == null || method.matches(c, value))) {
					if (count++ == order) {
						result = c;
						return;
					}
				}
				if (c instanceof Container) {
					Component[] children = ((Container) c).getComponents();
					for (int i = 0; i < children.length && result == null; i++) {
						find(children[i]);
					}
				}
			}
		}
		FindWorker worker = new FindWorker();
		worker.invokeSimple();
		if (worker.result == null) {
			throw new ExecuteException("Can't find the component. " + this);
		}
		return worker.result;
	}

	public void setUpAttributes(AttributeStrings attributeStrings, ParameterMap defaultParameters) {
		if (method != null) {
			RobotEvent.addAttribute(attributeStrings, defaultParameters, method.toString(), value);
		}
		if (order != 0) {
			RobotEvent.addAttribute(attributeStrings, defaultParameters, "order", Integer.toString(order));
		}
	}

	public String toString() {
		AttributeStrings attributes = new AttributeStrings(true);
		attributes.add("fixedClass", fixedClass == null ? null : fixedClass.getName());
		setUpAttributes(attributes, null);
		return attributes.toString().trim();
	}
}
