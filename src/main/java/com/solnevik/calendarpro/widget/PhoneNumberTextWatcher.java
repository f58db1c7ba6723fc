/*
 * Groups the digits typed into a phone or code field as "138 0000 0000": a space after the third
 * and the seventh digit. LoginValidator.getRealText takes the spaces out again. The cursor stays
 * after the same digit it followed.
 */
package com.solnevik.calendarpro.widget;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class PhoneNumberTextWatcher implements TextWatcher {

    private final EditText editText;
    private boolean formatting;

    public PhoneNumberTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String text = s.toString();
        int cursor = editText.getSelectionEnd() < 0 ? text.length() : editText.getSelectionEnd();
        int digitsBeforeCursor = text.substring(0, Math.min(cursor, text.length())).replace(" ", "").length();
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        int newCursor = 0;
        for (int i = 0; i < digits.length(); i++) {
            if (i == 3 || i == 7) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
            if (i < digitsBeforeCursor) {
                newCursor = sb.length();
            }
        }
        if (!sb.toString().equals(text)) {
            formatting = true;
            s.replace(0, s.length(), sb);
            editText.setSelection(Math.min(newCursor, s.length()));
            formatting = false;
        }
    }
}
