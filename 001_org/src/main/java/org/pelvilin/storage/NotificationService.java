package org.pelvilin.storage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.pelvilin.dom.persistent.DocumentImpl;

/**
 * Stand-in for the engine's notification service (not part of this storage layer): it passes
 * document changes on to the subscribed listeners.
 */
public class NotificationService {

    private final List<UpdateListener> listeners = new CopyOnWriteArrayList<>();

    public void subscribe(final UpdateListener listener) {
        listeners.add(listener);
    }

    /**
     * event is one of UpdateListener's ADD, UPDATE or REMOVE.
     */
    public void notifyUpdate(final DocumentImpl document, final int event) {
        for (final UpdateListener listener : listeners) {
            listener.documentUpdated(document, event);
        }
    }
}
