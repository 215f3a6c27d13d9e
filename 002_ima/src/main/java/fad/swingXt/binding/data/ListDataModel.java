package fad.swingXt.binding.data;

import fad.collection.event.ModificationListEvent;
import fad.collection.event.ModificationListListener;
import fad.collection.event.ObservableList;

import java.util.List;

public
abstract class ListDataModel<T> extends Data_model_base
{
	private final List<T> list;
	private final  Handler handler = new Handler();

	public ListDataModel( List<T> list )
	{
		this.list = list;
		// Change events arrive only when the list is an ObservableList. Otherwise edits go
		// unreported.
		if ( list instanceof ObservableList ) ((ObservableList)list)
		   .getHandler().addModificationListener( getHandler() );
	}

	private  ListDataModel<T>.Handler getHandler(){ return handler; }

	@Override
	public int getRecordCount(){ return getDomainData().size(); }

	@Override
	public String getId(){ return "";}

	@Override
	public List<T> getDomainData() {return list;}

	/** Translates modifications of the observed list into record events. */
	private class Handler implements ModificationListListener
	{
		private int idx = -1;

		@Override
		public void preModificationOccurred( ModificationListEvent evt )
		{
			// For type 1 the index is taken before the list changes, as the record count at that
			// moment: the index the appended record gets.
			if (evt.getType() == 1)
					this.idx = getRecordCount();
			else    this.idx = -1;
		}

		@Override
		public void postModificationOccurred( ModificationListEvent evt )
		{
			// No events are raised while the current loader is loading.
			if ( current_loader() != null && current_loader().is_loading() ) return;

			if ( evt.getType() == 1 )
			{
				clearRecordCache();
				fireRecordsInserted(idx, 1);
			}

			if ( evt.getType() == 2 )
			{
				clearRecordCache();
				fireRecordsInserted(evt.getChangeIndex(), 1);
			}

			if ( evt.getType() == 512 )
			{
				clearRecordCache();
				// The change index is passed as both bounds, so a single record is reported
				// deleted.
				fireRecordsDeleted(evt.getChangeIndex(), evt.getChangeIndex());
			}
		}
	}// end Handler

}
