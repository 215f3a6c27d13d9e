package fad.swingXt;

import javax.swing.ButtonGroup;

/**
 * A group of buttons of which one at a time is selected.
 */
public class INButtonGroup extends ButtonGroup
{
}
