package net.evvemex.ima;

import java.io.ByteArrayOutputStream;

/**
 * The answer to a request of the embedded browser: the bytes written to its output stream, with
 * their MIME type.
 */
public class Web_response implements jalvarel.Web_response {

    private final ByteArrayOutputStream out;
    private String mime_type;

    /**
     * An empty answer, to be written by a web engine.
     */
    public Web_response() {
        this(new ByteArrayOutputStream());
    }

    public Web_response(ByteArrayOutputStream out) {
        this.out = out;
    }

    public ByteArrayOutputStream output_stream() {
        return out;
    }

    @Override
    public byte[] data() {
        return out.toByteArray();
    }

    @Override
    public String mime_type() {
        return mime_type;
    }

    public Web_response mime_type(String mime_type) {
        this.mime_type = mime_type;
        return this;
    }
}
