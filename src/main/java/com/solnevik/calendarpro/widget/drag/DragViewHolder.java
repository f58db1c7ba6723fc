/*
 * Builds one DragView per row. The constructor inflates the content layout and an optional tool
 * layout, installs both, and applies the drag setting. Because the overridable getters run inside
 * this constructor, subclass overrides cannot rely on the subclass's own fields.
 */
package com.solnevik.calendarpro.widget.drag;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DragViewHolder<M> {
    protected Context context;
    protected DragView dragView;

    public DragViewHolder(Context context, ViewGroup parent) {
        this.context = context;
        dragView = new DragView(context);
        View v = LayoutInflater.from(context).inflate(getLayoutRes(), null, false);
        View t = null;
        // -1 means no tool layout, and then the row can never drag.
        if(getToolRes()!=-1){
            t = LayoutInflater.from(context).inflate(getToolRes(), null, false);
        }
        dragView.setContentView(v,t);
        dragView.setDragEnable(isDragEnabled());
    }

    protected  boolean isDragEnabled(){
        return false;
    }


    public DragView getDragView() {
        return dragView;
    }

    public abstract int getLayoutRes();

    public int getToolRes() {
        return -1;
    }

    public abstract void bind(M data);
}
