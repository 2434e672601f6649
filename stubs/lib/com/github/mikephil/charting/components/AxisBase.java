// Stand-in for MPAndroidChart's AxisBase, written for this app: the axis settings the app calls on
// both XAxis and YAxis, kept as plain state.
package com.github.mikephil.charting.components;

import android.graphics.Color;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Stored unclamped, while the library limits the count to between 2 and 25.
 */
public abstract class AxisBase extends ComponentBase {
    protected boolean drawAxisLine = true;
    protected boolean drawGridLines = true;
    protected int gridColor = Color.GRAY;
    protected int labelCount = 6;
    protected boolean forceLabels;
    // Line length, space length and phase of a dashed grid line; null draws it solid.
    protected float[] gridDash;
    protected ValueFormatter valueFormatter;

    public void setDrawAxisLine(boolean drawAxisLine) {
        this.drawAxisLine = drawAxisLine;
    }

    public void setDrawGridLines(boolean drawGridLines) {
        this.drawGridLines = drawGridLines;
    }

    public void setGridColor(int gridColor) {
        this.gridColor = gridColor;
    }

    public void setLabelCount(int count, boolean force) {
        this.labelCount = count;
        this.forceLabels = force;
    }

    public void enableGridDashedLine(float lineLength, float spaceLength, float phase) {
        this.gridDash = new float[]{lineLength, spaceLength, phase};
    }

    /**
     * Null until a formatter is set, where the library returns a default formatter.
     */
    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }
}
