package com.dravora.app.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * One ticket action (validate, give, resale...): a text with its icon, declared in the layout with
 * android:text and a compound drawable. It stays checked, and so highlighted through state_checked
 * selectors, from the tap until the screen clears it.
 */
public class TicketActionView extends CheckedTextView {

    public TicketActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
