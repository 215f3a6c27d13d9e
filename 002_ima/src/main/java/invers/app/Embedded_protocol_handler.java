/*
 * Serves the ima protocol for the embedded browser by handing each request to an
 * Embedded_ima_web_engine that fills a fresh response. The engine is built on first use from the
 * application advisor, which must be an IMA_app_advisor. Failures return null after Assert.debug,
 * and each request is logged with its elapsed time.
 */
package invers.app;

import fad.app.impl.Application;
import fad.swingXt.Swing_chrome_view;
import fad.util.Assert;
import fad.util.Stopwatch;
import fad.util.SystemUtil;
import fad.web_engine.Mime_type;

import java.net.URI;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.evvemex.ima.IMA_app_advisor;

import jalvarel.Web_request;
import jalvarel.Web_response;

public class Embedded_protocol_handler implements Swing_chrome_view.Protocol_handler {
    
    /**
     * Created lazily by ima_web_engine() and then reused for all later requests to this handler.
     */
    private Embedded_ima_web_engine ima_web_engine;

    public Embedded_protocol_handler() {
        // Each lookup uses get(), so the constructor throws if an extension has no MIME mapping.
        // Because the set is static, every new instance adds the same entries again, and the set
        // keeps one copy of each.
        asset_mimes.add(Mime_type.mime_type_for_file_extension("css").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("js").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("svg").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("ttf").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("otf").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("jpg").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("png").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("woff").get());
        asset_mimes.add(Mime_type.mime_type_for_file_extension("woff2").get());
    }

    @Override
    public String protocol() {
        return "ima";
    }
    
    private Embedded_ima_web_engine ima_web_engine() {
        
        if (ima_web_engine != null) {
            return ima_web_engine;
        }
        
        final IMA_app_advisor ima_app_advisor = (IMA_app_advisor) Application.app_advisor();
        return ima_web_engine = new Embedded_ima_web_engine(ima_app_advisor);
    }

    private static final Map<URI, byte[]> asset_cache = Collections.synchronizedMap(new HashMap<>());
    
    private static final Set<String> asset_mimes = new HashSet<>();

    @Override
    public Web_response on_request(Web_request request) {
        
        Stopwatch start = Stopwatch.emplace_started();

        try {
            // Parsing the request URI into java.net.URI throws URISyntaxException for a malformed
            // URI, which ends in the null return below.
            URI request_uri = new URI(request.uri().toString());

            // A path without a known type yields the empty string rather than the text "null",
            // because Objects.toString returns the given default for a null value.
            String mime = Objects.toString(Mime_type.mime_type_from_path(request_uri.toASCIIString()), "");
            
            byte[] asset_bytes = null;

            net.evvemex.ima.Web_response web_response = null;

            if (asset_bytes == null) {
                
                web_response = new net.evvemex.ima.Web_response();
                // The engine writes its result into the response object, and that object is
                // returned as it is.
                ima_web_engine().on_request(request, web_response);
                
                if (asset_mimes.contains(mime) && !SystemUtil.IDE_MODE) {
                }
            }

            return web_response;

        } catch (Exception exception) {
            
            Assert.debug(exception);
            return null;
        } 
        
        finally {

            // log every request
            SystemUtil.logger.info("handle embedded web request: " + request.uri() + " " + start);
        }
    }
}
