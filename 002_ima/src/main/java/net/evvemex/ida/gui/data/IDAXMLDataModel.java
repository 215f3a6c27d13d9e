package net.evvemex.ida.gui.data;

/**
 * A data model over the elements of an XML document.
 */
public class IDAXMLDataModel extends XmlDataModel
{
}
