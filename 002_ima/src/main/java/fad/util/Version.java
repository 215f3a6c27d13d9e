package fad.util;

/**
 * A version number of dot-separated numbers, e.g. 1.9 or 17.0.2. Missing parts count as 0, so 17
 * compares equal to 17.0; a part counts by its leading digits ("0_292" as 0).
 */
public final class Version implements Comparable<Version>
{
	private final int[] parts;

	public Version(String version)
	{
		String[] texts = version.trim().split("\\.");
		parts = new int[texts.length];
		for (int i = 0; i < texts.length; i++)
		{
			String digits = texts[i].replaceAll("\\D.*", "");
			parts[i] = digits.isEmpty() ? 0 : Integer.parseInt(digits);
		}
	}

	@Override
	public int compareTo(Version other)
	{
		for (int i = 0; i < Math.max(parts.length, other.parts.length); i++)
		{
			int difference = Integer.compare(part(i), other.part(i));
			if (difference != 0)
				return difference;
		}
		return 0;
	}

	private int part(int i)
	{
		return i < parts.length ? parts[i] : 0;
	}
}
