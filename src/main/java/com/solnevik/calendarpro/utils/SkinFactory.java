/*
 * Inflater factory that replaces plain ImageView and TextView tags with PressImage and
 * PressTextView, built from the same attributes. Every other tag is handed to the activity's
 * AppCompatDelegate, so AppCompat's own widget substitution still applies. The activity reference
 * is held for the factory's whole life.
 */
package com.solnevik.calendarpro.utils;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.AttributeSet;
import android.view.View;

import com.solnevik.calendarpro.press.PressImage;
import com.solnevik.calendarpro.press.PressTextView;

public class SkinFactory implements LayoutInflaterFactory {
    private AppCompatActivity activity;

    public SkinFactory(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {

        View view = null;
        // Matching is on the exact tag text, so fully qualified names such as
        // android.widget.TextView fall through to the delegate.
        switch (name) {
            case "ImageView":
                view = new PressImage(context, attrs);
                break;
            case "TextView":
                view = new PressTextView(context, attrs);
                break;
        }
        if (view == null) {
            view = createDelegateView(parent, name, context, attrs);
        }
        return view;
    }

    private View createDelegateView(View parent, String name, Context context, AttributeSet attrs) {
        AppCompatDelegate delegate = activity.getDelegate();
        return delegate.createView(parent, name, context, attrs);
    }
}
