/*
 * An image view that turns one-finger drags into offsets from the touch-down point and reports
 * them to a DragListener. A down touch records the start position, calls onDragDown and sets the
 * dragging flag. Each move while dragging passes the offset from that start to onDrag, and lifting
 * the finger calls onDragUp and clears the flag. Moves or lifts with no preceding down are
 * consumed silently. onLayout separately caches the drawable's intrinsic size and the view's size
 * in public fields.
 */
package com.valmetor.peiqi.yizhi.baobaopintu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

public class DragImageView extends AppCompatImageView{
    private float startPosX;
    private float startPosY;
    private float endPosX;
    private float endPosY;
    public DragImageView(Context context) {
        super(context);
        init(context);
    }

    public DragImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }
    private void init(Context ctx) {

    }
    public float resWidth;
    public float resHeight;
    public float imageViewWidth;
    public float imageViewHeight;

    protected void onLayout(boolean changed, int left, int top, int right,
                            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Refreshed on every layout pass, so these four fields hold the latest drawable size in
        // pixels and the latest on-screen view size.
        resWidth = getDrawable().getIntrinsicWidth();
        resHeight = getDrawable().getIntrinsicHeight();
        imageViewWidth = getWidth();
        imageViewHeight = getHeight();
    }
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or by reset(); it gates whether move and up
     * events reach the listener.
     */
    boolean draging = false;
    public interface DragListener {
        public abstract void onDragUp();
        public abstract void onDragDown();
        public abstract void onDrag(float dx, float dy);
    }
    private DragListener dragListener;
    public void  setDragListener(DragListener l) {
        this.dragListener = l;
    }
    /**
     * Returns true for every event, including ACTION_DOWN, so the view keeps receiving the rest of
     * the gesture.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if(event.getAction() == MotionEvent.ACTION_MOVE) {
            if(!draging) {
                return true;
            }
            this.endPosX = event.getX();
            this.endPosY = event.getY();
            // The offset is measured from the down point, not from the previous move: a down at
            // (10,20), then moves to (15,28) and (30,40), gives onDrag(5,8) and then
            // onDrag(20,20).
            final float dx = this.endPosX - this.startPosX;
            final float dy = this.endPosY - this.startPosY;

            if(this.dragListener != null) {
                this.dragListener.onDrag(dx, dy);
            }
        }
        else if(event.getAction() == MotionEvent.ACTION_UP) {
            if(!draging) {
                return  true;
            }
            // The end position is zeroed so that no stale coordinates carry into the next gesture.
            this.endPosX = this.endPosY = 0;
            if(this.dragListener != null) {
                this.dragListener.onDragUp();
            }
            draging = false;
        }
        else if(event.getAction() == MotionEvent.ACTION_DOWN) {
            this.startPosX = event.getX();
            this.startPosY = event.getY();
            if(this.dragListener != null) {
                this.dragListener.onDragDown();
            }
            draging = true;
        }
        return true;
    }

    /**
     * After this, moves are ignored until the next down, and the next lift is ignored too, so
     * onDragUp is not called for a gesture that was cut short.
     */
    void reset() {
        this.draging = false;
    }
}
