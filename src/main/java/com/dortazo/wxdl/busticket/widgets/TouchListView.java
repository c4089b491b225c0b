/*
 * List view that reports finished swipes to a listener so rows can show or hide a delete button.
 * The press position is stored on the down event, and the movement is judged on release.
 */
package com.dortazo.wxdl.busticket.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 列表：在一行上横向滑动时通知监听者（显示或收起该行的删除按钮），纵向滚动时通知其收起删除按钮。
 */
public class TouchListView extends ListView {

    public interface TouchDeleteListener {
        /** 横向滑动，位置为按下处。 */
        void filerDelete(float x, float y);

        void removeDeleteStatus();
    }

    private TouchDeleteListener listener;
    private final int touchSlop;
    private float downX;
    private float downY;

    public TouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setTouchDeleteListener(TouchDeleteListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (listener != null) {
            // Offsets from the last press. On a down event they use the previous press and are not
            // read.
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_UP:
                // A horizontal swipe needs more than the touch slop and more horizontal than
                // vertical travel. Example: slop 16, dx −40, dy 10 makes a swipe.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    listener.filerDelete(downX, downY);
                    // Turning the release into a cancel keeps the list from treating the swipe as
                    // a click on the row.
                    ev.setAction(MotionEvent.ACTION_CANCEL);
                } else if (Math.abs(dy) > touchSlop) {
                    listener.removeDeleteStatus();
                }
                break;
            default:
                break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
