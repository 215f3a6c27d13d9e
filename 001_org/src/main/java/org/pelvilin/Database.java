package org.pelvilin;

import org.pelvilin.storage.NotificationService;
import org.pelvilin.storage.ProcessMonitor;

/**
 * Stand-in for the engine's database type (the engine is not part of this storage layer): what
 * the collections ask of the database as a whole.
 */
public interface Database {

    ProcessMonitor getProcessMonitor();

    NotificationService getNotificationService();

    boolean isReadOnly();
}
