/*
 * Copies a source's system id, public id and encoding into a new InputSource, and passes on its
 * byte and character streams in wrappers whose close does not reach the underlying stream.
 */
package org.pelvilin.util.io;

import org.apache.commons.io.input.CloseShieldInputStream;
import org.apache.commons.io.input.CloseShieldReader;
import org.xml.sax.InputSource;

/**
 * Wraps an InputSource so that a parser closing its stream leaves the underlying stream open.
 */
public class CloseShieldInputSource {

    public static InputSource shield(final InputSource source) {
        final InputSource shielded = new InputSource(source.getSystemId());
        shielded.setPublicId(source.getPublicId());
        shielded.setEncoding(source.getEncoding());
        // Each stream is wrapped only when present, so a source with none stays without one.
        if (source.getByteStream() != null) {
            shielded.setByteStream(CloseShieldInputStream.wrap(source.getByteStream()));
        }
        if (source.getCharacterStream() != null) {
            shielded.setCharacterStream(CloseShieldReader.wrap(source.getCharacterStream()));
        }
        return shielded;
    }
}
