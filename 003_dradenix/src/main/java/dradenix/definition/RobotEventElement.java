package dradenix.definition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The definition of one robot event: its name, the class whose static getFactory() builds it,
 * and its case, the parameters it takes.
 */
public class RobotEventElement {
	private String name;
	private String factoryClassName;
	private Case robotEventCase;

	RobotEventElement(Element element) {
		name = element.getAttribute("name");
		factoryClassName = element.getAttribute("class");
		List parameters = new ArrayList();
		NodeList list = element.getElementsByTagName("parameter");
		for (int i = 0; i < list.getLength(); i++) {
			Element p = (Element) list.item(i);
			String type = p.hasAttribute("type") ? p.getAttribute("type") : Parameter.TEXT;
			int baseNumber = p.hasAttribute("baseNumber") ? Integer.parseInt(p.getAttribute("baseNumber")) : 0;
			parameters.add(new Parameter(p.getAttribute("name"), type, baseNumber));
		}
		robotEventCase = new Case(parameters);
	}

	public String getName() {
		return name;
	}

	public String getFactoryClassName() {
		return factoryClassName;
	}

	public Case getCase() {
		return robotEventCase;
	}

	/**
	 * The parameters a robot event can be given, in the order they are shown.
	 */
	public static class Case {
		private List parameters;

		public Case(List parameters) {
			this.parameters = parameters;
		}

		/** @return the Parameter objects */
		public Iterator getParameters() {
			return parameters.iterator();
		}
	}
}
