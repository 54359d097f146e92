/*
 * Lets the user edit the event filter: a date range, a maximum distance and the categories picked
 * on FilterCategoryListActivity. setUpViews fills the fields from the view model's stored filter,
 * or from open defaults, and wires the pickers and buttons. onResume rebuilds the category text
 * each time the screen comes back to the front. pickDate writes the chosen day into fromDate or
 * toDate and redraws the labels. Save builds one EventFilter from the fields and the seek bar's
 * position; clear asks the view model to drop the filters. Both then close the screen.
 */
package com.dravora.app.modules.filters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dravora.app.R;
import com.dravora.app.common.BaseActivity;
import com.dravora.app.common.Navigator;
import com.dravora.app.model.CategoryPresentationModel;
import com.dravora.app.model.Event;
import com.dravora.app.model.EventFilter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Edits the stored event filter: date range, maximum distance and the categories chosen on
 * FilterCategoryListActivity. Save stores it, clear removes it; both return to the list.
 */
public class EventFilterActivity extends BaseActivity<EventFilterViewModel> {

    /**
     * Both the seek bar's top value and the distance used when no filter is stored, so this screen
     * can only save a distance from 0 to 100.
     */
    private static final int MAX_DISTANCE = 100;

    private TextView fromDateView;
    private TextView toDateView;
    private TextView distanceView;
    private SeekBar distanceSeekBar;
    private TextView categoriesView;

    /**
     * Epoch milliseconds; 0 leaves that side of the range open.
     */
    private long fromDate;
    /**
     * Holds the last millisecond of the chosen day; 0 leaves the end open, as with fromDate.
     */
    private long toDate;
    /**
     * Names of the chosen categories joined by commas, or null for all.
     */
    private String categories;

    public static Intent createIntent(Context context) {
        return new Intent(context, EventFilterActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_filter;
    }

    @Override
    protected void setUpViews() {
        Toolbar toolbar = findViewById(R.id.event_filter_toolbar);
        setSupportActionBar(toolbar);
        setTitle(R.string.title_activity_event_filter);
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material);

        fromDateView = findViewById(R.id.event_filter_from_date_tv);
        toDateView = findViewById(R.id.event_filter_to_date_tv);
        distanceView = findViewById(R.id.event_filter_distance_tv);
        distanceSeekBar = findViewById(R.id.event_filter_distance_sb);
        categoriesView = findViewById(R.id.event_filter_categories_tv);

        // With no stored filter the dates keep their field defaults of 0, both open, and the
        // distance starts at the maximum.
        int distance = MAX_DISTANCE;
        EventFilter eventFilter = viewModel.getEventFilter();
        if (eventFilter != null) {
            fromDate = eventFilter.getFromDate();
            toDate = eventFilter.getToDate();
            distance = eventFilter.getDistance();
        }
        // Runs after the stored dates are copied in, so the labels show them rather than the open
        // defaults.
        showDates();

        distanceSeekBar.setMax(MAX_DISTANCE);
        distanceSeekBar.setProgress(distance);
        // The listener is attached only below, so the first label is set here by hand.
        distanceView.setText(getString(R.string.event_filter_distance, distance));
        distanceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the label follows the bar; save reads the distance from the bar itself, so
                // no field tracks it.
                distanceView.setText(getString(R.string.event_filter_distance, progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        fromDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(true);
            }
        });
        toDateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickDate(false);
            }
        });
        categoriesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen categories come back through onResume, which runs again when this
                // screen returns.
                Navigator.startCategoryFilterActivity(EventFilterActivity.this);
            }
        });
        findViewById(R.id.event_filter_save_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // categories is null when none are chosen, and a date of 0 leaves that side open.
                viewModel.saveEventFilter(new EventFilter(categories, distanceSeekBar.getProgress(), fromDate, toDate));
                finish();
            }
        });
        findViewById(R.id.event_filter_clear_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The edited values are dropped; nothing is saved before the screen closes.
                viewModel.clearFilters();
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read again on each return from the categories screen.
        List<String> names = new ArrayList<>();
        // A null list is treated the same as one with nothing selected.
        List<CategoryPresentationModel> categoriesFilter = viewModel.getCategoriesFilter();
        if (categoriesFilter != null) {
            for (CategoryPresentationModel category : categoriesFilter) {
                if (category.isSelected()) {
                    names.add(category.getName());
                }
            }
        }
        // The stored value has no spaces after its commas, but the label does. For example, Music
        // and Sport are stored as "Music,Sport" and shown as "Music, Sport". An empty choice is
        // stored as null and shown as all categories.
        categories = names.isEmpty() ? null : TextUtils.join(",", names);
        categoriesView.setText(getString(R.string.event_filter_categories,
                names.isEmpty() ? getString(R.string.event_filter_all_categories) : TextUtils.join(", ", names)));
    }

    /**
     * The range covers whole days: from the start of the first day to the end of the last one.
     */
    private void pickDate(final boolean from) {
        // Starts at the current date when that side is open (0).
        Calendar calendar = Calendar.getInstance();
        long date = from ? fromDate : toDate;
        if (date != 0) {
            calendar.setTimeInMillis(date);
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The picker's month counts from 0, like Calendar's, so it is passed on unchanged.
                // The result is midnight in the default time zone.
                long startOfDay = new GregorianCalendar(year, month, dayOfMonth).getTimeInMillis();
                if (from) {
                    fromDate = startOfDay;
                } else {
                    // Adding one day's 86,400,000 ms and taking 1 away gives 23:59:59.999 of the
                    // same day, so events on the last day still fall inside the range.
                    toDate = startOfDay + TimeUnit.DAYS.toMillis(1) - 1;
                }
                showDates();
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showDates() {
        fromDateView.setText(getString(R.string.event_filter_from_date, formatDate(fromDate)));
        toDateView.setText(getString(R.string.event_filter_to_date, formatDate(toDate)));
    }

    private String formatDate(long date) {
        // 0 shows the "any date" text instead of formatting the epoch.
        return date == 0 ? getString(R.string.event_filter_any_date) : Event.DATE_FORMAT.format(date);
    }
}
