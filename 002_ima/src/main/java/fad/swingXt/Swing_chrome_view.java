package fad.swingXt;

import jalvarel.Web_request;
import jalvarel.Web_response;

import java.awt.BorderLayout;
import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.spi.URLStreamHandlerProvider;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.text.Element;
import javax.swing.text.html.HTMLDocument;

/**
 * STAND-IN for the embedded browser of the program (a Chromium view), which is a renderer and not
 * rebuilt here. The page's HTML is shown in a JEditorPane with Swing's own HTML renderer (HTML 3.2,
 * some CSS, forms). No JavaScript runs: eval_js carries out only the two page calls that the
 * program sends, setting an element's innerHTML by its id and the editor page's
 * window.app.editor.setContent({html: ...}), which shows the HTML as an editable page; any other
 * script is ignored. A URL of a registered protocol is read from its Protocol_handler, also where a
 * page links to it or shows it as an image or stylesheet (through Protocol_url_handlers), any other
 * URL by the JEditorPane; a URL that cannot be read leaves the page empty. A clicked link is loaded.
 */
public class Swing_chrome_view extends JComponent
{
	/**
	 * How the browser renders: in its own window (HEAVY) or into an image (LIGHT). The stand-in
	 * renders both alike.
	 */
	public enum Mode
	{
		HEAVY, LIGHT
	}

	/**
	 * Answers the browser's requests for the URLs of one protocol, such as "local" or "ima".
	 */
	public interface Protocol_handler
	{
		String protocol();

		Web_response on_request(Web_request request);
	}

	private static final Map<String, Protocol_handler> protocol_handlers = new ConcurrentHashMap<>();

	private static final Pattern INNER_HTML = Pattern.compile(
			"document\\.getElementById\\('((?:[^'\\\\]|\\\\.)*)'\\)\\.innerHTML\\s*=\\s*'((?:[^'\\\\]|\\\\.)*)'");

	private static final Pattern SET_CONTENT = Pattern.compile(
			"window\\.app\\.editor\\.setContent\\(\\{html:\\s*'((?:[^'\\\\]|\\\\.)*)'\\}\\)");

	private final JEditorPane pane = new JEditorPane("text/html", "");

	public Swing_chrome_view()
	{
		this(Mode.LIGHT, false, "");
	}

	/**
	 * @param transparent whether the page shows what lies behind the view
	 * @param name the name of the view
	 */
	public Swing_chrome_view(Mode mode, boolean transparent, String name)
	{
		setName(name);
		setLayout(new BorderLayout());
		pane.setEditable(false);
		pane.setOpaque(!transparent);
		setOpaque(!transparent);
		add(pane, BorderLayout.CENTER);
		pane.addPropertyChangeListener("page", e -> on_loading_state_changed());
		pane.addHyperlinkListener(e -> {
			if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null)
				load_url(e.getURL().toString());
		});
	}

	/**
	 * Prepares the browser engine; the stand-in has none to prepare.
	 */
	public static void initialize_chrome()
	{
	}

	/**
	 * The browser asks the handler for every URL of its protocol.
	 */
	public static void register_protocol_handler(Protocol_handler handler)
	{
		protocol_handlers.put(handler.protocol(), handler);
	}

	/**
	 * Opens the URLs of the registered protocols through their Protocol_handler; Java finds it by
	 * META-INF/services/java.net.spi.URLStreamHandlerProvider.
	 */
	public static class Protocol_url_handlers extends URLStreamHandlerProvider
	{
		@Override
		public URLStreamHandler createURLStreamHandler(String protocol)
		{
			return !protocol_handlers.containsKey(protocol) ? null : new URLStreamHandler()
			{
				@Override
				protected URLConnection openConnection(URL url)
				{
					return new URLConnection(url)
					{
						private Web_response response;

						@Override
						public void connect() throws IOException
						{
							if (response == null)
								response = protocol_handlers.get(protocol).on_request(() -> URI.create(url.toString()));
							if (response == null)
								throw new FileNotFoundException(url.toString());
							connected = true;
						}

						@Override
						public InputStream getInputStream() throws IOException
						{
							connect();
							return new ByteArrayInputStream(response.data());
						}

						@Override
						public String getContentType()
						{
							try
							{
								connect();
								return response.mime_type();
							}
							catch (IOException e)
							{
								return null;
							}
						}
					};
				}
			};
		}
	}

	public void load_text(String html)
	{
		pane.setEditable(false);
		pane.setText(html);
		on_loading_state_changed();
	}

	public void load_url(String url)
	{
		pane.setEditable(false);
		try
		{
			URI uri = URI.create(url);
			Protocol_handler handler = uri.getScheme() == null ? null : protocol_handlers.get(uri.getScheme());
			if (handler != null)
			{
				Web_response response = handler.on_request(() -> uri);
				if (pane.getDocument() instanceof HTMLDocument)
					((HTMLDocument) pane.getDocument()).setBase(new URL(url));
				pane.setText(response == null ? "" : new String(response.data(), StandardCharsets.UTF_8));
			}
			else
			{
				pane.setPage(url);
				return;
			}
		}
		catch (IOException | IllegalArgumentException e)
		{
			pane.setText("");
		}
		on_loading_state_changed();
	}

	/**
	 * Carries out the page calls described at the top of this class.
	 */
	public void eval_js(String code)
	{
		Matcher content = SET_CONTENT.matcher(code);
		if (content.find())
		{
			pane.setText(unescape_js(content.group(1)));
			pane.setEditable(true);
			return;
		}
		Matcher inner = INNER_HTML.matcher(code);
		if (inner.find() && pane.getDocument() instanceof HTMLDocument)
		{
			HTMLDocument document = (HTMLDocument) pane.getDocument();
			Element element = document.getElement(unescape_js(inner.group(1)));
			if (element != null)
				try
				{
					document.setInnerHTML(element, unescape_js(inner.group(2)));
				}
				catch (Exception e)
				{
					throw new IllegalStateException("could not set the HTML of " + inner.group(1), e);
				}
		}
	}

	private static String unescape_js(String literal)
	{
		StringBuilder out = new StringBuilder(literal.length());
		for (int i = 0; i < literal.length(); i++)
		{
			char c = literal.charAt(i);
			if (c != '\\' || i + 1 == literal.length())
			{
				out.append(c);
				continue;
			}
			char e = literal.charAt(++i);
			switch (e)
			{
				case 'n':
					out.append('\n');
					break;
				case 'r':
					out.append('\r');
					break;
				case 't':
					out.append('\t');
					break;
				case 'b':
					out.append('\b');
					break;
				case 'f':
					out.append('\f');
					break;
				case 'u':
					out.append((char) Integer.parseInt(literal.substring(i + 1, i + 5), 16));
					i += 4;
					break;
				default:
					out.append(e);
			}
		}
		return out.toString();
	}

	public void enable_widget(boolean enabled)
	{
		pane.setEnabled(enabled);
	}

	/**
	 * Ends the page.
	 */
	public void dispose_browser()
	{
		pane.setText("");
	}

	/**
	 * Runs after each page has loaded.
	 */
	protected void on_loading_state_changed()
	{
	}
}
