package net.evvemex.ima;

import fad.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serves the program's own files to the embedded browser: the pages, stylesheets, scripts and
 * images on the class path of the program.
 */
public class Web_engine {

    private final IMA_app_advisor app_advisor;

    public Web_engine(IMA_app_advisor app_advisor) {
        this.app_advisor = app_advisor;
    }

    /**
     * Writes the resource at the path, such as /web/page.html, to out.
     *
     * @return false where the program has no such resource
     */
    public boolean write_resource(String path, OutputStream out) throws IOException {
        InputStream in = app_advisor.getClass().getClassLoader().getResourceAsStream(path.substring(1));
        if (in == null) {
            return false;
        }
        try (in) {
            Streams.copy(in, out);
        }
        return true;
    }
}
