package fad.app.impl;

import fad.app.IWindowConfigurer;

/**
 * Window settings kept as given; a window is 1024 x 768 and has no title unless set.
 */
public class DefaultWindowConfigurer implements IWindowConfigurer
{
	private int width = 1024;
	private int height = 768;
	private String title = "";

	@Override
	public void setInitialWidth(int width)
	{
		this.width = width;
	}

	@Override
	public int getInitialWidth()
	{
		return width;
	}

	@Override
	public void setInitialHeight(int height)
	{
		this.height = height;
	}

	@Override
	public int getInitialHeight()
	{
		return height;
	}

	@Override
	public void setTitle(String title)
	{
		this.title = title;
	}

	@Override
	public String getTitle()
	{
		return title;
	}
}
