package fad.swingXt;

import java.util.regex.Pattern;

/**
 * A search pattern built from plain text and a match rule.
 */
public class Pattern_model
{
	private String plain_text = "";
	private String match_rule = "contains";

	public void setPlainText(String plain_text)
	{
		this.plain_text = plain_text == null ? "" : plain_text;
	}

	public void setMatchRule(String match_rule)
	{
		this.match_rule = match_rule;
	}

	/**
	 * The plain text is matched literally and without regard to case; the rule "contains" finds
	 * it anywhere, any other rule only as the whole input.
	 */
	public Pattern getPattern()
	{
		String quoted = Pattern.quote(plain_text);
		if (!"contains".equals(match_rule))
			quoted = "^" + quoted + "$";
		return Pattern.compile(quoted, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
	}
}
