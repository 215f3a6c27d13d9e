package net.evvemex.ima.gui.page;

import fad.app.IApplicationPage;
import fad.app.page.SingleViewPageDescriptor;

import net.evvemex.ima.IMA_card_page;

/**
 * Describes a page of IMA; its pages are IMA_card_pages.
 */
public class ImaPageDescriptor extends SingleViewPageDescriptor {

    @Override
    public Class<? extends IApplicationPage> page_class() {
        return IMA_card_page.class;
    }
}
