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

	/**
	 * @return whether more time went by than a frame of the screen may take, 100 ms
	 */
	public boolean is_slow_for_rendering()
	{
		return System.nanoTime() - started > 100_000_000L;
	}

	@Override
	public String toString()
	{
		return (System.nanoTime() - started) / 1_000_000 + " ms";
	}
}
