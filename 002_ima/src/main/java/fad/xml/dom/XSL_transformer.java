/*
 * Wraps one Transformer made from a managed stylesheet's compiled templates. Callers set resolvers
 * and parameters, then call transform, which feeds in the source's DOM and returns either the
 * serialized text or a new document wrapping the result tree. Transformer errors from creation and
 * from transforming both come out as XSLException.
 */
package fad.xml.dom;

import ixrerix.XmlDocument;
import ixrerix.jaxp.JAXP_document;

import java.io.StringWriter;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import managed_data.Managed_stylesheet;

import net.sf.saxon.jaxp.TransformerImpl;
import net.sf.saxon.lib.OutputURIResolver;

/**
 * Applies a stylesheet (through Saxon-HE) to an XML document.
 */
public class XSL_transformer
{
	private final Transformer transformer;

	private XSL_transformer(Transformer transformer)
	{
		this.transformer = transformer;
	}

	public static XSL_transformer create(Managed_stylesheet stylesheet) throws XSLException
	{
		try
		{
			// Each call gets a fresh Transformer from the templates, so the resolvers and
			// parameters set on one wrapper do not reach another.
			return new XSL_transformer(stylesheet.templates().newTransformer());
		}
		catch (TransformerException e)
		{
			throw new XSLException(e);
		}
	}

	public void setURIResolver(URIResolver resolver)
	{
		transformer.setURIResolver(resolver);
	}

	/**
	 * Sets where xsl:result-document writes.
	 */
	public void setOutputResolver(OutputURIResolver resolver)
	{
		((TransformerImpl) transformer).getUnderlyingController().setOutputURIResolver(resolver);
	}

	public void setParameter(String name, Object value)
	{
		transformer.setParameter(name, value);
	}

	/**
	 * @param type String for the result as text, XmlDocument for the result tree
	 */
	public <T> T transform(XmlDocument source, Class<T> type) throws XSLException
	{
		DOMSource input = new DOMSource(((JAXP_document) source).dom());
		try
		{
			// Any type other than String takes the tree path, and type.cast there throws
			// ClassCastException unless the type accepts a JAXP_document.
			if (type == String.class)
			{
				StringWriter out = new StringWriter();
				transformer.transform(input, new StreamResult(out));
				return type.cast(out.toString());
			}
			// An empty DOMResult lets the transformer create the result Document, which getNode
			// then returns.
			DOMResult result = new DOMResult();
			transformer.transform(input, result);
			return type.cast(new JAXP_document((org.w3c.dom.Document) result.getNode()));
		}
		catch (TransformerException e)
		{
			throw new XSLException(e);
		}
	}
}
