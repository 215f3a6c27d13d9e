package appKit.download;

import java.util.ArrayList;

/**
 * Ein generischer Download, der thread-unabhängig funktioniert.
 */
abstract class Download_base {

    /** Status for complete download */
    public static final int COMPLETE = 1;
    /** Status for an running download */
    public static final int PROGRESS = 2;
    /** Status for a paused download */
    public static final int PAUSED = 0;
    
    /**
     * Status of current download
     * (COMPLETE(1), PROGRESS(2), PAUSED(0))
     */
    public int STATUS = PROGRESS;
    
    protected ArrayList<IDownloadListener> listeners = new ArrayList<IDownloadListener>();
    
    /**
     * Adds a listener for the downloading process. 
     * @param listener
     */
    public void addIDownloadListener(IDownloadListener listener) {
        if (this.listeners == null) {
            this.listeners = new ArrayList<>();
        }
        this.listeners.add(listener);
    }
    
    /**
     * Entfernt einen Listener von der Liste.
     * 
     * @param listener
     */
    public void removeIDownloadListener(IDownloadListener listener) {
        this.listeners.remove(listener);
    }

    /**
     * Send an event to all IDownloadListeners after a downloading action,
     * except IDownloadManagers.
     */
    protected void fireDownloadedEvent(long time, long remainingSeconds, long currBPS, long currD, long totalD, long totalDC, int nr_download, int total_count)	{
        IDownloadEvent ide = new IDownloadEvent(time, remainingSeconds, currBPS, currD, totalD, totalDC, nr_download, total_count);
        
        for (int i = 0 ; i < this.listeners.size(); i++) {
            IDownloadListener listener = this.listeners.get(i);
            /* Notify */
            if (!(listener instanceof IDownloadManager)) {
                listener.downloaded(ide);
            }
        }
    }
    
}
