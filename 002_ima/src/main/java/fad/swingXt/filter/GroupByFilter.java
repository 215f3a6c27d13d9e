package fad.swingXt.filter;

/**
 * A StandardFilter with the predicate "equals".
 */
public class GroupByFilter extends StandardFilter
{
	public GroupByFilter()
	{
		setPredicate("equals");
	}
}
