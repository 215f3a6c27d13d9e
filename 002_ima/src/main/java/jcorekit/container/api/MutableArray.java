package jcorekit.container.api;

/**
 * An indexed sequence that grows at its end.
 */
public interface MutableArray<E>
{
	int size();

	E at(int index);

	void append(E element);

	void clear();
}
