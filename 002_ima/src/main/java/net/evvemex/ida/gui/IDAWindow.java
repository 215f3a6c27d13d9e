package net.evvemex.ida.gui;

import javax.swing.JFrame;

/**
 * A window of its own that markup builds.
 */
public class IDAWindow extends JFrame
{
}
