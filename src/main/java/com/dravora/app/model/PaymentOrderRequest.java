/*
 * Request body that Gson serializes to ask for a payment order: the ticket ids and how the total
 * splits between money and credits. It has no getters, so only Gson reads the fields, through
 * reflection.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PaymentOrderRequest {

    @Expose
    @SerializedName("tickets")
    private final List<Integer> ticketIds;
    @Expose
    @SerializedName("price_in_money")
    private final float priceInMoney;
    @Expose
    @SerializedName("price_in_credits")
    private final float priceInCredits;

    public PaymentOrderRequest(List<Integer> ticketIds, float priceInMoney,
                               float priceInCredits) {
        this.ticketIds = ticketIds;
        this.priceInMoney = priceInMoney;
        this.priceInCredits = priceInCredits;
    }
}
