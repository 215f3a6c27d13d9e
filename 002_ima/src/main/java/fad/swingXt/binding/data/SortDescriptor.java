package fad.swingXt.binding.data;

/**
 * How records are sorted: by the named fields in turn, ascending (1) or descending (0).
 */
public class SortDescriptor
{
	private final int direction;
	private final String[] keys;

	public SortDescriptor(int direction, String[] keys)
	{
		this.direction = direction;
		this.keys = keys;
	}

	public boolean ascending()
	{
		return direction != 0;
	}

	public String[] keys()
	{
		return keys;
	}
}
