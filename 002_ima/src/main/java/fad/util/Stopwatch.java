package fad.util;

/**
 * Measures the time since it was started; its text is the elapsed time, e.g. "12 ms".
 */
public final class Stopwatch
{
	private final long started = System.nanoTime();

	private Stopwatch()
	{
	}

	public static Stopwatch emplace_started()
	{
		return new Stopwatch();
	}

	@Override
	public String toString()
	{
		return (System.nanoTime() - started) / 1_000_000 + " ms";
	}
}
