package net.evvemex.ima;

import fad.web_engine.Mime_type;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import jalvarel.Web_request;

import managed_data.Managed_document_id;
import managed_data.Managed_exception;

/**
 * Answers the embedded browser's "ima:" requests with the program's content that the URL's path
 * names, with the MIME type of the path: ima:/db/ima/&lt;Entity&gt;/&lt;name&gt;.xml is a managed document of the
 * program's XML database, answered with its XML; any other path, such as ima:/web/page.html, a
 * page, stylesheet or other file of the program that its web engine serves. Where there is no such
 * content the answer stays empty.
 */
public class IMA_web_engine {

    private final IMA_app_advisor app_advisor;
    private final Web_engine web_engine;

    public IMA_web_engine(IMA_app_advisor app_advisor, Web_engine web_engine) {
        this.app_advisor = app_advisor;
        this.web_engine = web_engine;
    }

    protected Web_engine web_engine() {
        return web_engine;
    }

    public void on_request(Web_request request, Web_response response) throws IOException, Managed_exception {
        String path = request.uri().getPath();
        boolean found;
        if (new Managed_document_id(path).is_file_id()) {
            found = web_engine().write_resource(path, response.output_stream());
        } else {
            String xml = app_advisor.xml_database().xml_string(path);
            found = xml != null;
            if (found) {
                response.output_stream().write(xml.getBytes(StandardCharsets.UTF_8));
            }
        }
        if (found) {
            response.mime_type(Mime_type.mime_type_from_path(path));
        }
    }
}
