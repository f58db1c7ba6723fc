package com.solnevik.calendarpro.message.item;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.solnevik.calendarpro.R;

public class EventOperateView$$ViewBinder<T extends EventOperateView> implements ButterKnife.ViewBinder<T> {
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
        view = finder.findRequiredView(source, R.id.wait_split, "field 'waitSplit'");
        target.waitSplit = view;
        view = finder.findRequiredView(source, R.id.wait, "field 'waitTv' and method 'eventWait'");
        target.waitTv = (TextView) finder.castView(view, R.id.wait, "field 'waitTv'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.eventWait();
            }
        });
        view = finder.findRequiredView(source, R.id.accept, "method 'accept'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.accept();
            }
        });
        view = finder.findRequiredView(source, R.id.refuse, "method 'refuse'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.refuse();
            }
        });
        view = finder.findRequiredView(source, R.id.root, "method 'root'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.root();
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
        target.waitSplit = null;
        target.waitTv = null;
    }
}
