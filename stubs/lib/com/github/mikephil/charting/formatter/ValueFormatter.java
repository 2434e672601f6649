// Stand-in for MPAndroidChart's ValueFormatter, written for this app: the app subclasses it to
// turn an axis value into its label text.
package com.github.mikephil.charting.formatter;

public abstract class ValueFormatter {

    /**
     * Abstract here, while in the library this method has a body that returns
     * String.valueOf(value).
     */
    public abstract String getFormattedValue(float value);
}
