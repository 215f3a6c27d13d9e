package fad.swingXt;

import javax.swing.JList;

/**
 * A list of values.
 */
public class Swing_list extends JList<Object>
{
}
