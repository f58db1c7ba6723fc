package com.solnevik.calendarpro.message.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class EventDeleteEditView$$ViewBinder<T extends EventDeleteEditView> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.notify_content, "field 'notifyContent'");
        target.notifyContent = (TextView) finder.castView(view, R.id.notify_content, "field 'notifyContent'");
        view = finder.findRequiredView(source, R.id.event_title, "field 'eventTitle'");
        target.eventTitle = (TextView) finder.castView(view, R.id.event_title, "field 'eventTitle'");
        view = finder.findRequiredView(source, R.id.time, "field 'eventTime'");
        target.eventTime = (TextView) finder.castView(view, R.id.time, "field 'eventTime'");
        view = finder.findRequiredView(source, R.id.address, "field 'eventAddress'");
        target.eventAddress = (TextView) finder.castView(view, R.id.address, "field 'eventAddress'");
        view = finder.findRequiredView(source, R.id.icon, "field 'icon'");
        target.icon = (ImageView) finder.castView(view, R.id.icon, "field 'icon'");

        view = finder.findRequiredView(source, R.id.know, "method 'know'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.know();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.notifyContent = null;
        target.eventTitle = null;
        target.eventTime = null;
        target.eventAddress = null;
        target.icon = null;
    }
}
