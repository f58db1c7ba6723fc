/*
 * Caps an EditText at maxBytes, measured in GB2312 encoding. It trims the characters just typed or
 * pasted in onTextChanged instead of rejecting the edit. Only edits with count above zero are
 * checked, and a maxBytes of zero or less disables the cap.
 */
package com.solnevik.calendarpro.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class ByteLengthTextWatcher implements TextWatcher {
    private EditText EditText;
    private int maxBytes = 16;

    public ByteLengthTextWatcher(EditText editText, int maxBytes) {
        EditText = editText;
        this.maxBytes = maxBytes;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s == null) {
            return;
        }
        if (count > 0) {
            try {
                if (maxBytes > 0) {
                    String result = "";
                    int byteCount;
                    // c is how many of the count inserted characters are kept. It shrinks from
                    // count toward zero until the GB2312 length fits.
                    int c = count;
                    // 逐个去掉新输入的字符, 直到GB2312字节数不超过上限
                    do {
                        // Example: maxBytes 4, text "ab", pasting "中文" at start 2. With c 2 the
                        // result is 6 bytes. With c 1 it is "ab中" at 4 bytes, and the loop stops,
                        // so the cursor ends at 3.
                        result = s.toString().substring(0, start + c) + s.toString().substring(start + count);
                        byteCount = result.getBytes("GB2312").length;
                        if (byteCount <= maxBytes) {
                            break;
                        }
                    } while (c-- > 0);
                    // When every count has been tried, the post-decrement leaves c at -1. In that
                    // case result keeps the c = 0 text from the last pass.
                    if (c >= 0) {
                        result = s.toString().substring(0, start + c) + s.toString().substring(start + count);
                    }

                    if (!result.equals(s.toString())) {
                        // setText fires this watcher again with the trimmed text, and the
                        // selection places the cursor after the kept inserted characters.
                        EditText.setText(result);
                        EditText.setSelection(start + Math.max(c, 0));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
