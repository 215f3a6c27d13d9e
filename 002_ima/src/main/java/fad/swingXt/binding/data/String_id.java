/*
 * Wraps text as an ID that equals any other String_id with equal text.
 */
package fad.swingXt.binding.data;

/**
 * A record identity given as text.
 */
public class String_id implements ID
{
	private final String id;

	public String_id(String id)
	{
		this.id = id;
	}

	@Override
	public int compareTo(ID other)
	{
		// Compares against the other ID's toString, so this one can be ordered against an ID of
		// any kind.
		return id.compareTo(other.toString());
	}

	@Override
	public boolean equals(Object other)
	{
		return other instanceof String_id && id.equals(((String_id) other).id);
	}

	@Override
	public int hashCode()
	{
		return id.hashCode();
	}

	@Override
	public String toString()
	{
		return id;
	}
}
