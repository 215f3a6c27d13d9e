package fad.app.impl.dialog;

/**
 * An error that brings its own message for the user.
 */
public interface Message_supplier
{
	Message message();
}
