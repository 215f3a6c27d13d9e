package appKit.download;

/**
 * An interface for downloading listener. 
 * This listener should implement the downloaded method in order to 
 * use the downloading time and bytes for UI representation.
 */
public interface IDownloadListener {

    /**
     * Notification for downloading files with collected downloaded bytes, elapsed time and remaining time.
     */
    public void downloaded(IDownloadEvent evt);
}
