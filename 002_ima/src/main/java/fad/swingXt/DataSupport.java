package fad.swingXt;

/**
 * Data that can be handed out in another format.
 */
public interface DataSupport
{
}
