/*
 * Checks that the date and time text views, built with an empty attribute set, format a
 * millisecond timestamp with the patterns dd/MM/yyyy and HH:mm. The expected strings come from
 * SimpleDateFormat in the default time zone, so the test holds in any zone it runs in.
 */
package com.dravora.app.common.views.text;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.util.AttributeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DateAndTimeTextViewTest {

    @Test
    public void inALayoutWithoutAFormatTheDefaultPatternsShow() {
        Context context = RuntimeEnvironment.getApplication();
        // An attribute set with no attributes, so neither view receives a format from its layout.
        AttributeSet noFormat = Robolectric.buildAttributeSet().build();
        Date start = Date.from(Instant.parse("2027-01-15T20:00:00Z"));

        DateTextView date = new DateTextView(context, noFormat);
        date.setText(start.getTime());
        assertEquals(new SimpleDateFormat("dd/MM/yyyy").format(start), date.getText().toString());

        TimeTextView time = new TimeTextView(context, noFormat);
        time.setText(start.getTime());
        assertEquals(new SimpleDateFormat("HH:mm").format(start), time.getText().toString());
    }
}
