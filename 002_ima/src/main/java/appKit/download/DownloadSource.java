/*
 * Contract for a byte source that is connected at a start offset, read through an input stream and
 * then disconnected.
 */
package appKit.download;

import java.io.IOException;
import java.io.InputStream;

public interface DownloadSource {
    
    /**
     * 
     * @param start_bytes
     * @throws IOException 
     */
    void connect(long start_bytes) throws IOException;
    
    InputStream getInputStream() throws IOException;
    
    /**
     * 
     * @throws IOException 
     */
    void disconnect() throws IOException;

    long getTotalBytes();
    
    String getName();
}
