/*
 * Builds one XPath from its parts, each wrapped in parentheses and joined by the join word, which
 * is "and" unless set otherwise.
 */
package fad.swingXt.binding.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Conditions joined by "and" or "or", as the markup's predicates element builds them.
 */
public class CompoundPredicate extends Predicate
{
	private final List<Predicate> predicates = new ArrayList<>();
	private String join = "and";

	public CompoundPredicate()
	{
	}

	/**
	 * @param join "and" or "or"
	 */
	public CompoundPredicate(String join)
	{
		this.join = join;
	}

	public CompoundPredicate(String name, String join)
	{
		super(name, "", "", "");
		this.join = join;
	}

	public void add(Predicate predicate)
	{
		predicates.add(predicate);
	}

	public List<Predicate> predicates()
	{
		return predicates;
	}

	public void setJoin(String join)
	{
		this.join = join;
	}

	@Override
	public String xpath()
	{
		StringBuilder xpath = new StringBuilder();
		// Example: parts a = "1" and b = "2" joined by "or" give (a = "1") or (b = "2"). The first
		// part opens a parenthesis, and each later one closes the one before. With no parts the
		// result is true().
		for (Predicate p : predicates)
			xpath.append(xpath.length() == 0 ? "(" : ") " + join + " (").append(p.xpath());
		return xpath.length() == 0 ? "true()" : xpath.append(")").toString();
	}
}
