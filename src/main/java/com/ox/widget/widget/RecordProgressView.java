/*
 * Draws record progress as one filled bar from the left, with a white break where each finished
 * segment ends. Lengths are fractions of the view's width. addProgressSegment banks a length and
 * restarts the current one. deleteProgressSegment drops the last banked length. getTotalProgress
 * sums the current length with all banked ones, and onDraw uses that sum.
 */
package com.ox.widget.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The segmented record progress bar. Progress is a fraction of the overlay's maxTime: the
 * finished segments plus the one being recorded now, drawn from the left with a break after each
 * finished segment.
 */
public class RecordProgressView extends View {

    /**
     * Banked segment lengths in recording order; deleting always takes the last.
     */
    private final List<Float> mSegments = new ArrayList<>();
    private float mProgress;
    private final Paint mProgressPaint = new Paint();
    private final Paint mBreakPaint = new Paint();

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressPaint.setColor(Color.parseColor("#face15"));
        mBreakPaint.setColor(Color.WHITE);
    }

    public void setProgressColor(String color) {
        mProgressPaint.setColor(Color.parseColor(color));
        invalidate();
    }

    /**
     * The length of the segment being recorded now.
     */
    public void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    /**
     * Keeps a finished segment of the given length; the current one starts again from 0.
     */
    public void addProgressSegment(float progress) {
        mSegments.add(progress);
        mProgress = 0;
        invalidate();
    }

    /**
     * An empty list is a no-op, and the current segment's length is left as it is.
     */
    public void deleteProgressSegment() {
        if (!mSegments.isEmpty()) {
            mSegments.remove(mSegments.size() - 1);
            invalidate();
        }
    }

    public void clear() {
        mSegments.clear();
        mProgress = 0;
        invalidate();
    }

    public float getTotalProgress() {
        float total = mProgress;
        for (float segment : mSegments) {
            total += segment;
        }
        return total;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // The fill is capped at the full width, so a total of 1.2 fills the view exactly.
        canvas.drawRect(0, 0, Math.min(getTotalProgress(), 1f) * width, height, mProgressPaint);
        float end = 0;
        // Each break is half the bar's height wide, at least one pixel, and ends at its segment's
        // right edge: segments 0.2 and 0.2 on a 300-pixel bar give breaks ending at 60 and 120.
        float breakWidth = Math.max(1f, height / 2f);
        for (float segment : mSegments) {
            end += segment * width;
            canvas.drawRect(end - breakWidth, 0, end, height, mBreakPaint);
        }
    }
}
