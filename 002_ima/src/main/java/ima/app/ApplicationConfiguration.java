package ima.app;

/**
 * The configuration of IMA: its vendor and name.
 */
public class ApplicationConfiguration extends fad.app.impl.ApplicationConfiguration {

    public ApplicationConfiguration(String vendor, String name) {
        super(vendor, name);
    }
}
