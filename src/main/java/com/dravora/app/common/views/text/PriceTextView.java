/*
 * Shows a float price with a set number of decimals and a currency suffix, both taken from XML
 * attributes that the attribute constructors read once.
 */
package com.dravora.app.common.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.dravora.app.R;

public class PriceTextView extends TextView {

    private static final int DEFAULT_DECIMALS = 2;
    private String currency;
    private int decimals;

    public PriceTextView(Context context) {
        super(context);
    }

    public PriceTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        retrieveParams(attrs);
    }

    public PriceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        retrieveParams(attrs);
    }

    public void retrieveParams(AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.PriceTextView, 0, 0);

        try {
            currency = a.getString(R.styleable.PriceTextView_price_currency);
            decimals = a.getInt(R.styleable.PriceTextView_price_decimals, DEFAULT_DECIMALS);
        } finally {
            a.recycle();
        }

    }


    public void setText(float price) {

        // Builds a format such as "%.2f", so 3.5f becomes "3.50" followed by the currency.
        // String.format uses the default locale, so the separator may be a comma. With the
        // one-argument constructor, decimals stays 0 and prices round to whole numbers. Without a
        // currency, the number is shown alone.
        String format = "%." + decimals + "f";

        String text = String.format(format, price) + (currency == null ? "" : currency);
        setText(text);
    }
}
