/*
 * Shows a millisecond timestamp as clock time. It uses "HH:mm" by default, or the pattern from the
 * first TimeTextView attribute when inflated from XML, so 14:05 shows "14:05" with the default
 * pattern.
 */
package com.dravora.app.common.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravora.app.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeTextView extends TextView {

    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("HH:mm", Locale.getDefault());

    public TimeTextView(Context context) {
        super(context);
    }

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        retrieveParams(attrs);
    }

    public TimeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        retrieveParams(attrs);
    }

    private void retrieveParams(AttributeSet attrs) {
        TypedArray a = getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.TimeTextView, 0, 0);

        try {
            String format = a.getString(R.styleable.TimeTextView_time_format);
            // Formatting uses the device's default locale and time zone; without a format
            // attribute "HH:mm" stays. Recycling in finally releases the TypedArray even if
            // SimpleDateFormat rejects the pattern.
            if (format != null) {
                dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            }
        } finally {
            a.recycle();
        }
    }


    public void setText(long time) {
        setText(dateFormat.format(new Date(time)));
    }


}
