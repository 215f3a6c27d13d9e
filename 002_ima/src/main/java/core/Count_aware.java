package core;

/**
 * Knows how many elements it holds.
 */
public interface Count_aware
{
	int count();
}
