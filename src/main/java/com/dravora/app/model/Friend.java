package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Another user as the API names them: a gift's sender or receiver, or a friend to give a ticket
 * to. Stored inside Ticket as a serialized blob, so it must stay Serializable.
 */
public class Friend implements Serializable {

    @Expose
    @SerializedName("id")
    private String id;
    @Expose
    @SerializedName("name")
    private String name;
    @Expose
    @SerializedName("photo")
    private String photoUrl;
    /**
     * Whether the friend already holds a ticket for the event the friends were asked for.
     */
    @Expose
    @SerializedName("has_ticket")
    private boolean hasTicket;
    /**
     * Picked in the gift list; transient, so neither Gson nor the database keeps it.
     */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public boolean isHasTicket() {
        return hasTicket;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
