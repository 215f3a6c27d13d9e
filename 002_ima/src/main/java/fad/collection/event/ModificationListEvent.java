package fad.collection.event;

import java.util.EventObject;

/**
 * A change of an ObservableList: its type and the index it happens at.
 */
public class ModificationListEvent extends EventObject
{
	/** An element appended at the end. */
	public static final int ADDED = 1;
	/** An element inserted at an index. */
	public static final int INSERTED = 2;
	/** The element at an index removed. */
	public static final int REMOVED = 512;

	private final int type;
	private final int change_index;

	public ModificationListEvent(ObservableList<?> source, int type, int change_index)
	{
		super(source);
		this.type = type;
		this.change_index = change_index;
	}

	public int getType()
	{
		return type;
	}

	public int getChangeIndex()
	{
		return change_index;
	}
}
