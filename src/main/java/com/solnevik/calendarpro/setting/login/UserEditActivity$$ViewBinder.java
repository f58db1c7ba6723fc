/*
 * Connects UserEditActivity to its layout. It assigns the edit and title views to the activity's
 * fields and routes clicks on root, save and back to the matching handler methods.
 */
package com.solnevik.calendarpro.setting.login;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class UserEditActivity$$ViewBinder<T extends UserEditActivity> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with the given description if the id is missing from the layout,
        // so the layout must contain all five ids.
        view = finder.findRequiredView(source, R.id.edit, "field 'editText'");
        target.editText = finder.castView(view, R.id.edit, "field 'editText'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.root, "method 'onClickRoot'");
        // DebouncingOnClickListener drops further clicks that arrive before the current click's
        // post cycle finishes, which keeps double taps from saving or finishing twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickRoot();
            }
        });
        view = finder.findRequiredView(source, R.id.save, "method 'onClickSave'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickSave();
            }
        });
        view = finder.findRequiredView(source, R.id.back, "method 'onClickBack'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClickBack();
            }
        });
    }

    /**
     * Only the two fields are cleared here. The click listeners stay attached to their views.
     */
    @Override public void unbind(T target) {
        target.editText = null;
        target.title = null;
    }
}
