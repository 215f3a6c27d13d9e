/*
 * Binds a rate-limiter setting of three values to XML through JAXB field access, in the fixed
 * element order rateBytesPerSecond, refillPeriodMicros, fairness; the accessors only read and
 * assign fields.
 */
package org.pelvilin.storage.rocks.config.dboptions;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "rateBytesPerSecond",
    "refillPeriodMicros",
    "fairness"
})
@XmlRootElement(name = "generalRateLimiterConfig")
public class GeneralRateLimiterConfig {

    // Unlike the other two fields this is a primitive long, so it can never be null and stays 0 if
    // the element is missing when unmarshalling.
    protected long rateBytesPerSecond;
    protected Long refillPeriodMicros;
    protected Integer fairness;

    public long getRateBytesPerSecond() {
        return rateBytesPerSecond;
    }

    public void setRateBytesPerSecond(final long value) {
        this.rateBytesPerSecond = value;
    }

    public Long getRefillPeriodMicros() {
        return refillPeriodMicros;
    }

    public void setRefillPeriodMicros(final Long value) {
        this.refillPeriodMicros = value;
    }

    public Integer getFairness() {
        return fairness;
    }

    public void setFairness(final Integer value) {
        this.fairness = value;
    }
}
