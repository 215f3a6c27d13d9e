package net.evvemex.ima;

import fad.app.page.Application_page;
import fad.app.page.SingleViewPageDescriptor;

/**
 * A page of IMA, as an ImaPageDescriptor builds it.
 */
public class IMA_card_page extends Application_page {

    public IMA_card_page(SingleViewPageDescriptor descriptor) {
        super(descriptor);
    }
}
