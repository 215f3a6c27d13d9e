package fad.swingXt;

import javax.swing.JFrame;

/**
 * The frame of the application's main window.
 */
public class Swing_frame extends JFrame
{
}
