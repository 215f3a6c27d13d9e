package fad.swingXt;

/**
 * A dialog that knows whether the user cancelled it.
 */
public interface Cancel_aware
{
	void setDialogCancelled(boolean cancelled);

	boolean isDialogCancelled();
}
