package net.evvemex.ida.gui.data;

/**
 * A data model over the elements that a query of the XML database answers.
 */
public class IDAQueryDataModel extends XmlDataModel
{
}
