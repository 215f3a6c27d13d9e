package fad.swingXt;

import javax.swing.JFileChooser;

/**
 * The program's chooser of a folder.
 */
public class INDirectoryChooser extends JFileChooser
{
}
