package fad.swingXt.fuml;

/**
 * Marks a node whose attributes are its own named set of connectors.
 */
public interface AttributeCollection
{
}
