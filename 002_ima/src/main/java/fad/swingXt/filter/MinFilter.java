package fad.swingXt.filter;

/**
 * A StandardFilter with the predicate "min".
 */
public class MinFilter extends StandardFilter
{
	public MinFilter()
	{
		setPredicate("min");
	}
}
