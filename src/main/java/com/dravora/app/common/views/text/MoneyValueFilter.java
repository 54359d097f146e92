/*
 * Input filter for money amounts that accepts digits and one decimal point through
 * DigitsKeyListener. It then refuses an edit when the text is already maxLength long or when the
 * edit would put more than digits characters after the point. Returning "" drops the edit, while
 * returning the slice of source keeps it.
 */
package com.dravora.app.common.views.text;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;

public class MoneyValueFilter extends DigitsKeyListener {

    private int digits = 2;

    private int maxLength;

    public MoneyValueFilter(int digits, int maxLength) {
        super(false, true);
        this.digits = digits;
        this.maxLength = maxLength;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        // Returns null when the digits listener leaves the input unchanged; otherwise the cleaned
        // text replaces source.
        CharSequence out = super.filter(source, start, end, dest, dstart, dend);

        // if changed, replace the source
        if (out != null) {
            source = out;
            start = 0;
            end = out.length();
        }

        int len = end - start;

        // if deleting, source is empty
        // and deleting can't break anything
        if (len == 0) {
            return source;
        }

        int destLen = dest.length();

        // Any insertion is refused once the current text has maxLength characters, even one that
        // would replace a selection.
        if (destLen >= maxLength) {
            return "";
        }

        // A decimal point before the insertion position:
        // the inserted text must not make the fraction longer than digits.
        for (int i = 0; i < dstart; i++) {
            char c = dest.charAt(i);

            if (c == '.') {
                // Counts everything after the existing point plus the new text. Typing one
                // character into "12.5" gives 4 - 3 + 1 = 2, which is allowed when digits is 2;
                // into "12.55" it gives 3 and is refused.
                int fracLen = destLen - (i + 1) + len;
                if (fracLen <= digits) {
                    return new SpannableStringBuilder(source, start, end);
                } else {
                    return "";
                }
            }
        }

        // A decimal point in the added text:
        // count the digits that will follow it.
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);

            if (c == '.') {
                // Adds the dest characters after the insertion to the source characters after the
                // point. Pasting ".345" at the end of "12" gives 2 - 2 + 3 = 3, which is refused
                // for digits 2.
                int fracLen = destLen - dend + (end - ++i);
                if (fracLen > digits) {
                    return "";
                } else {
                    break;
                }
            }
        }

        return new SpannableStringBuilder(source, start, end);
    }
}
