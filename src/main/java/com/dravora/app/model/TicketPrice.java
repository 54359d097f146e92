package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * One price inside a ticket group: how many tickets are on offer at it, or, in a booking, how many
 * are asked for.
 */
public final class TicketPrice {
    @Expose
    @SerializedName("price")
    private final float price;
    @Expose
    @SerializedName("quantity")
    private final int quantity;

    public TicketPrice(float price, int quantity) {
        this.price = price;
        this.quantity = quantity;
    }

    public float getPrice() {
        return price;
    }

    public int getQuantity() {
        return quantity;
    }
}
