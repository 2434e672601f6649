// Stand-in for MPAndroidChart's YAxis, written for this app: a vertical axis on the left or right
// of the chart, with the settings the app calls kept as plain state.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT,
        RIGHT
    }

    private final AxisDependency side;
    // Extra room above the largest value, in percent of the value range.
    private float spaceTop = 10f;
    private int zeroLineColor = Color.GRAY;

    public YAxis(AxisDependency side) {
        this.side = side;
    }

    public AxisDependency getAxisDependency() {
        return side;
    }

    public void setSpaceTop(float percent) {
        this.spaceTop = percent;
    }

    public void setZeroLineColor(int color) {
        this.zeroLineColor = color;
    }
}
