/*
 * Reformats an EditText after every edit. It strips non-digits, formats the remaining digits with
 * the given NumberFormat, and moves the cursor by the change in separators to its left.
 */
package com.ml.mlmobile.app.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.NumberFormat;

public class NumberTextWatcher implements TextWatcher {

    EditText editText;
    NumberFormat nf;

    public NumberTextWatcher(EditText editText, NumberFormat format) {
        this.editText = editText;
        this.nf = format;
    }


    public void beforeTextChanged(CharSequence s, int start, int count, int after){

    }

    public void onTextChanged(CharSequence s, int start, int before, int count){

    }

    /**
     * Example with comma grouping: "1234" with the cursor at 4 has no separators to its left; the
     * text becomes "1,234", whose first four characters hold one separator, so the cursor moves to
     * 5, the end.
     */
    public void afterTextChanged(Editable s) {
        // Make sure we remove the textchangelister to not
        // end up with an endless loop
        editText.removeTextChangedListener(this);

        String actual = String.valueOf(editText.getText());

        int cursorpos = editText.getSelectionStart();

        // Counts separators left of the cursor in the text as typed, before formatting.
        String leftText = actual.substring(0, cursorpos);

        int len_before = 0;
        for (int i = 0; i < leftText.length(); i++) {
            if (!Character.isDigit(leftText.charAt(i))) {
                len_before++;
            }
        }

        if (actual == null || actual.equals("")) {
            actual = "";
        } else {
            // Strip all non-digit characters
            actual = actual.replaceAll("[^\\d]", "");

            // Text without any digit is cleared instead of formatted
            actual = actual.isEmpty() ? "" : nf.format(Double.valueOf(actual));

            editText.setText(actual);
        }

        // Cuts at the old cursor position, capped to the new length, and counts the separators
        // there after formatting.
        leftText = actual.substring( 0, (cursorpos > actual.length() ? actual.length() : cursorpos));

        int len_after = 0;
        for (int i = 0; i < leftText.length(); i++) {
            if (!Character.isDigit(leftText.charAt(i))) {
                len_after++;
            }
        }

        int newcursorpos = cursorpos + (len_after - len_before);

        // Clamps the cursor into the text's bounds, since setSelection throws on positions outside
        // it.
        if (newcursorpos > actual.length()) {
            newcursorpos = actual.length();
        } else if (newcursorpos < 0) {
            newcursorpos = 0;
        }

        editText.setSelection(newcursorpos);

        // Add the textwatcher back when we are done
        editText.addTextChangedListener(this);
    }
}
