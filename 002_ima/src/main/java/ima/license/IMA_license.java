package ima.license;

import ixrerix.XML_element;
import ixrerix.XML_node;

import java.util.List;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_document_id;
import managed_data.Managed_exception;

/**
 * The program's licence, the managed document /db/ima/License/license.xml of the configuration
 * evvemex/ima/license/1.1/config.xml, with the licence info (name, address, login), the username
 * of the key exchange, the licence key and the rights and suppliers that the licence server sent.
 */
public class IMA_license extends Managed_document
{
	static final Managed_document_id ID = new Managed_document_id("/db/ima/License/license.xml");

	private static IMA_license ima_license;

	public IMA_license(Managed_document_id id)
	{
		super(id);
	}

	/**
	 * @return the program's licence, read from the database on first use, new where none is stored
	 * @throws IllegalStateException where the database cannot be read
	 */
	public static synchronized IMA_license ima_license()
	{
		if (ima_license == null)
		{
			try
			{
				Managed_document stored = Managed_document.existingDocument(ID);
				ima_license = stored != null ? (IMA_license) stored
						: Managed_configuration.config_by_path("evvemex/ima/license/1.1/config.xml").create(ID);
			}
			catch (Managed_exception e)
			{
				throw new IllegalStateException(e);
			}
		}
		return ima_license;
	}

	/**
	 * @return the first node that the XPath selects, null where it selects none
	 */
	public XML_node xpath_node(String xpath)
	{
		List<XML_node> nodes = xpath(xpath);
		return nodes.isEmpty() ? null : nodes.get(0);
	}

	/**
	 * @return the login of the licence info, else the username of the key exchange; "" where
	 *         neither is there
	 */
	public String login()
	{
		String login = xml_root_element().xpath_text("info/Login");
		return login.isEmpty() ? xml_root_element().xpath_text("username") : login;
	}

	/**
	 * @return whether the licence holds the right, a rights/right element of that text as the
	 *         licence server sent it; no right without a licence
	 */
	public boolean has_permission(String right)
	{
		return !xml_root_element().xpath("rights/right[. = '" + right + "']").isEmpty();
	}

	public boolean has_investment_permission()
	{
		return has_permission("investment");
	}

	public boolean has_insurance_permission()
	{
		return has_permission("insurance");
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
		(element != null ? element : parent.append_element(name)).setText(value);
	}

	/**
	 * Makes no broker document of the licence: the brokers' configuration
	 * (evvemex/ima/broker/1.1/config.xml) names no fields that the licence info would fill.
	 */
	public void emplace_broker_for_license()
	{
	}

	@Override
	public IMA_license model_document()
	{
		return this;
	}

	/**
	 * Removes the licence from the database; the next ima_license() is a new one.
	 */
	public void remove(File_line file_line) throws Managed_exception
	{
		synchronized (IMA_license.class)
		{
			Managed_document.remove(id(), file_line);
			if (ima_license == this)
				ima_license = null;
		}
	}
}
