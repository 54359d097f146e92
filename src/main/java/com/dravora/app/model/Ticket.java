/*
 * Represents one ticket, mapped from JSON by Gson and stored by ORMLite. The event is linked as a
 * foreign row, and the two users involved are kept as serialized blobs. hasPast and
 * isReadyForExchange build on the event's end time. convertTicket turns an API ticket plus its
 * Event into this model. Equality and hashing use the id only.
 */
package com.dravora.app.model;

import com.dravora.app.common.utils.ApiResponseTicketMapper;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

public class Ticket implements Serializable {

    @Expose
    @SerializedName("id")
    @DatabaseField(columnName = "id", id = true)
    private int id;
    /**
     * Only the event's id is stored in this column. foreignAutoRefresh makes ORMLite load the full
     * Event row whenever a Ticket is read.
     */
    @Expose
    @SerializedName("event")
    @DatabaseField(columnName = "event", canBeNull = true, foreign = true, foreignAutoRefresh = true)
    private Event event;
    @Expose
    @SerializedName("user")
    @DatabaseField(columnName = "user_id")
    private String userId;
    @Expose
    @SerializedName("price")
    @DatabaseField(columnName = "price")
    private float price;
    @Expose
    @SerializedName("state")
    @DatabaseField(columnName = "state", dataType = DataType.ENUM_INTEGER)
    private State state;
    /**
     * This field has no JSON mapping. The initializer and the column default both make it true for
     * a new ticket and for a row inserted without a value.
     */
    @DatabaseField(columnName = "mine", defaultValue = "true")
    private boolean mine = true;
    /**
     * The whole Friend is stored as a serialized blob, so Friend must stay Serializable.
     */
    @Expose
    @SerializedName("from_user")
    @DatabaseField(columnName = "from_user", dataType = DataType.SERIALIZABLE)
    private Friend fromUser;
    @Expose
    @SerializedName("to_user")
    @DatabaseField(columnName = "to_user", dataType = DataType.SERIALIZABLE)
    private Friend toUser;
    /**
     * The JSON key "can_retreat" fills this field. There is no setter, so only Gson, ORMLite or
     * the column default of false set it.
     */
    @Expose
    @SerializedName("can_retreat")
    @DatabaseField(columnName = "cancellable", defaultValue = "false")
    private boolean cancellable;
    @Expose
    @SerializedName("face_value")
    @DatabaseField(columnName = "face_value")
    private float faceValue;

    /**
     * This requires the event to be set. With a null event, getEvent().hasPast() throws
     * NullPointerException.
     */
    public boolean hasPast() {
        return getEvent().hasPast();
    }

    public boolean isReadyForExchange() {
        // Calling equals on the constant makes a null state simply yield false. For example, a
        // PURCHASED ticket whose event ended yesterday is not ready, because hasPast is true.
        return State.PURCHASED.equals(state) && !hasPast();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public float getPrice() {
        return price;
    }

    public void setPrice(float price) {
        this.price = price;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public Friend getFromUser() {
        return fromUser;
    }

    public void setFromUser(Friend fromUser) {
        this.fromUser = fromUser;
    }

    public Friend getToUser() {
        return toUser;
    }

    public void setToUser(Friend toUser) {
        this.toUser = toUser;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public float getFaceValue() {
        return faceValue;
    }

    public void setFaceValue(float faceValue) {
        this.faceValue = faceValue;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Ticket)) {
            return false;
        }
        Ticket ticket = (Ticket) o;
        // Only the id is compared, so a ticket rebuilt from JSON equals the stored copy with the
        // same id.
        return id == ticket.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public static Ticket convertTicket(Event event, ApiResponseTicket ticket) {
        return new ApiResponseTicketMapper(ticket, event).toModel();
    }

    /**
     * The JSON codes skip "5", so CANCELLED arrives as "6" but is stored by ENUM_INTEGER as
     * ordinal 5. Database values and JSON codes therefore differ for this constant.
     */
    public enum State implements Serializable {
        @Expose
        @SerializedName("0")
        ON_RESALE,
        @Expose
        @SerializedName("1")
        PENDING_ACCEPTANCE,
        @Expose
        @SerializedName("2")
        BOOKED,
        @Expose
        @SerializedName("3")
        PURCHASED,
        @Expose
        @SerializedName("4")
        EXCHANGED,
        @Expose
        @SerializedName("6")
        CANCELLED
    }
}
