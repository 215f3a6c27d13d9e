package fad.swingXt.action;

import java.util.EventListener;

/**
 * Component will change state between enabled and disabled when it aggregates one or more properties that can affect
 * the state of the component as there are not single changes. This signals a reset: test all properties and apply GUI
 * changes (like enabling or disabling menus or toolbar items
 */
public interface ActionStateListener extends EventListener // $codepro.audit.disable publicInterface_toString, publicInterface_fieldsInterface
{
	void enablementStateChanged(String id, boolean enabled);
	default void on_state_change()
	{
		//do nothing
	}
}
