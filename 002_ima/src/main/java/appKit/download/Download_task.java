package appKit.download;

import fad.swingXt.calendar.DateUtil;
import fad.swingXt.task.Task_base;
import fad.util.io.Files;

import fusion.lang.Arrays;

import java.io.IOException;
import java.util.List;

/**
 * Ein Task, der Downloads über einen {@link IDownloadManager} ausführt.
 */
public class Download_task extends Task_base implements IDownloadListener {
    
    /* Der Download-Manager dieses Tasks. */
    protected IDownloadManager dmgr;

    /* Zuletzt angezeigte verstrichene Zeit in Sekunden. */
    long lastElapsedTime = -1;
    
    int currentDownload = 0;
    
    /**
     * 
     * @param list
     * @throws IOException 
     */
    public Download_task(List<Download> list) throws IOException {
        this(null, list);
    }
    
    /**
     * 
     * @param list 
     */
    public Download_task(Download... list) throws IOException {
        this(null, Arrays.asList(list));
    }
    
    /**
     * 
     * @param description
     * @param list
     * @throws IOException 
     */
    public Download_task(String description, Download... list) throws IOException {
        this(description, Arrays.asList(list));
    }
    
    /**
     * 
     * @param description
     * @param list
     * @throws IOException 
     */
    public Download_task(String description, List<Download> list) throws IOException {
        this(description, list, -1);
    }

    /**
     * 
     * @param description
     * @param downloads
     * @param full_size: Die komplette Größe der Downloads.
     */
    public Download_task(String description, List<Download> downloads, long full_size) throws IOException {
        super(description);
        
        setText("Download");
        
        dmgr = new IDownloadManager(downloads, full_size);
        
        /* Den Fortschritt des Download-Managers empfangen. */
        dmgr.addIDownloadListener(this);
    }
    
    /**
     * Liefere alle Downloads, die innerhalb des Tasks verwaltet werden.
     * 
     */
    public List<Download> getDownloads() {
        return dmgr.getDownloads();
    }
    
    @Override
    public boolean isTalkable() {
        return false;
    }
    
    @Override
    protected int getExecutionPriority() {
        return 1;
    }
    
    /**
    * Download starten
    * @throws IOException
    * @throws Download_Exception
    */
    protected void download() throws IOException, Download_Exception {
        
        fireProgressStarted(0, 100);
        
        dmgr.connect();

        int value = 0;
        if (dmgr.received_bytes() > 0) {
            value = (int) (dmgr.received_bytes() / dmgr.getFullSize() * 100.0);
        }
        
        fireProgressIncremented(value);
        
        dmgr.download();
        if (!dmgr.isComplete()) {
            return;
        }

        dmgr.removeIDownloadListener(this);
    }
        
    /**
     * <code>Download_task</code>'s Implementation von {@link #asyncExecution()}.
     */
    @Override
    protected void asyncExecution() throws Exception {

        download();

        if (!dmgr.isComplete()) return;

        setDescription("Fertig");
        fireProgressEnded();
    }
    
    @Override
    protected void executionStopped(boolean interrupted) {
        
    }

    /**
     * 
     * @param evt 
     */
    @Override
    public void downloaded(IDownloadEvent evt) {
        /* Hole die Daten ab */
        long bytesReceived  = evt.getTotalBytesReceived();
        long bytesTotal     = evt.getTotalBytes();
        long bps            = evt.getBytesInSeconds();
        long elapsedTime    = evt.getElapsedTimeInSeconds();
        long remainingTime  = evt.getRemainedTimeInSeconds();

        /* Der Counter wird erhöht, da der Download-Task für
         * verschiedene Downloads läuft.
         */
        int currentCount = evt.getCurrent();
        if (currentCount > currentDownload) {
            currentDownload = currentCount;
        }
        
        
        /* Erstelle die Beschreibung. */
        StringBuffer description = new StringBuffer();
        
        description.append(Files.getReadableBytes(bytesReceived));

        if (bytesTotal > 0) {
            description.append(" von ");
            description.append(Files.getReadableBytes(bytesTotal));        
        }
        
        description.append(" bei ");
        description.append(Files.getReadableBytes(bps)).append("/sek.; ");

        if (remainingTime > 0) {
            description.append(DateUtil.secondsToDisplayValue(remainingTime))
                    .append(" verbleibend");
        }
        
        if (elapsedTime > lastElapsedTime) {
            setDescription(description.toString());
            lastElapsedTime = elapsedTime;
        }
        
        if (isCanceled()) {
            dmgr.setDownloadsCanceled(true);
        }

        /* Der Fortschritt wird als Inkrement gemeldet. */
        int value = (int) ((double) bytesReceived / (double) bytesTotal * 100.0);
        
        if (getProgress() > 0) {
            value = value - getProgress();
        }
        
        if (value > 0) {
            fireProgressIncremented(value);
        }
    }
}
