/*
 * Pairs a TicketType with its list of TicketPrice entries, as the JSON object with keys "type" and
 * "groups". Both fields are final and set only by the constructor.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class TicketPricesGroup {
    @Expose
    @SerializedName("type")
    private final TicketType ticketType;
    @Expose
    @SerializedName("groups")
    private final List<TicketPrice> ticketPrices;

    public TicketPricesGroup(TicketType ticketType, List<TicketPrice> ticketPrices) {
        this.ticketType = ticketType;
        this.ticketPrices = ticketPrices;
    }

    public TicketType getTicketType() {
        return ticketType;
    }

    public List<TicketPrice> getTicketPrices() {
        return ticketPrices;
    }
}
