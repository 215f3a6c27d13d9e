package core;

/**
 * Something that listeners of type L are attached to. It declares no method of its own: an empty
 * bus is an anonymous instance, and the listeners' own types say what is told.
 */
public interface Event_bus<L>
{
}
