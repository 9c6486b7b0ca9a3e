package com.ixdarix.domesticmobileapp.helpers;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps an amount to at most the given number of digits after the decimal point, and to a single
 * point. An edit that would break either rule is rejected and the text stays as it was.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The text as it would be after the edit.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());

        int point = result.indexOf('.');
        if (point >= 0 && (result.indexOf('.', point + 1) >= 0 || result.length() - point - 1 > digitsAfterPoint)) {
            // Keeping the replaced part of dest undoes the edit.
            return dest.subSequence(dstart, dend);
        }

        // null accepts the edit as typed.
        return null;
    }
}
