// Stand-in for MPAndroidChart's ComponentBase, written for this app: the on/off switch, text colour
// and text size shared by the chart's axes, legend and description, kept as plain state.
package com.github.mikephil.charting.components;

import android.graphics.Color;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected int textColor = Color.BLACK;
    protected float textSize = 10f;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    public float getTextSize() {
        return textSize;
    }

    /**
     * Stored as given, while the library clamps it to 6–24 dp and keeps pixels.
     */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
