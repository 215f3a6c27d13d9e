package net.evvemex.ima.gui.action;

/**
 * The printing of an application's documents from the archive; where the archive holds none, the
 * user learns it through an Archive_document_exception.
 */
public class IMA_printing
{
}
