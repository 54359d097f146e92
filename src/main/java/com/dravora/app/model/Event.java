/*
 * Describes one event, mapped both from JSON by Gson and to a database table by ORMLite. Each
 * field carries two names, a JSON key and a column name, and the two often differ. Equality and
 * hashing rest on the id alone. hasPast compares the end time with the current clock. The nested
 * State enum keeps the event's status in both forms.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

public class Event implements Serializable {

    /**
     * The pattern gives the full weekday, a two-digit day and the full month name, for example
     * "Friday 05 June" in an English locale. The locale is read once, when the class loads.
     */
    public static SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("EEEE dd MMMM", Locale.getDefault());
    /**
     * This is a 24-hour clock, so half past six in the evening prints as "18:30".
     */
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm", Locale.getDefault());

    /**
     * This is ORMLite's primary key, and it is also the only field that equals and hashCode read.
     */
    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int id;
    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;
    @Expose
    @SerializedName("description")
    @DatabaseField(columnName = "description")
    private String description;
    /**
     * The JSON key "cheap_ticket" lands in the column "price", so renaming either side means
     * keeping both names in step.
     */
    @Expose
    @SerializedName("cheap_ticket")
    @DatabaseField(columnName = "price")
    private float price;
    @Expose
    @SerializedName("average_price")
    @DatabaseField(columnName = "average_price")
    private float averagePrice;
    @Expose
    @SerializedName("init_time")
    @DatabaseField(columnName = "start_date")
    private long startDate;
    /**
     * hasPast compares this value with new Date().getTime(), so it is read as milliseconds since
     * the epoch.
     */
    @Expose
    @SerializedName("end_time")
    @DatabaseField(columnName = "end_date")
    private long endDate;
    /**
     * ORMLite writes the whole Venue into this one column as a Java-serialized blob rather than as
     * a foreign row, so Venue must stay Serializable.
     */
    @Expose
    @SerializedName("venue")
    @DatabaseField(columnName = "venue", dataType = DataType.SERIALIZABLE)
    private Venue venue;
    /**
     * The field is declared as LinkedList, a Serializable class, because the column stores the
     * whole list of URLs as one serialized blob.
     */
    @Expose
    @SerializedName("photos")
    @DatabaseField(columnName = "photo_url", dataType = DataType.SERIALIZABLE)
    private LinkedList<String> photoUrlsList;
    /**
     * ENUM_INTEGER stores the constant's ordinal, so reordering or inserting State constants
     * changes the meaning of rows already saved. JSON uses the SerializedName strings instead.
     */
    @Expose
    @SerializedName("state")
    @DatabaseField(columnName = "state", dataType = DataType.ENUM_INTEGER)
    private State state;
    @Expose
    @SerializedName("image_validation")
    @DatabaseField(columnName = "watermark")
    private String watermark;
    @Expose
    @SerializedName("conditions")
    @DatabaseField(columnName = "conditions")
    private String conditions;
    @Expose
    @SerializedName("has_tickets_available")
    @DatabaseField(columnName = "tickets_available")
    private boolean ticketsAvailable;
    @Expose
    @SerializedName("max_tickets_per_user")
    @DatabaseField(columnName = "max_tickets_per_user")
    private int maxTicketsPerUser;
    @Expose
    @SerializedName("num_tickets_current_user")
    @DatabaseField(columnName = "num_tickets_current_user")
    private int currentNumTickets;

    /**
     * The start date plays no part here. For example, with endDate equal to the current
     * millisecond the check returns false, and one millisecond later it returns true.
     */
    public boolean hasPast() {
        return getEndDate() < new Date().getTime();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public long getStartDate() {
        return startDate;
    }

    public void setStartDate(long startDate) {
        this.startDate = startDate;
    }

    public long getEndDate() {
        return endDate;
    }

    public void setEndDate(long endDate) {
        this.endDate = endDate;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public LinkedList<String> getPhotoUrlsList() {
        return photoUrlsList;
    }

    public void setPhotoUrlsList(LinkedList<String> photoUrlsList) {
        this.photoUrlsList = photoUrlsList;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public String getWatermark() {
        return watermark;
    }

    public void setWatermark(String watermark) {
        this.watermark = watermark;
    }

    public String getConditions() {
        return conditions;
    }

    public void setConditions(String conditions) {
        this.conditions = conditions;
    }

    public boolean isTicketsAvailable() {
        return ticketsAvailable;
    }

    public void setTicketsAvailable(boolean ticketsAvailable) {
        this.ticketsAvailable = ticketsAvailable;
    }

    public float getAveragePrice() {
        return averagePrice;
    }

    public void setAveragePrice(float averagePrice) {
        this.averagePrice = averagePrice;
    }

    public int getMaxTicketsPerUser() {
        return maxTicketsPerUser;
    }

    public void setMaxTicketsPerUser(int maxTicketsPerUser) {
        this.maxTicketsPerUser = maxTicketsPerUser;
    }

    public int getCurrentNumTickets() {
        return currentNumTickets;
    }

    public void setCurrentNumTickets(int currentNumTickets) {
        this.currentNumTickets = currentNumTickets;
    }

    /**
     * Two Event objects with the same id compare equal even if every other field differs, which is
     * what collections and lookups by event rely on.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Event)) {
            return false;
        }
        Event event = (Event) o;
        return id == event.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /**
     * Gson maps the JSON strings "0", "1" and "2" to these constants. The database keeps their
     * ordinals, which here match those strings.
     */
    public enum State implements Serializable {
        @Expose
        @SerializedName("0")
        NORMAL,
        @Expose
        @SerializedName("1")
        BLOCKED,
        @Expose
        @SerializedName("2")
        CANCELLED
    }
}
