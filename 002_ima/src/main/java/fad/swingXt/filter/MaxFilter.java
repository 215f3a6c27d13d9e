package fad.swingXt.filter;

/**
 * A StandardFilter with the predicate "max".
 */
public class MaxFilter extends StandardFilter
{
	public MaxFilter()
	{
		setPredicate("max");
	}
}
