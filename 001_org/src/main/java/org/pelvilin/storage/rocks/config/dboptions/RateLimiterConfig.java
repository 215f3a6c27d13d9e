package org.pelvilin.storage.rocks.config.dboptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "generalRateLimiterConfig"
})
@XmlRootElement(name = "rateLimiterConfig")
public class RateLimiterConfig {

    // required = true affects the generated schema and the marshalled output. Unmarshalling
    // without schema validation still leaves this field null when the element is absent.
    @XmlElement(required = true)
    protected GeneralRateLimiterConfig generalRateLimiterConfig;

    /**
     * Gets the value of the generalRateLimiterConfig property.
     */
    public GeneralRateLimiterConfig getGeneralRateLimiterConfig() {
        return generalRateLimiterConfig;
    }

    /**
     * Sets the value of the generalRateLimiterConfig property.
     */
    public void setGeneralRateLimiterConfig(GeneralRateLimiterConfig value) {
        this.generalRateLimiterConfig = value;
    }

}
