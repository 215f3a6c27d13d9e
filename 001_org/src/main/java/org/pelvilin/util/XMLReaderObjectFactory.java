package org.pelvilin.util;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;

/**
 * Switches the validation of the database's XML readers.
 */
public class XMLReaderObjectFactory {

    private static final String FEATURE_VALIDATION = "http://xml.org/sax/features/validation";

    /**
     * ENABLED validates every document against its DTD; AUTO is taken as DISABLED, as the plain
     * SAX parser cannot decide per document.
     */
    public enum VALIDATION_SETTING {
        ENABLED, AUTO, DISABLED
    }

    /**
     * "yes" or "true" give ENABLED, "auto" gives AUTO, anything else (also no setting) DISABLED.
     */
    public static VALIDATION_SETTING convertValidationMode(final String option) {
        if ("yes".equalsIgnoreCase(option) || "true".equalsIgnoreCase(option)) {
            return VALIDATION_SETTING.ENABLED;
        } else if ("auto".equalsIgnoreCase(option)) {
            return VALIDATION_SETTING.AUTO;
        }
        return VALIDATION_SETTING.DISABLED;
    }

    public static void setReaderValidationMode(final VALIDATION_SETTING validation, final XMLReader xmlReader) {
        try {
            xmlReader.setFeature(FEATURE_VALIDATION, validation == VALIDATION_SETTING.ENABLED);
        } catch (final SAXNotRecognizedException | SAXNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
