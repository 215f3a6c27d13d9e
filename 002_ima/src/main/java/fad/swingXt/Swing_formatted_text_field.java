package fad.swingXt;

import javax.swing.JFormattedTextField;

/**
 * A text field that reads and shows its value through a formatter.
 */
public class Swing_formatted_text_field extends JFormattedTextField
{
}
