package fad.swingXt.event;

/**
 * Where a piece of work tells what it is doing.
 */
public interface Message_event_bus
{
	/**
	 * Tells nothing.
	 */
	Message_event_bus EMPTY_MESSAGE_EVENT_BUS = description -> {
	};

	void description(String description);
}
