/*
 * Listener contract for document events, where each callback has an empty default so implementers
 * override only what they need. EventType names the kind of change, and EMPTY_EVENT_BUS is one
 * shared, unextended bus instance.
 */
package managed_data;

import core.Event_bus;

import java.util.EventListener;
import java.util.List;

public interface Managed_document_event_handler extends EventListener {
    
    public enum EventType {
        DOCUMENT_REGISTERED,
        DOCUMENT_UNREGISTERED,
        VALUE_MODIFIED,
        SUBMIT_VALUE
    }

    default void on_document_should_change(Managed_document doc, EventType ev) {}
    default void on_document_changed(Managed_document doc, EventType ev) {}
    
    public static Event_bus<Managed_document_event_handler> EMPTY_EVENT_BUS = new Event_bus<Managed_document_event_handler>() {
    };

    default void on_documents_changed(List<Managed_document> docs, EventType ev) {}
    
}
