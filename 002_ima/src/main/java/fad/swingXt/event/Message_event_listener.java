package fad.swingXt.event;

/**
 * Receives the messages of a source on the source's thread.
 */
public interface Message_event_listener
{
	default void on_message(Message_event_object message_event_object)
	{
	}
}
