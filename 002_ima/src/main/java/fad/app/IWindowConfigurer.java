package fad.app;

/**
 * Size and title a window takes when it is shown.
 */
public interface IWindowConfigurer
{
	void setInitialWidth(int width);

	int getInitialWidth();

	void setInitialHeight(int height);

	int getInitialHeight();

	void setTitle(String title);

	String getTitle();
}
