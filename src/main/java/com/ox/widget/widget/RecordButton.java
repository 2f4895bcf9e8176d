/*
 * Draws a round record button and turns touches into record start, zoom, stop and click calls. A
 * down posts a hold runnable for the long-press timeout. When it runs, it marks the press held
 * and, if recording is enabled, switches to the recording look and calls onRecordStart. While held
 * and recording, moves report a zoom from how far the finger has risen. Up or cancel removes the
 * pending hold, then either stops recording or, for an up with no hold, performs a click.
 * setOnTouch and reset change only the look.
 */
package com.ox.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * The record button: a ring with an inner disc. A press held past the long-press timeout records
 * until the finger is lifted, and sliding up meanwhile zooms; a shorter press is a click.
 */
public class RecordButton extends View {

    public interface RecordStateListener {
        void onRecordStart();

        void onRecordStop();

        void onZoom(float scale);
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RecordStateListener mListener;
    private boolean mRecordEnable = true;
    /**
     * Chooses the inner disc size in onDraw; it is written only through setRecording, so every
     * change redraws.
     */
    private boolean mRecording;
    /**
     * True once the hold runnable has run for the current press, even with recording disabled;
     * cleared on the next down, on up or cancel, and by reset.
     */
    private boolean mHeld;
    /**
     * Screen Y at the press, used as the zoom scale's base; a press at raw Y 0 or above the screen
     * gives no zoom.
     */
    private float mDownRawY;

    private final Runnable mHoldRunnable = new Runnable() {
        @Override
        public void run() {
            mHeld = true;
            // With recording disabled the press still counts as held, so its release is neither a
            // stop nor a click.
            if (mRecordEnable) {
                setRecording(true);
                if (mListener != null) {
                    mListener.onRecordStart();
                }
            }
        }
    };

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        setCircleColor("#FF0000", "#FF0000");
    }

    public void addRecordStateListener(RecordStateListener listener) {
        mListener = listener;
    }

    public void setRecordEnable(boolean enable) {
        mRecordEnable = enable;
    }

    /**
     * Color.parseColor throws on an unknown colour string; if only the inner one is bad, the ring
     * colour has already changed.
     */
    public void setCircleColor(String ringColor, String innerColor) {
        mRingPaint.setColor(Color.parseColor(ringColor));
        mInnerPaint.setColor(Color.parseColor(innerColor));
        invalidate();
    }

    /**
     * The recording look, as while held, for a recording started by a tap; no listener is called.
     */
    public void setOnTouch() {
        setRecording(true);
    }

    /**
     * Back to the idle look, dropping any pending hold; no listener is called.
     */
    public void reset() {
        removeCallbacks(mHoldRunnable);
        mHeld = false;
        setRecording(false);
    }

    private void setRecording(boolean recording) {
        mRecording = recording;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mHeld = false;
                mDownRawY = event.getRawY();
                // Up and cancel remove this callback, so only a press that outlasts the timeout
                // becomes a hold.
                postDelayed(mHoldRunnable, ViewConfiguration.getLongPressTimeout());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecording && mHeld && mListener != null && mDownRawY > 0) {
                    // Down at 400 and finger at 100 gives (400 - 100) / 400 = 0.75; at -50 it
                    // gives 1.125, clamped to 1; below the down point the value turns negative and
                    // is clamped to 0.
                    float scale = (mDownRawY - event.getRawY()) / mDownRawY;
                    mListener.onZoom(Math.max(0f, Math.min(1f, scale)));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(mHoldRunnable);
                // A cancel without a hold does nothing; only an up without a hold counts as a
                // click.
                if (mHeld) {
                    mHeld = false;
                    if (mRecording) {
                        setRecording(false);
                        if (mListener != null) {
                            mListener.onRecordStop();
                        }
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            // Returning true for every action keeps the rest of the gesture coming to this view.
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // For an 80 by 80 view: radius 40, stroke 5, ring centred at 37.5 so it stays in bounds,
        // idle disc 30, recording disc 20, leaving a gap from 20 to 35.
        float radius = Math.min(cx, cy);
        float stroke = radius / 8f;
        mRingPaint.setStrokeWidth(stroke);
        canvas.drawCircle(cx, cy, radius - stroke / 2f, mRingPaint);
        // Recording shrinks the inner disc, leaving a gap inside the ring.
        canvas.drawCircle(cx, cy, mRecording ? radius / 2f : radius - stroke * 2f, mInnerPaint);
    }
}
