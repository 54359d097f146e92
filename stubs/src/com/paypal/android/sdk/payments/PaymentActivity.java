// Stand-in for the PayPal SDK's PaymentActivity, for running the app in Robolectric: billing
// can't be had here, so every payment ends unpaid (RESULT_CANCELED, no confirmation).
package com.paypal.android.sdk.payments;

import android.app.Activity;
import android.os.Bundle;

public class PaymentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
