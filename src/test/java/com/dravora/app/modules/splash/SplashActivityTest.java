package com.dravora.app.modules.splash;

import static com.dravora.app.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dravora.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void noServerShowsNoConnectionAlertWithRetry() {
        // Nothing listens on port 1 of this machine.
        System.setProperty("api.base.url", "http://127.0.0.1:1/");
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();

        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.error_no_connection),
                org.robolectric.Shadows.shadowOf(alert).getMessage().toString());
        assertEquals(activity.getString(R.string.retry),
                alert.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(org.robolectric.Shadows.shadowOf(alert).isCancelable());
    }
}
