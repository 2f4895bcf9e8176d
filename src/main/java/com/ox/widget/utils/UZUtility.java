/*
 * Converts dp sizes to whole pixels.
 */
package com.ox.widget.utils;

import android.content.Context;

public class UZUtility {

    /**
     * dp to whole pixels with the display's density.
     */
    public static int dipToPix(Context context, int dip) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds: 3 dp at density 1.5 is 4.5, giving 5.
        return (int) (dip * density + 0.5f);
    }
}
