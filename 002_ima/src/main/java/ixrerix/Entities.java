package ixrerix;

/**
 * The entities of XML under the name that XML callers use: the same as fad.lang.Entities.
 */
public final class Entities
{
	public static final fad.lang.Entities XML = fad.lang.Entities.XML;

	private Entities()
	{
	}
}
