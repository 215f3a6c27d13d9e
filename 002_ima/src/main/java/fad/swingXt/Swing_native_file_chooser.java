package fad.swingXt;

/**
 * The file chooser that markup builds, in the look of the system.
 */
public class Swing_native_file_chooser extends Swing_file_chooser
{
}
