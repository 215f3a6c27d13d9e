/*
 * Records the documents produced along a transformation chain in call order. The pre and post
 * hooks add entries that hold only a document, while onTransform adds the result document together
 * with its stylesheet. getStylesheetChain keeps only the entries that have a stylesheet.
 * getDocumentChain returns every entry's document, so it can be longer than the stylesheet list.
 */
package managed_data;

import java.util.ArrayList;
import java.util.List;

import ixrerix.XmlDocument;

public class MnDocumentDebugInfo {
    private final Abstract_document contextDocument;
    private final List<TransformationChainElement> chain = new ArrayList<TransformationChainElement>();

    protected MnDocumentDebugInfo(Abstract_document contextDocument) {
        this.contextDocument = contextDocument;
    }
    protected void onPreTransform(XmlDocument srcDocument) {
        chain.add(new TransformationChainElement(srcDocument));
    }
    protected void onPostTransform(XmlDocument dstDocument){
        chain.add(new TransformationChainElement(dstDocument));
    }

    /**
     * The source document is not kept; only the result and the stylesheet that produced it are
     * recorded.
     */
    public void onTransform(XmlDocument srcDocument, XmlDocument dstDocument, Managed_stylesheet stylesheet){
        chain.add(new TransformationChainElement(dstDocument, stylesheet));
    }

    public List<Managed_stylesheet> getStylesheetChain(){
        List<Managed_stylesheet> stylesheets = new ArrayList<Managed_stylesheet>();
        for (TransformationChainElement element: chain) {
            if (element.stylesheet != null) {
                stylesheets.add(element.stylesheet);
            }
        }
        return stylesheets;
    }

    /**
     * Includes the pre and post entries. For example, pre, two transforms and post give four
     * documents but two stylesheets.
     */
    public List<XmlDocument> getDocumentChain(){
        List<XmlDocument> stylesheets = new ArrayList<XmlDocument>();
        for (TransformationChainElement element: chain) {
            stylesheets.add(element.succDocument);
        }
        return stylesheets;
    }

    private static final class TransformationChainElement{
        private final XmlDocument succDocument;
        private final Managed_stylesheet stylesheet;

        public TransformationChainElement(XmlDocument succDocument) {
            this.succDocument = succDocument;
            this.stylesheet = null;
        }

        public TransformationChainElement(XmlDocument succDocument, Managed_stylesheet stylesheet) {
            this.succDocument = succDocument;
            this.stylesheet = stylesheet;
        }
    }
}
