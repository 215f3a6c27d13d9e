package fad.swingXt.filter;

/**
 * What a filter field filters: it gets the field's text as its pattern.
 */
public interface Filterable
{
	void setFilterPattern(String pattern);
}
