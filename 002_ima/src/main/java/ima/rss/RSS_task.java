package ima.rss;

import fad.app.error.Error_support;
import fad.collection.Sets;
import fad.swingXt.task.Task_base;

import ixrerix.XML_element;
import ixrerix.Xml;
import ixrerix.XmlDocument;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import managed_data.File_line;
import managed_data.Managed_configuration;
import managed_data.Managed_document;
import managed_data.Managed_exception;
import managed_data.Managed_fetch_request;

/**
 * The work of the RSS action ("cmd_rss") on the news feeds, each a document of the configuration
 * evvemex/ima/config/rss/1.1/config.xml (RSSFeed: URL, Name, Description, Subscribed) that keeps
 * the news read from its RSS 2.0 feed in News/Item elements (attributes id, the item's guid or link,
 * and read; Title, Link, Description, Date). The subactions:
 * <ul>
 * <li>addFeed (URL, Name, Description): stores a new feed, not subscribed yet;</li>
 * <li>subscribeAbo (ids, subst): subscribes the feeds of the ids, separated by commas, and reads
 * their news; subst "false" ends their subscription;</li>
 * <li>markRead (ids): marks the news of the ids read;</li>
 * <li>clearNewsForSources (source, forceArchive): removes the read news of the feeds of the ids in
 * source, all of their news where forceArchive is "true";</li>
 * <li>refreshDialog "true", with any subaction: reads the news of all subscribed feeds again.</li>
 * </ul>
 */
public class RSS_task extends Task_base {

	public static final String CONFIG = "evvemex/ima/config/rss/1.1/config.xml";

	private final String subaction;
	private final Map<?, ?> parameter;
	private boolean asynchronous = true;
	private volatile Throwable exception;

	public RSS_task(String subaction, Map<?, ?> parameter) {
		this.subaction = subaction;
		this.parameter = parameter;
	}

	/**
	 * @param asynchronous whether execute runs the work on the application's thread pool, else on
	 * the caller's thread before it returns
	 */
	public void setAsynchronousEnabled(boolean asynchronous) {
		this.asynchronous = asynchronous;
	}

	/**
	 * @return the error that ended the last run, null where it ended well
	 */
	public Throwable getException() {
		return exception;
	}

	@Override
	public void execute() {
		if (asynchronous) {
			super.execute();
			return;
		}
		try {
			asyncExecution();
		} catch (Throwable error) {
			Error_support.report(error);
		}
	}

	@Override
	protected void asyncExecution() throws Throwable {
		exception = null;
		try {
			run_subaction();
			if ("true".equals(parameter.get("refreshDialog")))
				for (Managed_document feed : feeds())
					if ("true".equals(feed.get("Subscribed"))) {
						read_news(feed);
						feed.store(File_line.file_line("RSS refresh"));
					}
		} catch (Throwable error) {
			exception = error;
			throw error;
		}
	}

	private void run_subaction() throws Exception {
		switch (subaction) {
		case "addFeed":
			Managed_document feed = Managed_document.create(CONFIG);
			feed.set("URL", parameter.get("URL"));
			feed.set("Name", parameter.get("Name"));
			feed.set("Description", parameter.get("Description"));
			feed.set("Subscribed", "false");
			feed.store(File_line.file_line("RSS addFeed"));
			break;
		case "subscribeAbo":
			boolean subscribe = !"false".equals(parameter.get("subst"));
			for (String id : ids("ids")) {
				Managed_document subscribed = Managed_document.load(id);
				subscribed.set("Subscribed", String.valueOf(subscribe));
				if (subscribe)
					read_news(subscribed);
				subscribed.store(File_line.file_line("RSS subscribeAbo"));
			}
			break;
		case "markRead":
			Set<String> news = ids("ids");
			for (Managed_document read : feeds()) {
				boolean changed = false;
				for (XML_element item : items(read))
					if (news.contains(item.attr_val("id"))) {
						item.attr_val("read", "true");
						changed = true;
					}
				if (changed) {
					read.setChanged();
					read.store(File_line.file_line("RSS markRead"));
				}
			}
			break;
		case "clearNewsForSources":
			boolean all = "true".equals(parameter.get("forceArchive"));
			for (String id : ids("source")) {
				Managed_document source = Managed_document.load(id);
				for (XML_element item : items(source))
					if (all || "true".equals(item.attr_val("read")))
						item.parent().remove_child(item);
				source.setChanged();
				source.store(File_line.file_line("RSS clearNewsForSources"));
			}
			break;
		default:
			break;
		}
	}

	private Set<String> ids(String key) {
		Object ids = parameter.get(key);
		Set<String> result = new HashSet<>();
		if (ids != null)
			for (String id : Arrays.asList(ids.toString().split(",")))
				if (!id.trim().isEmpty())
					result.add(id.trim());
		return result;
	}

	@SuppressWarnings("unchecked")
	private static List<Managed_document> feeds() throws Managed_exception {
		Managed_fetch_request<Managed_document> request = new Managed_fetch_request.ManagedDocumentFetchRequest<>(
				Sets.newHashSet(Managed_configuration.config_by_path(CONFIG)));
		return request.execute();
	}

	private static List<XML_element> items(Managed_document feed) {
		XML_element news = feed.xml_root_element().xpath_elem("News");
		return news == null ? new java.util.ArrayList<>() : news.child_elements();
	}

	/**
	 * Reads the feed's RSS and adds the items that the feed does not hold yet, unread.
	 */
	private static void read_news(Managed_document feed) throws Exception {
		URLConnection connection = new URL((String) feed.get("URL")).openConnection();
		connection.setConnectTimeout(30000);
		connection.setReadTimeout(30000);
		XmlDocument rss;
		try (InputStream in = connection.getInputStream()) {
			rss = Xml.load(in, Xml.DocumentType.JAXP_TREE);
		}
		XML_element news = feed.xml_root_element().xpath_elem("News");
		if (news == null)
			news = feed.xml_root_element().append_element("News");
		Set<String> known = new HashSet<>();
		for (XML_element item : news.child_elements())
			known.add(item.attr_val("id"));
		for (Object found : rss.xpath("/rss/channel/item")) {
			XML_element item = (XML_element) found;
			String id = item.xpath_text("guid");
			if (id.isEmpty())
				id = item.xpath_text("link");
			if (!known.add(id))
				continue;
			XML_element entry = news.append_element("Item");
			entry.attr_val("id", id);
			entry.attr_val("read", "false");
			entry.append_element("Title").setText(item.xpath_text("title"));
			entry.append_element("Link").setText(item.xpath_text("link"));
			entry.append_element("Description").setText(item.xpath_text("description"));
			entry.append_element("Date").setText(item.xpath_text("pubDate"));
		}
		feed.setChanged();
	}
}
