package com.dravora.app.model;

/**
 * The user's event filter, stored as JSON in preferences. A date of 0 means no limit on that side.
 */
public class EventFilter {

    /**
     * Comma-separated category names, sent as the events list's tags parameter; null for none.
     */
    private final String categories;
    /**
     * Maximum distance in kilometres, sent only when the list is located.
     */
    private final int distance;
    /**
     * Epoch milliseconds.
     */
    private final long fromDate;
    private final long toDate;

    public EventFilter(String categories, int distance, long fromDate, long toDate) {
        this.categories = categories;
        this.distance = distance;
        this.fromDate = fromDate;
        this.toDate = toDate;
    }

    public String getCategories() {
        return categories;
    }

    public int getDistance() {
        return distance;
    }

    public long getFromDate() {
        return fromDate;
    }

    public long getToDate() {
        return toDate;
    }
}
