/*
 * Marks a data source that can render itself as an XML string.
 */
package fad.swingXt;

public interface XmlDataSupport extends DataSupport // $codepro.audit.disable publicInterface_toString, publicInterface_fieldsInterface
{
	String toXml();
}
