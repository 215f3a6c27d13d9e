package net.evvemex.xml.om.types;

/**
 * The configuration that the program's pages are made for, handed to the page configurer. The
 * configurer reads nothing of it so far.
 */
public class ImaConfig
{
}
