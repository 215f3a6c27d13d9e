package dradenix.definition;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The DradeNix definition: the finder methods that may be used, and the robot events with their
 * parameters. It is read from XML: a definition element holding finderMethod elements (by name)
 * and robotEvent elements (name, class) holding parameter elements (name, type, baseNumber).
 */
public class DradeNixDefinition {
	/** The definition shipped with DradeNix. */
	private static final String DEFAULT_DEFINITION = "/dradenix/definition/definition.xml";

	private Map finderMethods = new LinkedHashMap();
	private Map robotEvents = new LinkedHashMap();

	public DradeNixDefinition(InputStream in) throws IOException {
		Element root;
		try {
			root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
		} catch (IOException x) {
			throw x;
		} catch (Exception x) {
			throw new IOException(x.getMessage(), x);
		}
		NodeList list = root.getElementsByTagName("finderMethod");
		for (int i = 0; i < list.getLength(); i++) {
			Element e = (Element) list.item(i);
			finderMethods.put(e.getAttribute("name"), e);
		}
		list = root.getElementsByTagName("robotEvent");
		for (int i = 0; i < list.getLength(); i++) {
			RobotEventElement e = new RobotEventElement((Element) list.item(i));
			robotEvents.put(e.getName(), e);
		}
	}

	/** Reads DEFAULT_DEFINITION. */
	public static DradeNixDefinition getDefault() throws IOException {
		InputStream in = DradeNixDefinition.class.getResourceAsStream(DEFAULT_DEFINITION);
		try {
			return new DradeNixDefinition(in);
		} finally {
			in.close();
		}
	}

	/** @return the finderMethod element, or null when the finder method is not defined */
	public Element getFinderMethodElement(String name) {
		return (Element) finderMethods.get(name);
	}

	/** @return the robot event's definition, or null when it is not defined */
	public RobotEventElement getRobotEventElement(String name) {
		return (RobotEventElement) robotEvents.get(name);
	}

	public Iterator getRobotEventElements() {
		return new ArrayList(robotEvents.values()).iterator();
	}
}
