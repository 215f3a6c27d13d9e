/*
 * Contract for a dialog page that is both a view and its own descriptor, with title, message,
 * description, error message and image accessors.
 */
package fad.app.impl.dialog;

import fad.app.IView;
import fad.app.IViewDescriptor;

import java.awt.Image;

public interface DialogPage extends IView, IViewDescriptor {

	public String getTitle();

	public String getMessage();

	public String getDescription();

	public String getErrorMessage();

	public void setImage(Image img);

	public Image getImage();

	public void setTitle(String title);

	public void setMessage(String message);

	public void setErrorMessage(String message);

	public void setDescription(String description);

	/**
	 * The name comes from getDescriptor and is not stored here.
	 */
	default String getName() {
		return getDescriptor().getName();
	}

}
