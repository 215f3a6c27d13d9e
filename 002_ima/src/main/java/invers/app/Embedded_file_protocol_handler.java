/*
 * Serves the local protocol for the embedded browser. It takes the URL after the first colon,
 * reads its bytes and returns them with a MIME type guessed from the file extension. On Windows,
 * file URLs are first normalised to three slashes. Any failure yields null after Assert.debug, and
 * each request is logged with its elapsed time.
 */
package invers.app;

import fad.swingXt.Swing_chrome_view;
import fad.util.Assert;
import fad.util.Stopwatch;
import fad.util.SystemUtil;
import fad.util.io.Files;
import fad.util.io.Streams;
import fad.web_engine.Mime_type;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;

import jalvarel.Web_request;
import jalvarel.Web_response;

/**
 * Serves files requested through the "local" protocol.
 */
public class Embedded_file_protocol_handler implements Swing_chrome_view.Protocol_handler {

    @Override
    public String protocol() {
        return "local";
    }

    @Override
    public Web_response on_request(Web_request request) {

        Stopwatch start = Stopwatch.emplace_started();

        try {

            String uri_string = request.uri().toString();

            String requested_file = uri_string.substring(uri_string.indexOf(':') + 1);

            if (SystemUtil.is_windows() && requested_file.startsWith("file://")) {

                requested_file = requested_file.substring("file://".length());
                if (!requested_file.startsWith("/")) {
                    requested_file = "file:///".concat(requested_file);
                }
                if (requested_file.startsWith("/")) {
                    requested_file = "file://".concat(requested_file);
                }
            }

            String fileExtension = Files.getExtension(requested_file);
            // An unknown extension gives a null MIME type, which is passed on to the response as
            // it is.
            String mime_type = Mime_type.mime_type_for_file_extension(fileExtension).orElse(null);

            InputStream in = new URL(requested_file).openStream();
            DataInputStream dis = new DataInputStream(in);

            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try {
                Streams.copy(dis, buffer);
            } finally {
                dis.close();
            }
            byte[] fileBytes = buffer.toByteArray();

            ByteArrayInputStream in1 = new ByteArrayInputStream(fileBytes);
            ByteArrayOutputStream out = new ByteArrayOutputStream();

            Streams.copy(in1, out);

            Web_response response = new net.evvemex.ima.Web_response(out).mime_type(mime_type);

            return response;

        } catch (Throwable throwable) {

            Assert.debug(throwable);

            return null;

        } finally {

            // log every request
            SystemUtil.logger.info("handle embedded web request: " + request.uri() + " " + start);
        }
    }
}
