/*
 * Draws a full grey ring and an orange arc that starts at twelve o'clock and sweeps clockwise by
 * 360 times progress over max. A touch sets progress from the angle of the touch point around the
 * view's centre. Both setProgress and dragging pass through updateProgress, which clamps to
 * 0..max, redraws and tells the listener, with fromUser telling the two sources apart. A gesture
 * reports start on down, progress on each down and move, and stop on up or cancel.
 */
package com.jalretor.india.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A round seek bar: the arc drawn clockwise from the top shows progress 0..max, and a drag turns
 * the touch angle into progress.
 */
public class CircularSeekBar extends View {

    public interface OnSeekBarChangeListener {
        void onProgressChanged(CircularSeekBar circularSeekBar, int progress, boolean fromUser);

        void onStartTrackingTouch(CircularSeekBar seekBar);

        void onStopTrackingTouch(CircularSeekBar seekBar);
    }

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    /**
     * When max is 0, no progress arc is drawn.
     */
    private int max = 100;
    private int progress;
    /** When set, a drag past either end stays at that end instead of jumping across the top. */
    private boolean lockEnabled;
    private OnSeekBarChangeListener listener;

    public CircularSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // An 8 dp stroke converted to pixels; at density 2.0 it is 16 px.
        float stroke = 8 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(Color.LTGRAY);
        // Copies every setting of the track paint, then changes only the colour, so both arcs have
        // the same stroke.
        progressPaint.set(trackPaint);
        progressPaint.setColor(Color.parseColor("#FF6F00"));
    }

    /**
     * Progress is not clamped here; the next updateProgress clamps it to the new max.
     */
    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    /**
     * Even a programmatic change reaches the listener, with fromUser false.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setLockEnabled(boolean lockEnabled) {
        this.lockEnabled = lockEnabled;
    }

    public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets by half the stroke so the stroke stays inside the view; a non-square view draws
        // an oval.
        float inset = trackPaint.getStrokeWidth() / 2;
        arcBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(arcBounds, 0, 360, false, trackPaint);
        // An angle of -90 is the top. For example, progress 25 of 100 sweeps 90 degrees and ends
        // at three o'clock; the max == 0 check avoids dividing by zero.
        canvas.drawArc(arcBounds, -90, max == 0 ? 0 : 360f * progress / max, false, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                dragTo(event.getX(), event.getY());
                // Returning true for down is what makes the view receive the following move and up
                // events.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragTo(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            // Other actions, such as extra pointers, get the default View handling.
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Angle clockwise from the top, as a share of max. */
    private void dragTo(float x, float y) {
        // atan2 of x offset over flipped y offset measures clockwise from straight up. A touch
        // right of centre gives 90, one below gives 180, and one to the left gives -90, which
        // becomes 270.
        double angle = Math.toDegrees(Math.atan2(x - getWidth() / 2f, getHeight() / 2f - y));
        if (angle < 0) {
            angle += 360;
        }
        // With max 100, 270 degrees gives 75, and a touch just left of the top can round to 100.
        int touched = (int) Math.round(angle / 360 * max);
        // With the lock on, progress above three quarters and a touch in the first quarter means
        // the drag crossed the top clockwise, so progress stays at max; the opposite case stays at
        // 0. Integer division applies: for max 10 the bounds are 7 and 2.
        if (lockEnabled && progress > max * 3 / 4 && touched < max / 4) {
            touched = max;
        } else if (lockEnabled && progress < max / 4 && touched > max * 3 / 4) {
            touched = 0;
        }
        updateProgress(touched, true);
    }

    private void updateProgress(int value, boolean fromUser) {
        // The clamp matters for setProgress, since a drag already maps into 0..max.
        progress = Math.max(0, Math.min(max, value));
        invalidate();
        // The listener is called on every update, even when the value did not change.
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }
}
