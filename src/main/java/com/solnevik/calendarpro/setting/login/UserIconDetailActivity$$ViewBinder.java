/*
 * Assigns the icon ImageView into the activity's userIcon field and routes debounced clicks on the
 * back view to onClickBack. findRequiredView fails if either id is absent from the layout.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class UserIconDetailActivity$$ViewBinder<T extends UserIconDetailActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.icon, "field 'userIcon'");
        target.userIcon = finder.castView(view, R.id.icon, "field 'userIcon'");
        view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the field is cleared here. The back listener remains on its view.
        target.userIcon = null;
    }
}
