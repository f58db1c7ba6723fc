/*
 * ButterKnife view binder for CustomRepeatHandle. bind looks up each required id in source and
 * stores it in the matching field, casting only the fields declared as TextView or NumberPicker.
 * It attaches DebouncingOnClickListener instances that forward clicks to the handler methods, and
 * builds mWeekViews in the same order as its @Bind annotation. unbind nulls every field it set.
 */
package com.solnevik.calendarpro.dialog;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

/**
 * The type parameter lets the same binder serve CustomRepeatHandle and its subclasses.
 */
public class CustomRepeatHandle$$ViewBinder<T extends CustomRepeatHandle> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // The description string names the field in the error ButterKnife raises when the id is
        // absent from source.
        view = finder.findRequiredView(source, R.id.repeat_type_select, "field 'mRepeatSelect'");
        target.mRepeatSelect = finder.castView(view, R.id.repeat_type_select, "field 'mRepeatSelect'");
        view = finder.findRequiredView(source, R.id.repeat_type_value_select, "field 'mRepeatTypeValueSelect'");
        target.mRepeatTypeValueSelect = finder.castView(view, R.id.repeat_type_value_select, "field 'mRepeatTypeValueSelect'");
        view = finder.findRequiredView(source, R.id.repeat_type_value, "field 'mRepeatTypeValue'");
        target.mRepeatTypeValue = finder.castView(view, R.id.repeat_type_value, "field 'mRepeatTypeValue'");
        view = finder.findRequiredView(source, R.id.repeat_type_value_item, "field 'mRepeatTypeItem'");
        target.mRepeatTypeItem = finder.castView(view, R.id.repeat_type_value_item, "field 'mRepeatTypeItem'");
        view = finder.findRequiredView(source, R.id.repeat_type_value_select_group, "field 'mRepeatTypeSelectGroup'");
        // Group views are stored as plain View, so no cast is needed.
        target.mRepeatTypeSelectGroup = view;
        view = finder.findRequiredView(source, R.id.repeat_type_select_group, "field 'mRepeatTypeGroup'");
        target.mRepeatTypeGroup = view;
        view = finder.findRequiredView(source, R.id.repeat_type_value_week, "field 'mWeekView'");
        target.mWeekView = view;
        view = finder.findRequiredView(source, R.id.repeat_type_text, "field 'mRepeatTypeText'");
        target.mRepeatTypeText = finder.castView(view, R.id.repeat_type_text, "field 'mRepeatTypeText'");
        view = finder.findRequiredView(source, R.id.repeat_type_value_select_number, "field 'mSelectNumberGroup'");
        target.mSelectNumberGroup = view;
        view = finder.findRequiredView(source, R.id.repeat_type_group, "method 'onClickType'");
        // DebouncingOnClickListener drops clicks that arrive too close together; onClickType adds
        // its own ClickThrottle check on top.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickType();
            }
        });
        view = finder.findRequiredView(source, R.id.repeat_type_value_group, "method 'onClickTypeValue'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickTypeValue();
            }
        });
        // Each of the seven weekday ids gets its own listener that passes the clicked view, so
        // onClickWeek toggles that exact view.
        view = finder.findRequiredView(source, R.id.week_07, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
        view = finder.findRequiredView(source, R.id.week_01, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
        view = finder.findRequiredView(source, R.id.week_02, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
        view = finder.findRequiredView(source, R.id.week_03, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
        view = finder.findRequiredView(source, R.id.week_04, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
        view = finder.findRequiredView(source, R.id.week_05, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
        view = finder.findRequiredView(source, R.id.week_06, "method 'onClickWeek'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickWeek(v);
            }
        });
                // The array order must match the @Bind order, with week_07 at index 0, because
                // CustomRepeatHandle indexes it by DAY_OF_WEEK minus 1. These are the same views
                // that received the click listeners above.
                target.mWeekViews = ButterKnife.Finder.arrayOf(new View[]{
                finder.<View>findRequiredView(source, R.id.week_07, "field 'mWeekViews'"), 
                finder.<View>findRequiredView(source, R.id.week_01, "field 'mWeekViews'"), 
                finder.<View>findRequiredView(source, R.id.week_02, "field 'mWeekViews'"), 
                finder.<View>findRequiredView(source, R.id.week_03, "field 'mWeekViews'"), 
                finder.<View>findRequiredView(source, R.id.week_04, "field 'mWeekViews'"), 
                finder.<View>findRequiredView(source, R.id.week_05, "field 'mWeekViews'"), 
                finder.<View>findRequiredView(source, R.id.week_06, "field 'mWeekViews'")
            });
    }

    @Override
    public void unbind(T target) {
        // Clears only the field references; the click listeners set in bind stay attached to the
        // views.
        target.mRepeatSelect = null;
        target.mRepeatTypeValueSelect = null;
        target.mRepeatTypeValue = null;
        target.mRepeatTypeItem = null;
        target.mRepeatTypeSelectGroup = null;
        target.mRepeatTypeGroup = null;
        target.mWeekView = null;
        target.mRepeatTypeText = null;
        target.mSelectNumberGroup = null;
        target.mWeekViews = null;
    }
}
