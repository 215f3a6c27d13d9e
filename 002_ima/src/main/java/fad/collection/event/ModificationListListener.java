package fad.collection.event;

import java.util.EventListener;

/**
 * Told before and after an ObservableList changes.
 */
public interface ModificationListListener extends EventListener
{
	void preModificationOccurred(ModificationListEvent evt);

	void postModificationOccurred(ModificationListEvent evt);
}
