package fad.swingXt.event;

import java.util.EventObject;

/**
 * Progress of a source: its range and the value reached.
 */
public class Progress_event_object extends EventObject
{
	private final int minimum;
	private final int maximum;
	private final int value;

	public Progress_event_object(Object source, int minimum, int maximum, int value)
	{
		super(source);
		this.minimum = minimum;
		this.maximum = maximum;
		this.value = value;
	}

	public int getMinimum()
	{
		return minimum;
	}

	/**
	 * @return the end of the range, less than the minimum where the end is unknown
	 */
	public int getMaximum()
	{
		return maximum;
	}

	public int getValue()
	{
		return value;
	}
}
