package ima.license;

import fad.app.impl.Application;

import ixrerix.XML_element;
import ixrerix.XML_node;
import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import managed_data.File_line;

/**
 * INTERIM (issue 16) until the managed documents bring the licence document: the program's
 * licence, a &lt;License&gt; document kept in &lt;LocalAppData&gt;/license.xml, with the licence
 * info (name, address, login), the username of the key exchange, the licence key and the rights
 * and suppliers that the licence server sent.
 */
public class IMA_license
{
	private static IMA_license ima_license;

	private XmlDocument document;
	private boolean changed;

	private IMA_license(XmlDocument document)
	{
		this.document = document;
	}

	/**
	 * @return the program's licence, read from its file on first use, empty where there is none
	 */
	public static synchronized IMA_license ima_license() throws IOException
	{
		if (ima_license == null)
		{
			File file = file();
			ima_license = new IMA_license(file.isFile() ? Xml.load(Xml.xml_input_source(file), Xml.DocumentType.JAXP_TREE)
					: Xml.create("License", Xml.DocumentType.JAXP_TREE));
		}
		return ima_license;
	}

	private static File file()
	{
		return new File(Application.app_advisor().getUserData().getLocalAppData(), "license.xml");
	}

	public XML_element xml_root_element()
	{
		return document.getRootElement();
	}

	public XML_node xpath_node(String xpath)
	{
		return xml_root_element().xpath_node(xpath);
	}

	/**
	 * @return the login of the licence info, else the username of the key exchange; "" where
	 *         neither is there
	 */
	public String login()
	{
		String login = document.xpath_text("/License/info/Login");
		return login.isEmpty() ? document.xpath_text("/License/username") : login;
	}

	public void username(String username)
	{
		set_text(xml_root_element(), "username", username);
	}

	public void license_key(String license_key)
	{
		set_text(xml_root_element(), "license_key", license_key);
	}

	public void setLicenseInfo(String name, String value)
	{
		XML_element info = xml_root_element().xpath_elem("info");
		set_text(info != null ? info : xml_root_element().append_element("info"), name, value);
	}

	private static void set_text(XML_element parent, String name, String value)
	{
		XML_element element = parent.xpath_elem(name);
		if (element == null)
			element = parent.append_element(name);
		element.setText(value);
	}

	/**
	 * The licence has no stylesheet of its own yet: transforming leaves it as it is.
	 */
	public void transform()
	{
	}

	public void transform_enabled(boolean enabled)
	{
	}

	public void setChanged()
	{
		changed = true;
	}

	/**
	 * Writes the licence to its file, where it changed.
	 */
	public void store(File_line file_line) throws IOException
	{
		if (!changed)
			return;
		File file = file();
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), xml_root_element().serialize().getBytes(StandardCharsets.UTF_8));
		changed = false;
	}

	/**
	 * The broker of the licence is kept with the managed documents, which are not here yet.
	 */
	public void emplace_broker_for_license()
	{
	}

	/**
	 * @return the document of the licence: the licence itself
	 */
	public IMA_license model_document()
	{
		return this;
	}

	/**
	 * Deletes the licence's file and empties it.
	 */
	public void remove(File_line file_line) throws IOException
	{
		Files.deleteIfExists(file().toPath());
		document = Xml.create("License", Xml.DocumentType.JAXP_TREE);
		changed = false;
	}
}
