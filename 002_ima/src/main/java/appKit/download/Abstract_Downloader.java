package appKit.download;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

public abstract class Abstract_Downloader implements DownloadSource {
    
    public Abstract_Destination destination;
    
    /** Status ob eine Verbindung hergestellt wurde */
    boolean is_connected;
    
    /* HTTP-Responsecode der letzten Verbindung. */
    int response_code;
    
    /** Liefere die URL des Downloads. */
    public abstract URL url();
    
    public abstract boolean load() throws IOException;
    /**
     * 
     * @param listeners 
     */
    public abstract void register_listener(ArrayList<IDownloadListener> listeners);

}
