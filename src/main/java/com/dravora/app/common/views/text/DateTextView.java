/*
 * Shows a millisecond timestamp as a relative label, or else as a formatted date. The labels, the
 * date pattern and the "now" window come from XML attributes, which the attribute constructors
 * read once through retrieveParams. setText(long) tests the timestamp against windows built from
 * the current clock, in the order now, yesterday, today, tomorrow, and the first match picks the
 * label. Each window is rebuilt from Calendar.getInstance() on every call, so day boundaries
 * follow the device's default time zone at that moment.
 */
package com.dravora.app.common.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravora.app.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateTextView extends TextView {

    /**
     * Used when the layout gives no now-window attribute. With 2, anything within two hours either
     * side of the current time counts as now.
     */
    public static final int DEFAULT_NOW_DELTA_IN_HOURS = 2;

    /**
     * Default pattern, kept when the layout gives no format. The one-argument constructor skips
     * retrieveParams; there the label strings stay null and nowDeltaInHours stays 0, which leaves
     * the now window empty.
     */
    private SimpleDateFormat dateFormat =
            new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

    private String todayString;
    private String nowString;
    private String yesterdayString;
    private String tomorrowString;
    private int nowDeltaInHours;

    public DateTextView(Context context) {
        super(context);
    }

    public DateTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        retrieveParams(attrs);
    }

    public DateTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        retrieveParams(attrs);
    }

    private void retrieveParams(AttributeSet attrs) {
        TypedArray a = getContext()
                .getTheme()
                .obtainStyledAttributes(attrs, R.styleable.DateTextView, 0, 0);

        // Without a format attribute the default pattern stays. Recycling in finally releases the
        // TypedArray even if SimpleDateFormat rejects the pattern.
        try {
            String format = a.getString(R.styleable.DateTextView_date_format);
            if (format != null) {
                dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            }

            yesterdayString = a.getString(R.styleable.DateTextView_date_yesterday);
            todayString = a.getString(R.styleable.DateTextView_date_today);
            nowString = a.getString(R.styleable.DateTextView_date_now);
            tomorrowString = a.getString(R.styleable.DateTextView_date_tomorrow);
            nowDeltaInHours = a.getInt(R.styleable.DateTextView_date_now_delta_hours, DEFAULT_NOW_DELTA_IN_HOURS);
        } finally {
            a.recycle();
        }
    }


    public void setText(long time) {

        String string;
        // Order matters because now is tested first. With a 2-hour window at 00:30, a time of
        // 23:45 the day before shows the now label, not the yesterday label.
        if (isNow(time)) {
            string = nowString;
        } else if (isYesterday(time)) {
            string = yesterdayString;
        } else if (isToday(time)) {
            string = todayString;
        } else if (isTomorrow(time)) {
            string = tomorrowString;
        } else {
            string = dateFormat.format(new Date(time));
        }

        setText(string);
    }

    /**
     * Both calendars move back one day, one to 23:59:59.999 and one to midnight, so the window
     * covers the whole of yesterday.
     */
    private boolean isYesterday(long time) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, -1);
        setToEndOfDay(end);


        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, -1);
        setToStartOfDay(start);

        return isBetween(time, start, end);
    }

    private boolean isToday(long time) {
        Calendar start = Calendar.getInstance();
        setToStartOfDay(start);

        Calendar end = Calendar.getInstance();
        setToEndOfDay(end);

        return isBetween(time, start, end);
    }

    private boolean isNow(long time) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.HOUR_OF_DAY, -nowDeltaInHours);

        Calendar end = Calendar.getInstance();
        end.add(Calendar.HOUR_OF_DAY, nowDeltaInHours);

        return isBetween(time, start, end);
    }

    private boolean isTomorrow(long time) {
        Calendar end = Calendar.getInstance();
        end.add(Calendar.DAY_OF_MONTH, 1);
        setToEndOfDay(end);

        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, 1);
        setToStartOfDay(start);

        return isBetween(time, start, end);
    }

    private void setToStartOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    private void setToEndOfDay(Calendar cal) {
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
    }

    /**
     * Both ends are exclusive. A timestamp of exactly 00:00:00.000 falls outside that day's window
     * and, unless it lies in the now window, prints as a date.
     */
    private boolean isBetween(long timeToCheck, Calendar from, Calendar to) {
        Date date = new Date(timeToCheck);
        return from.getTime().before(date) && to.getTime().after(date);
    }
}
