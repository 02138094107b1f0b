// Stand-in for MPAndroidChart's LineChart (the library is not served by the registry): a plain
// View that can be declared in layouts; the app only binds it and hides it.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Has no setData or drawing of its own, unlike MPAndroidChart's LineChart.
 */
public class LineChart extends View {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
