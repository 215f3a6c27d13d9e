package fad.collection.event;

import java.util.AbstractList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A list that tells its modification listeners before and after an element is added, inserted
 * or removed. Subclasses keep the elements: besides get and size they implement insert_element
 * and remove_element to be modifiable.
 */
public abstract class ObservableList<E> extends AbstractList<E>
{
	private final Handler handler = new Handler();

	public Handler getHandler()
	{
		return handler;
	}

	protected void insert_element(int index, E element)
	{
		throw new UnsupportedOperationException();
	}

	protected E remove_element(int index)
	{
		throw new UnsupportedOperationException();
	}

	@Override
	public boolean add(E element)
	{
		modify(ModificationListEvent.ADDED, size(), element);
		return true;
	}

	@Override
	public void add(int index, E element)
	{
		modify(ModificationListEvent.INSERTED, index, element);
	}

	@Override
	public E remove(int index)
	{
		return modify(ModificationListEvent.REMOVED, index, null);
	}

	private E modify(int type, int index, E element)
	{
		ModificationListEvent event = new ModificationListEvent(this, type, index);
		handler.fire(event, true);
		E removed = null;
		if (type == ModificationListEvent.REMOVED)
			removed = remove_element(index);
		else
			insert_element(index, element);
		modCount++;
		handler.fire(event, false);
		return removed;
	}

	/**
	 * Keeps the modification listeners of a list.
	 */
	public static class Handler
	{
		private final List<ModificationListListener> listeners = new CopyOnWriteArrayList<>();

		public void addModificationListener(ModificationListListener listener)
		{
			listeners.add(listener);
		}

		private void fire(ModificationListEvent event, boolean before)
		{
			for (ModificationListListener listener : listeners)
				if (before)
					listener.preModificationOccurred(event);
				else
					listener.postModificationOccurred(event);
		}
	}
}
