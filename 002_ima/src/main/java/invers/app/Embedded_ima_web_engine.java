/*
 * Gives the embedded ima protocol an IMA_web_engine backed by a new Web_engine built from the same
 * application advisor.
 */
package invers.app;

import net.evvemex.ima.IMA_app_advisor;
import net.evvemex.ima.IMA_web_engine;
import net.evvemex.ima.Web_engine;

public class Embedded_ima_web_engine extends IMA_web_engine {

    public Embedded_ima_web_engine(IMA_app_advisor ima_app_advisor) {
        super(ima_app_advisor, new Web_engine(ima_app_advisor));
    }

    @Override
    protected Web_engine web_engine() {
        return super.web_engine();
    }
}
