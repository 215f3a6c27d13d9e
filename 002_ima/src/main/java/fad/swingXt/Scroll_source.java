package fad.swingXt;

/**
 * Where a scroll comes from, and whether its value changes are interpolated.
 */
public enum Scroll_source
{
	SCROLLBAR(false), MOUSE_WHEEL(true);

	private final boolean interpolation_enabled;

	Scroll_source(boolean interpolation_enabled)
	{
		this.interpolation_enabled = interpolation_enabled;
	}

	public boolean is_interpolation_enabled()
	{
		return interpolation_enabled;
	}
}
