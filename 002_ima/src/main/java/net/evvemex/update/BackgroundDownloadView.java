package net.evvemex.update;

/**
 * The view of a background update download; it shows the item's progress once downloads come with
 * the download work.
 */
public class BackgroundDownloadView {

    private BackgroundDownloadUpdateItem item;

    public void setDownloadSequenceItem(BackgroundDownloadUpdateItem item) {
        this.item = item;
    }
}
