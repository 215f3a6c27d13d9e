package fad.app.impl;

import fad.app.IApplicationWindow;

/**
 * Describes the application to the launcher: its title, vendor, name and version, the action
 * lists of the main window's menu bar and tool bar, and the page it starts with. Subclasses
 * prepare their application in initialize and follow up in started.
 */
public abstract class Application_advisor
{
	private String title = "";
	private String vendor;
	private String name;
	private String menu_bar_action_list_id;
	private String tool_bar_action_list_id;
	private String starting_page_id;
	private Application_version version = new Application_version();
	private User_data user_data;

	public void application_title(String title)
	{
		this.title = title;
	}

	public String application_title()
	{
		return title;
	}

	public void setVendor(String vendor)
	{
		this.vendor = vendor;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setMenuBarActionListId(String id)
	{
		menu_bar_action_list_id = id;
	}

	public String getMenuBarActionListId()
	{
		return menu_bar_action_list_id;
	}

	public void setToolBarActionListId(String id)
	{
		tool_bar_action_list_id = id;
	}

	public String getToolBarActionListId()
	{
		return tool_bar_action_list_id;
	}

	public void setStartingPageId(String id)
	{
		starting_page_id = id;
	}

	public String getStartingPageId()
	{
		return starting_page_id;
	}

	public void setVersion(Application_version version)
	{
		this.version = version;
	}

	public Application_version getVersion()
	{
		return version;
	}

	/**
	 * @return the user data set, else that of this advisor's vendor and name
	 */
	public User_data getUserData()
	{
		if (user_data == null)
			user_data = new User_data(vendor, name);
		return user_data;
	}

	public void setUserData(User_data user_data)
	{
		this.user_data = user_data;
	}

	/**
	 * Runs before the main window opens.
	 */
	public void initialize()
	{
	}

	/**
	 * Runs once the main window shows the starting page.
	 */
	public void started(IApplicationWindow main_window)
	{
	}
}
