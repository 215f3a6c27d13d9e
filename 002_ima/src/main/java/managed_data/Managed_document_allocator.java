/*
 * Builds the target document of a SAX initialization by asking the configuration to create one for
 * the id, then stamping it with the hash and last modification value passed in by the base class.
 * getTarget is a deprecated alias for target_document.
 */
package managed_data;

public class Managed_document_allocator <D extends Managed_document> extends Managed_document_sax_initializer<D> {

    public Managed_document_allocator(Managed_document.StateType state, Managed_document_id document_id) {
        super(state, document_id);
    }

    @Override
    protected D create_target_document(
            Managed_configuration configuration,
            Managed_document_id document_id,
            CharSequence hashCode,
            String last_modification) throws Managed_exception
    {
        return (D)configuration.create(document_id).document_hash(hashCode).last_modification(last_modification);
    }
    
    @Deprecated
    public D getTarget() {
        return target_document();
    }
}
