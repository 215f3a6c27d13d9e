package dradenix.framework;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import dradenix.editor.DefaultParameterMapUtil;

/**
 * A scenario document: default attributes, and named scenarios in order, each with its own
 * default attributes, test setting and contents.
 *
 * <p>Its XML is a document element with the default attributes, holding one scenario element per
 * scenario; a scenario element holds the testSetting elements of its test setting, then one
 * element per content, named after the robot event. An attribute left out of an event element
 * takes the scenario's default, then the document's.
 */
public class Scenario {
	private Map documentAttributes = new LinkedHashMap();
	/** scenario name to its Entry, in document order */
	private Map scenarios = new LinkedHashMap();

	private static class Entry {
		Map attributes = new LinkedHashMap();
		TestSetting testSetting = new TestSetting();
		List contents = new ArrayList();
	}

	public Iterator getScenarioNames() {
		return new ArrayList(scenarios.keySet()).iterator();
	}

	public boolean hasScenario(String scenarioName) {
		return scenarios.containsKey(scenarioName);
	}

	/** Adds an empty scenario at the end; a name already there is left as it is. */
	public void addScenario(String scenarioName) {
		if (!scenarios.containsKey(scenarioName)) {
			scenarios.put(scenarioName, new Entry());
		}
	}

	public void removeScenario(String scenarioName) {
		scenarios.remove(scenarioName);
	}

	/** Renames the scenario in place, keeping its position. */
	public void renameScenario(String scenarioName, String newName) throws IllegalArgumentException {
		getEntry(scenarioName);
		if (scenarios.containsKey(newName)) {
			throw new IllegalArgumentException("The scenario already exists. scenario name=" + newName);
		}
		Map renamed = new LinkedHashMap();
		for (Iterator i = scenarios.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			renamed.put(scenarioName.equals(e.getKey()) ? newName : e.getKey(), e.getValue());
		}
		scenarios = renamed;
	}

	private Entry getEntry(String scenarioName) throws IllegalArgumentException {
		Entry entry = (Entry) scenarios.get(scenarioName);
		if (entry == null) {
			throw new IllegalArgumentException("Unknown scenario. scenario name=" + scenarioName);
		}
		return entry;
	}

	public TestSetting getTestSetting(String scenarioName) throws IllegalArgumentException {
		return getEntry(scenarioName).testSetting;
	}

	/** Sets a default test-setting value, adding the scenario when there is none of that name. */
	public void setTestSetting(String scenarioName, String key, String value) {
		addScenario(scenarioName);
		getTestSetting(scenarioName).setString(key, value);
	}

	public void setTestSetting(String scenarioName, String key, int value) {
		setTestSetting(scenarioName, key, Integer.toString(value));
	}

	/** @return the scenario's contents at the time of the call */
	public Iterator getRobotEvents(String scenarioName) throws IllegalArgumentException {
		return new ArrayList(getEntry(scenarioName).contents).iterator();
	}

	/** @return the scenario's own list of contents, for editing */
	public List getContentList(String scenarioName) throws IllegalArgumentException {
		return getEntry(scenarioName).contents;
	}

	/** @return the number of contents, 0 for a scenario that does not exist */
	public int getNumberOfContents(String scenarioName) {
		Entry entry = (Entry) scenarios.get(scenarioName);
		return entry == null ? 0 : entry.contents.size();
	}

	public Iterator getDocumentDefaultAttributeKeys() {
		return new ArrayList(documentAttributes.keySet()).iterator();
	}

	public String getDocumentDefaultAttribute(String key) {
		return (String) documentAttributes.get(key);
	}

	public Iterator getScenarioDefaultAttributeKeys(String scenarioName) throws IllegalArgumentException {
		return new ArrayList(getEntry(scenarioName).attributes.keySet()).iterator();
	}

	public String getScenarioDefaultAttribute(String scenarioName, String key) throws IllegalArgumentException {
		return (String) getEntry(scenarioName).attributes.get(key);
	}

	public void save(File file) throws IOException {
		String sep = System.getProperty("line.separator");
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(sep);
		buf.append("<document").append(toAttributes(documentAttributes, null)).append(">").append(sep);
		for (Iterator i = scenarios.keySet().iterator(); i.hasNext();) {
			String name = (String) i.next();
			Entry entry = getEntry(name);
			buf.append("<scenario").append(toAttributes(entry.attributes, name)).append(">").append(sep);
			buf.append(entry.testSetting.getXMLBody("\t", sep));
			ParameterMap defaults = DefaultParameterMapUtil.getDefaultParameterMap(this, name);
			for (Iterator c = entry.contents.iterator(); c.hasNext();) {
				buf.append(((ScenarioContent) c.next()).getXMLContents(defaults, "\t")).append(sep);
			}
			buf.append("</scenario>").append(sep);
		}
		buf.append("</document>").append(sep);
		Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
		try {
			out.write(buf.toString());
		} finally {
			out.close();
		}
	}

	private static AttributeStrings toAttributes(Map attributes, String name) {
		AttributeStrings result = new AttributeStrings(true);
		result.add("name", name);
		for (Iterator i = attributes.entrySet().iterator(); i.hasNext();) {
			Map.Entry e = (Map.Entry) i.next();
			result.add((String) e.getKey(), (String) e.getValue());
		}
		return result;
	}

	/**
	 * Reads a scenario document; the robot events are built by the factory.
	 * @throws IOException also when the XML is malformed or an event can't be built
	 */
	public static Scenario load(InputStream in, RobotEventFactory factory, FinderMethodSet finderMethodSet) throws IOException {
		Document document;
		try {
			document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
		} catch (IOException x) {
			throw x;
		} catch (Exception x) {
			throw new IOException(x.getMessage(), x);
		}
		Scenario result = new Scenario();
		Element root = document.getDocumentElement();
		putAttributes(root, result.documentAttributes);
		for (Iterator i = getChildElements(root, "scenario").iterator(); i.hasNext();) {
			Element scenarioElement = (Element) i.next();
			String name = scenarioElement.getAttribute("name");
			result.addScenario(name);
			Entry entry = result.getEntry(name);
			putAttributes(scenarioElement, entry.attributes);
			entry.attributes.remove("name");
			final ParameterMap defaults = DefaultParameterMapUtil.getDefaultParameterMap(result, name);
			for (Iterator c = getChildElements(scenarioElement, null).iterator(); c.hasNext();) {
				final Element e = (Element) c.next();
				if ("testSetting".equals(e.getTagName())) {
					Locale locale = e.hasAttribute("locale") ? TestSetting.toLocale(e.getAttribute("locale")) : null;
					for (Iterator p = getChildElements(e, "property").iterator(); p.hasNext();) {
						Element property = (Element) p.next();
						entry.testSetting.setString(property.getAttribute("key"), property.getAttribute("value"), locale);
					}
					continue;
				}
				ParameterMap parameters = new ParameterMap() {
					public String get(String key) {
						return e.hasAttribute(key) ? e.getAttribute(key) : defaults.get(key);
					}
				};
				try {
					entry.contents.add(factory.newInstance(e.getTagName(), finderMethodSet, parameters, entry.testSetting));
				} catch (RobotEventFactory.FactoryException x) {
					throw new IOException("Scenario " + name + ": " + x.getMessage(), x);
				}
			}
		}
		return result;
	}

	private static void putAttributes(Element element, Map attributes) {
		NamedNodeMap map = element.getAttributes();
		for (int i = 0; i < map.getLength(); i++) {
			attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
		}
	}

	/** @param tagName null for every child element */
	private static List getChildElements(Element parent, String tagName) {
		List result = new ArrayList();
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child instanceof Element && (tagName == null || tagName.equals(((Element) child).getTagName()))) {
				result.add(child);
			}
		}
		return result;
	}
}
