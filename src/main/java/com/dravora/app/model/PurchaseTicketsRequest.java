/*
 * Request body for buying tickets that Gson serializes, carrying the ticket ids, the Payment made,
 * and the price split between money and credits. All fields are final and set once in the
 * constructor.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class PurchaseTicketsRequest {
    @Expose
    @SerializedName("tickets")
    private final List<Integer> ticketIds;
    /**
     * The Payment goes under the JSON key "paypal", whatever its PaymentType.
     */
    @Expose
    @SerializedName("paypal")
    private final Payment payment;
    @Expose
    @SerializedName("price_in_money")
    private final float priceInMoney;
    @Expose
    @SerializedName("price_in_credits")
    private final float priceInCredits;

    public PurchaseTicketsRequest(List<Integer> ticketIds, Payment payment, float priceInMoney,
                                  float priceInCredits) {
        this.ticketIds = ticketIds;
        this.payment = payment;
        this.priceInMoney = priceInMoney;
        this.priceInCredits = priceInCredits;
    }

    public List<Integer> getTicketIds() {
        return ticketIds;
    }

    public Payment getPayment() {
        return payment;
    }

    public float getPriceInMoney() {
        return priceInMoney;
    }

    public float getPriceInCredits() {
        return priceInCredits;
    }
}
