/*
 * Builds TopbarExampleActivity, clicks each top-bar control and then the fourth speed-bar option,
 * lets queued main-thread work finish, and prints every log line written under the activity's TAG.
 */
package com.ox.widget.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ox.oxcamerarecord.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Runs the example under Robolectric, taps a few controls and prints what its listeners logged:
 * mvn -B test -Dtest=TopbarExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class TopbarExampleRun {

    @Test
    public void run() {
        // setupActivity takes the activity through create, start and resume, so its layout is
        // inflated before findViewById is used.
        TopbarExampleActivity activity = Robolectric.setupActivity(TopbarExampleActivity.class);
        int[] taps = {R.id.btn_close, R.id.btn_switch, R.id.btn_flash, R.id.btn_effect,
                R.id.btn_speed, R.id.btn_record};
        for (int id : taps) {
            activity.findViewById(id).performClick();
        }
        ((ViewGroup) activity.findViewById(R.id.record_speed_bar)).getChildAt(3).performClick();
        // Work that the clicks post to the main looper runs only when it is idled here, so without
        // this call some listener log lines could be missing from the output.
        shadowOf(Looper.getMainLooper()).idle();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(TopbarExampleActivity.TAG)) {
            System.out.println(item.tag + ": " + item.msg);
        }
    }
}
