/*
 * Single callback these dialogs run on a button tap, just before dismissing.
 */
package com.solnevik.calendarpro.dialog;

public interface OkayListener {
    void onOkay();
}
