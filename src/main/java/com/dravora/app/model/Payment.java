/*
 * Pairs a payment id with the way the payment was made, for use in a purchase request. Both fields
 * are final and set only by the constructor, and Gson writes payment_type using the enum's
 * SerializedName strings.
 */
package com.dravora.app.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Payment {
    @Expose
    @SerializedName("payment_type")
    private final PaymentType paymentType;
    @Expose
    @SerializedName("payment_id")
    private final String paymentId;

    public Payment(String paymentId, PaymentType paymentType) {
        this.paymentId = paymentId;
        this.paymentType = paymentType;
    }

    public String getPaymentId() {
        return paymentId;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public enum PaymentType {
        @Expose
        @SerializedName("0")
        PAYPAL(0),

        @Expose
        @SerializedName("1")
        CREDIT_CARD(1);

        /**
         * Gson writes the SerializedName string, not this number. getType exposes the same value
         * as an int for other callers.
         */
        private final int type;

        PaymentType(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
