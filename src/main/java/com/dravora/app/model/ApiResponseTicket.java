/*
 * Holds one ticket as Gson reads it from an API response, with the event given as a string rather
 * than an Event object. It has no setters, so Gson fills the fields by reflection, and
 * Ticket.convertTicket hands it, together with an Event, to a mapper that builds a Ticket.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class ApiResponseTicket {
    @Expose
    @SerializedName("id")
    private int id;
    @Expose
    @SerializedName("event")
    private String eventUrl;
    @Expose
    @SerializedName("user")
    private String userId;
    @Expose
    @SerializedName("price")
    private float price;
    @Expose
    @SerializedName("state")
    private Ticket.State state;

    public int getId() {
        return id;
    }

    public String getEventUrl() {
        return eventUrl;
    }

    public String getUserId() {
        return userId;
    }

    public float getPrice() {
        return price;
    }

    public Ticket.State getState() {
        return state;
    }
}
