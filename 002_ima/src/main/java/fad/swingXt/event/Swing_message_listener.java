package fad.swingXt.event;

/**
 * Receives the messages of a source on the Swing thread.
 */
public interface Swing_message_listener extends Message_event_listener
{
}
