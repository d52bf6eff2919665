/*
 * Pairs a parameter name with a value of any type for Analytics.logEvent.
 */
package com.prilaria.pdf.scanner.analytics;

/**
 * One event parameter: a name and its value.
 */
public class AnalyticsEvent {
    private final String name;
    private final Object value;

    public AnalyticsEvent(String name, Object value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        // A null value prints as "null".
        return name + "=" + value;
    }
}
