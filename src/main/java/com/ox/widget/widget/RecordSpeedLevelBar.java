/*
 * Builds one tappable text level per RecordSpeed, in enum order, and keeps exactly one of them
 * marked as selected. Each level carries its enum constant as its tag. A tap selects the level by
 * matching that tag and then reports the constant to the listener. Construction selects
 * SPEED_NORMAL without calling any listener.
 */
package com.ox.widget.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of record speed levels, slowest on the left; standard is selected at start. Tapping a
 * level selects it and tells the listener.
 */
public class RecordSpeedLevelBar extends LinearLayout {

    public enum RecordSpeed {
        /**
         * Declaration order is the left-to-right order of the levels; speed is the multiplier
         * callers get, for example 2 for SPEED_FAST.
         */
        SPEED_SLOWEST("极慢", 1f / 3),
        SPEED_SLOW("慢", 1f / 2),
        SPEED_NORMAL("标准", 1f),
        SPEED_FAST("快", 2f),
        SPEED_FASTEST("极快", 3f);

        private final String title;
        private final float speed;

        RecordSpeed(String title, float speed) {
            this.title = title;
            this.speed = speed;
        }

        public float getSpeed() {
            return speed;
        }
    }

    public interface OnSpeedChangedListener {
        void onSpeedChanged(RecordSpeed speed);
    }

    private OnSpeedChangedListener mListener;

    public RecordSpeedLevelBar(Context context) {
        this(context, null);
    }

    public RecordSpeedLevelBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0x66000000);
        // 8 dp, truncated to pixels: at density 2 it is 16, giving 32 px at the sides and 16 px at
        // top and bottom.
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (final RecordSpeed speed : RecordSpeed.values()) {
            TextView level = new TextView(context);
            level.setText(speed.title);
            level.setGravity(Gravity.CENTER);
            level.setPadding(padding * 2, padding, padding * 2, padding);
            // select finds levels by this tag, so every level must keep its constant here.
            level.setTag(speed);
            level.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection comes first, so the listener runs with the tapped level already
                    // marked.
                    select(speed);
                    if (mListener != null) {
                        mListener.onSpeedChanged(speed);
                    }
                }
            });
            addView(level);
        }
        select(RecordSpeed.SPEED_NORMAL);
    }

    public void setOnSpeedChangedListener(OnSpeedChangedListener listener) {
        mListener = listener;
    }

    /**
     * Treats every child as a level TextView; any other child type would make the cast throw.
     */
    private void select(RecordSpeed selected) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView level = (TextView) getChildAt(i);
            // Identity comparison works because each enum constant is a single instance.
            boolean on = level.getTag() == selected;
            level.setSelected(on);
            level.setTextColor(on ? Color.BLACK : Color.WHITE);
            level.setBackgroundColor(on ? Color.WHITE : Color.TRANSPARENT);
        }
    }
}
