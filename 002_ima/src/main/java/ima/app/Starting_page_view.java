package ima.app;

import fad.app.IApplicationPage;
import fad.app.IView;

import ima.controller.IMA_sync_preferences;
import ima.controller.Preferences;

/**
 * The view of the start page: the dialog of the page's id, "ima-sync-welcome" of the sync
 * preferences, else "dashboard" of the preferences.
 */
public class Starting_page_view extends PageAndViewConfigurer.MnViewDescriptor
{
	@Override
	public IView createView(final IApplicationPage page)
	{
		final boolean welcome = "ima-sync-welcome".equals(page.getId());
		model_id(welcome ? IMA_sync_preferences.managed_id() : Preferences.app_preferences().id());
		setDialogName(page.getId());
		legacy_page_id(page.getId());
		return super.createView(page);
	}
}
