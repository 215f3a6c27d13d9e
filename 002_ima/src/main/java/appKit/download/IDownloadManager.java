package appKit.download;

import fusion.lang.Arrays;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * A downloadmanager using {@link Download} instances (in order!).
 */
public class IDownloadManager extends Download_base implements IDownloadListener {
    
    /** Summe aller herunterzuladenden Inhalte */
    private long totalBytes                  = 0;
    private long totalBytesFinishedReceived  = 0;
    private long currentBytesFinishedReceived  = 0;
    
    /* Alle Downloads, die in Reihenfolge herunterzuladen sind. */
    private List<Download> downloads;

    /* Speichere, wann der Download gestartet wurde. */
    private long dlStartTime = 0;
    
    private int total = 0;
    private int iCurrent = -1;
    
    /* Wenn gecancelt wird, dann müssen die Prozesse auch interruptet werden. */
    private boolean cancel;
    
    /* Welcher Download is current */
    private Download current;
	
    /**
     * 
     * @param downloads
     * @throws IOException 
     */
    public IDownloadManager(Download... downloads) throws IOException {
        this(Arrays.asList(downloads), -1);
    }
    
    /**
     * 
     * @param downloads
     * @param totalBytes: Die komplette Größe der herunterzuladenden Dateien. 
     *               Ist <code>-1</code>, so wird die Größe der Downloads
     *               über eine Verbindung zu den Downloads ermittelt, was
     *               etwas Zeit braucht.
     * @throws IOException 
     */
    public IDownloadManager(List<Download> downloads, long totalBytes) throws IOException {
        this.downloads = downloads;
        
        if (totalBytes == -1) {
            for (Download download : downloads) {
                if (download.getTotalBytes() == -1) {
                    download.connect();
                }
                /* Die Größe eines unbekannten Downloads liefert seine Verbindung. */
                this.totalBytes += download.getTotalBytes() == -1 ? download.getSource().getTotalBytes() : download.getTotalBytes();
                download.disconnect();
            }
        } else {
            this.totalBytes = totalBytes;
        }
    }
    
    /**
     * Liefere alle Downloads, die innerhalb des Tasks verwaltet werden.
     */
    public List<Download> getDownloads() {
        return this.downloads;
    }
    
    /**
     * Gibt die Anzahl heruntergeladener Bytes aus.
     * @throws IOException 
     */
    public double received_bytes() throws IOException {
        double totalBytes = 0;
        for (Download download : downloads) {
            totalBytes += download.received_bytes();
        }
        return totalBytes;
    }
    
    /**
     * Setzen Downloads auf cancel, stopt die jeweiligen Downloads und
     * verhindert das Starten neuer Downloads.
     * 
     * @param cancel 
     */
    public void setDownloadsCanceled(boolean cancel) {
        this.cancel = cancel;
        if (this.current != null) {
            this.current.cancel(cancel);
        }
    }
    
    /**
     * Gibt die vollständige Größe der herunterzuladenden Dateien zurück.
     * @return double
     */
    public double getFullSize() {
        return this.totalBytes;
    }
    
    /**
     * Pause the download process.
     * @throws IOException 
     */
    public void pause() throws IOException {
        if (this.current != null) {
            this.current.pause();
        }
    }
    
    /**
     * Resume the download process.
     * @throws IOException 
     */
    public void resume() throws IOException {
        this.currentBytesFinishedReceived  = this.totalBytesFinishedReceived;

        if (this.current != null) {
            this.current.resume();
        }
    }
    
    /**
     * Connect to a single document
     * @throws IOException 
     */
    public void connect() throws IOException {
        if (downloads.size() == 1) {
            downloads.get(0).connect();
        }
    }
    
    
    public boolean isPaused() {
        return this.current != null && this.current.get_status() == Download_base.PAUSED;
    }
    
    public boolean isComplete() {
        for (Download download : downloads) {
            if (download.get_status() != Download_base.COMPLETE) {
                return false;		
            }
        }
        return true;
    }
    
    /**
     * Starte alle Downloads nacheinander und lade erst den nächsten Download
     * nach erfolgreicher Beendung des Vorgängers.
     */
    public void download() throws IOException, Download_Exception {
        this.dlStartTime = System.currentTimeMillis();
        this.total = downloads.size();
        this.totalBytesFinishedReceived = 0;
        this.currentBytesFinishedReceived  = 0;
        
        List<Download> processable = new ArrayList<>();

        /* Erstelle eine neue Liste von herunterladbaren Datensätzen */
        for (int i = 0; i < downloads.size(); i++) {
            Download download = downloads.get(i);

            /* Füge IDownloadManager als Listener sofort hinzu; Events werden
               nicht an IDownloadManager-Listener weitergereicht. */
            download.addIDownloadListener(this);
            
            if (download == null) continue;
            
            /* Bereits abgeschlossene Downloads werden beim Download-Manager
               mitgezählt, alle anderen werden heruntergeladen. */
            Optional<String> md5Hash = download.getMD5Hash();

            if (download.get_status() != Download_base.COMPLETE ||
                    (md5Hash.isPresent() &&
                            !download.getDestination().checksum(md5Hash.get())))
            {
                processable.add(download);
            } else {
                this.totalBytesFinishedReceived  = (long) (this.totalBytesFinishedReceived + download.received_bytes());
            }
        }
        
        this.currentBytesFinishedReceived  = totalBytesFinishedReceived;
        
        /* Download ermitteln und herunterladen */
        int downloadCounter = downloads.size() - processable.size();
        for (Download download : processable) {
            this.current = download;
            this.iCurrent = downloadCounter;
            download.download();
            
            this.currentBytesFinishedReceived  = (long) (currentBytesFinishedReceived + download.received_bytes());
            if (this.cancel || download.get_status() == Download_base.PAUSED) {
                break;
            }
            // Inkrement der bereits geladenen Bytes.
            this.totalBytesFinishedReceived  = this.totalBytesFinishedReceived  + download.getTotalBytes();
            downloadCounter++;
        }
    }

    /**
     * Catch the download event from connection and forward it to the download listeners.
     * @param evt the {@link IDownloadEvent}
     */
    @Override
    public void downloaded(IDownloadEvent evt) {
        long totalBytesReceived = currentBytesFinishedReceived + evt.getBytesReceived();
	long totalBytesTotal    = this.totalBytesFinishedReceived + evt.getTotalBytesReceived();
        long bps                = evt.getBytesInSeconds();
        
        long time = System.currentTimeMillis() - dlStartTime;
        long remaining_seconds = evt.getRemainedTimeInSeconds();       
        // check predict remaining
        long seconds = time/1000;
        bps = totalBytesReceived;
        if (seconds != 0) {
            bps /= seconds;
        }
        if (bps > 0) {
            remaining_seconds = (this.totalBytes-totalBytesTotal)/bps*1000;
        }
        fireDownloadedEvent(
                time,
                /* Verbleibende Zeit */ remaining_seconds,
                /* Bytes pro Sekunde */ bps,
                /* Bereits geladene byte */ totalBytesReceived,
                /* Bereits geladene byte */ totalBytesTotal,
                /* Anzahl an Bytes insgesamt zu laden */ this.totalBytes,
                /* Index des aktuellen Downloads */ iCurrent,
                /* Anzahl der Downloads */ this.total);
        }
}
