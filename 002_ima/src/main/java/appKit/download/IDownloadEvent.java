package appKit.download;

/**
 * Downloadprozess. Drückt einige Informationen dazu aus.
 */
public class IDownloadEvent {
    /** Die Anzahl der bereits geladenen Bytes für diesen Download */
    private long bytesReceived = 0;
    /** Bytes pro Sekunde */
    private long bytesSec = 0;
    /** Verstrichene Zeit in Millisekunden */
    private long elapsedTime = 0;
    /** Gesamtbyteanzahl (für in Download-Manager) */
    private long totalBytes = 0;
    /** Verbleibende Zeit in Millisekunden bis zum Ende des Downloads */
    private long remainedTime = 0;
    /** Anzahl der insgesamt geladenen Bytes */
    private long totalBytesReceived = 0;
    /** Nummer des aktuellen Downloads */
    private int current = 0;
    private long total = 0;
    
    /** Konstruktor */
    public IDownloadEvent(long time, long remainingSeconds, long bytesSec, long bytesReceived, long totalBytesReceived, long totalBytes, int current, int total) {
        this.bytesReceived = bytesReceived;
        this.bytesSec = bytesSec;
        this.elapsedTime = time;
        this.totalBytes = totalBytes;
        this.remainedTime = remainingSeconds;
        this.current = current;
        this.totalBytesReceived = totalBytesReceived;
        this.total = total;
    }
    
    /**
     * Liefere die Anzahl an Bytes, die für die aktuelle Datei
     * geladen wurde.
     * @return long
     */
    public long getBytesReceived() {
            return this.bytesReceived;
    }
    
    public long getTotalBytesReceived() {
        return this.totalBytesReceived;     
    }
    
    /**
     * Bytes pro Sekunde.
     * @return long
     */
    public long getBytesInSeconds() {
        return this.bytesSec;
    }
    
    /**
     * Liefere die verstrichene Zeit in Millisekunden.
     * @return long
     */
    public long getElapsedTimeInMillis() {
        return this.elapsedTime;
    }
    
    /**
     * Liefere die verbleibende Zeit in Millisekunden.
     * @return long
     */
    public long getRemainedTimeInMillis() {
        return this.remainedTime;
    }
    
    /**
     * Liefere die verbleibende Zeit in Sekunden.
     * @return long
     */
    public long getRemainedTimeInSeconds() {
            return this.remainedTime / 1000;
    }
    
    /**
     * Liefere die verstrichene Zeit in Sekunden.
     * @return long
     */
    public long getElapsedTimeInSeconds() {
            return this.elapsedTime / 1000;
    }
    
    /**
     * Bytes for the whole files (if downloadManager).
     * @return long
     */
    public long getTotalBytes() {
            return this.totalBytes;
    }
    
    public int getCurrent() {
            return current;
    }
    
    public long getTotal() {
            return total;
    }
}
