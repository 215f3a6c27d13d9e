import ima.server.HTTP_response;
import ima.server.PHP_java_bridge_request;

import invers.app.Server_main;

import java.util.HashMap;
import java.util.Map;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_document_id;

import php.java.bridge.ISession;

/**
 * Does the part of the PHP page (the host, which is not here): starts the server mode, stores the
 * class and the product that the offer names, with the product name given, then asks for the offer
 * through the bridge request with a session and prints the status and the HTML.
 */
public class PHP_bridge_page
{
	public static void main(String[] args) throws Exception
	{
		Server_main.main(new String[0]);
		store("evvemex/ima/class/1.1/config.xml", "/db/ima/Class/Wohngebaeude.xml", "Wohngebäude");
		store("evvemex/ima/product/1.1/config.xml", "/db/ima/Product/sovag/wgv/wohngebaeude.xml", args[0]);

		Map<Object, Object> values = new HashMap<>();
		ISession session = new ISession()
		{
			public void put(Object key, Object value)
			{
				values.put(key, value);
			}

			public Object get(Object key)
			{
				return values.get(key);
			}
		};
		HTTP_response response = PHP_java_bridge_request.request("text/html", "/offer", "GET", "", session);
		System.out.println(response.status());
		System.out.println(response.body());
	}

	private static void store(String config, String id, String name) throws Exception
	{
		Managed_document document = Managed_configuration.config_by_path(config).create(new Managed_document_id(id));
		document.set_value("/*/Name", name);
		document.store(File_line.file_line("PHP_bridge_page"));
	}
}
