// Stand-in for the PayPal SDK's PayPalPayment, for running the app in Robolectric. The stand-in
// PaymentActivity answers unpaid without reading the payment, so nothing is kept.
package com.paypal.android.sdk.payments;

import java.io.Serializable;
import java.math.BigDecimal;

public class PayPalPayment implements Serializable {
    public PayPalPayment(BigDecimal amount, String currencyCode, String shortDescription, String paymentIntent) {
    }
}
