// Stand-in for the PayPal SDK's PayPalConfiguration, for running the app in Robolectric.
package com.paypal.android.sdk.payments;

import java.io.Serializable;

public class PayPalConfiguration implements Serializable {
}
