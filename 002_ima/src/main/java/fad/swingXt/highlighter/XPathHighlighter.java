package fad.swingXt.highlighter;

/**
 * Marks the rows of an XML view whose element the XPath selects.
 */
public class XPathHighlighter
{
	private String xpath = "";

	public String getXPath()
	{
		return xpath;
	}

	public void setXPath(String xpath)
	{
		this.xpath = xpath;
	}
}
