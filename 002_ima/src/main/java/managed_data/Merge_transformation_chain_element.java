/*
 * Transformation chain element bound to a fixed merge stylesheet; enabling is left to the
 * superclass.
 */
package managed_data;

public class Merge_transformation_chain_element extends Xsl_transformation_chain_element {

    public Merge_transformation_chain_element() {
        super(new Managed_stylesheet("evvemex/web/comparison/1.2/merge_templates.xsl"));
    }

    @Override
    protected boolean isEnabled(final Transformation_scope cache) {
        return super.isEnabled(cache);
    }
}
