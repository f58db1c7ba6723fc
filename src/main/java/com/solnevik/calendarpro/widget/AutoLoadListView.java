/*
 * A ListView that asks a listener for more data once the user scrolls near the end of a long
 * enough list. It registers itself as its own scroll listener, passes every scroll event on to any
 * listener set from outside, then decides whether to ask for a load. The loading flag blocks
 * repeat requests until the caller clears it with notifyLoadComplete or setLoading(false).
 */
package com.solnevik.calendarpro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 自动加载
 */
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {
    private OnScrollListener scrollListener;
    protected LoadListener loadListener;
    protected boolean loading = false;
    protected boolean loadEnable = true;

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Calls the super method directly because the override below only stores the listener;
        // going through it would never attach this view.
        super.setOnScrollListener(this);
    }

    public void setLoadListener(LoadListener loadListener) {
        this.loadListener = loadListener;
    }

    public void setLoadEnable(boolean loadEnable) {
        this.loadEnable = loadEnable;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }


    @Override
    public void setOnScrollListener(OnScrollListener l) {
        // Outside listeners are stored and called first from both callbacks, so this view stays
        // the only listener the ListView itself knows.
        this.scrollListener = l;
    }

    protected ListAdapter adapter;


    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The adapter is kept so onScroll can read the item count.
        this.adapter = adapter;
    }

    public void notifyLoadComplete() {
        this.loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (null != scrollListener) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Fires only for lists of at least 20 items whose last visible position is past count
        // minus 5; with 20 items that means position 16 or later.
        if (loadEnable && !loading && loadListener != null && adapter != null && adapter.getCount() >= 20&&
                getLastVisiblePosition() > (adapter.getCount() - 5)) {
            // The flag is set before calling the listener so the many onScroll calls of the same
            // gesture cannot request a second load.
            loading = true;
            loadListener.notifyLoad();
        }
    }


    public interface LoadListener {
        void notifyLoad();
    }

}
