package net.evvemex.update;

/**
 * The download of a program update that runs in the background.
 */
public class BackgroundDownloadUpdateItem {
}
