package net.evvemex.ima;

import fad.swingXt.Swing;
import fad.swingXt.action.Action_dispatcher;

import java.awt.Desktop;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Runs IMA's custom URLs, ima://&lt;command&gt;?&lt;name&gt;=&lt;value&gt;&amp;..., as commands with
 * those parameters, e.g. ima://cmd_show_page?id=homePage. The system hands such a URL over as a
 * program argument or, where it supports it, as an open-URI event.
 */
public final class IMA_Custom_URL_Handler {

    private static final Logger logger = Logger.getLogger(IMA_Custom_URL_Handler.class.getName());

    private static final String SCHEME = "ima";

    private static final List<String> pending_urls = new ArrayList<>();

    private IMA_Custom_URL_Handler() {
    }

    /**
     * Keeps the URLs among the arguments until the program has started, and takes open-URI events.
     */
    public static void enable_custom_url_handling(String[] args) {
        for (String arg : args) {
            if (arg.startsWith(SCHEME + ":")) {
                synchronized (pending_urls) {
                    pending_urls.add(arg);
                }
            }
        }
        if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.APP_OPEN_URI)) {
            Desktop.getDesktop().setOpenURIHandler(event -> handle_custom_url(event.getURI().toString()));
        }
    }

    /**
     * Runs the URLs kept since the start.
     */
    static void handle_pending_urls() {
        List<String> urls;
        synchronized (pending_urls) {
            urls = new ArrayList<>(pending_urls);
            pending_urls.clear();
        }
        urls.forEach(IMA_Custom_URL_Handler::handle_custom_url);
    }

    /**
     * Runs the URL's command on the Swing thread; a URL of another scheme, or one no window
     * runs, is logged.
     */
    public static void handle_custom_url(String url) {
        URI uri;
        try {
            uri = URI.create(url);
        } catch (IllegalArgumentException ex) {
            logger.log(Level.WARNING, "not an IMA URL: " + url, ex);
            return;
        }
        if (!SCHEME.equals(uri.getScheme()) || uri.getRawAuthority() == null) {
            logger.warning("not an IMA URL: " + url);
            return;
        }
        Map<Object, Object> parameters = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] name_value = pair.split("=", 2);
                parameters.put(URLDecoder.decode(name_value[0], StandardCharsets.UTF_8),
                        name_value.length > 1 ? URLDecoder.decode(name_value[1], StandardCharsets.UTF_8) : "");
            }
        }
        Swing.dispatch_to_edt(() -> {
            try {
                if (!Action_dispatcher.getInstance().execute(uri.getRawAuthority(), parameters, null)) {
                    logger.warning("no window ran " + url);
                }
            } catch (Throwable ex) {
                logger.log(Level.SEVERE, "running " + url + " failed", ex);
            }
        });
    }
}
