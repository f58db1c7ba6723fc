/*
 * Lets an opened row's tool panel be closed by touching elsewhere in the list. DragView stores the
 * open row in this list's tag. On a down outside that row, or on a lift that is not part of a
 * drag, the row is closed. Events always continue to the normal ListView dispatch.
 */
package com.solnevik.calendarpro.widget.drag;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class DragListView extends ListView {
    public DragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reused on every down. getHitRect reports the item's bounds in its parent's coordinates,
     * which match the event coordinates here when this list is that parent.
     */
    private Rect hitRect=new Rect();
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                closeIfTouchOutside(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                closeIfTouchUp(ev);
                break;
        }
        // Closing only starts an animation, so the touched child still receives the event.
        return super.dispatchTouchEvent(ev);
    }

    private void closeIfTouchOutside(MotionEvent ev) {
        Object data = getTag();
        if(data!=null&& data instanceof DragView){
            DragView dv = (DragView) data;
            dv.getItemView().getHitRect(hitRect);
            if(!hitRect.contains((int)ev.getX(),(int)ev.getY())){
                dv.close(true);
            }
        }
    }

    private void closeIfTouchUp(MotionEvent ev) {
        Object data = getTag();
        if(data!=null&& data instanceof DragView){
           // A lift ending that row's own horizontal drag is skipped, and so is one over the tool
           // strip.
           if(((DragView) data).isListTouchClose(ev)){
               ((DragView) data).close(true);
           }
        }
    }
}
