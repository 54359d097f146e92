/*
 * Price picker with an editable amount and minus and plus buttons. The price field is the one
 * value shared by the buttons, the text watcher and getPrice. Construction inflates the layout,
 * binds the views through ButterKnife, and applies the text size and a MoneyValueFilter of two
 * decimals and seven characters. Every write to the field goes through updateViews, and the
 * resulting text change calls onPriceChanged, which parses the text back into price.
 */
package com.dravora.app.common.views.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.dravora.app.R;

import java.util.Locale;

public class SelectTicketPriceView extends FrameLayout {

    public static final float DEFAULT_TEXT_SIZE = 14f;
    @BindView(R.id.select_ticket_price_value)
    EditText priceValueView;
    @BindView(R.id.select_ticket_price_currency)
    TextView currencyTextView;
    private float textSize = DEFAULT_TEXT_SIZE;
    private float price;

    public SelectTicketPriceView(Context context) {
        super(context);
        init();
    }

    public SelectTicketPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        retrieveParams(attrs);
        init();
    }

    public SelectTicketPriceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        retrieveParams(attrs);
        init();
    }

    private void retrieveParams(AttributeSet attrs) {

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.SelectTicketPriceView, 0, 0);

        try {
            // getDimension returns pixels, hence COMPLEX_UNIT_PX in init. The 14 fallback is also
            // taken as pixels.
            textSize = a.getDimension(R.styleable.SelectTicketPriceView_select_price_text_size, DEFAULT_TEXT_SIZE);

        } finally {
            a.recycle();
        }

    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_select_ticket_price, this, true);
        ButterKnife.bind(this);
        priceValueView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        priceValueView.setFilters(new InputFilter[]{new MoneyValueFilter(2, 7)});
        currencyTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setData(float price) {
        this.price = price;
        updateViews();
    }

    @OnClick(R.id.select_ticket_price_minus_icon_layout)
    void onMinusClick() {
        // Acts only while price is above zero, and each click moves it by a whole unit, down to
        // zero at the lowest.
        if (price > 0) {
            price = price > 1 ? price - 1 : 0;
            updateViews();
        }
    }

    @OnClick(R.id.select_ticket_price_plus_icon_layout)
    void onPlusClick() {
        price += 1;
        updateViews();
    }

    @OnTextChanged(R.id.select_ticket_price_value)
    void onPriceChanged() {
        String priceString = priceValueView.getText().toString();
        try {
            price = Float.valueOf(priceString);
        } catch (NumberFormatException e) {
            // Empty text resets price to 1. Other text that cannot be parsed, such as a lone ".",
            // leaves the last value in place.
            if (TextUtils.isEmpty(priceString)) {
                price = 1;
            }
        }

    }

    private void updateViews() {
        // Locale.US keeps the point as separator, matching MoneyValueFilter and Float.valueOf. The
        // text change feeds back through onPriceChanged, so setData(3.456f) shows "3.46" and price
        // becomes 3.46.
        priceValueView.setText(String.format(Locale.US, "%.2f", price));
    }

    public float getPrice() {
        return price;
    }
}
