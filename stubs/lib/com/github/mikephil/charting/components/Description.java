// Stand-in for MPAndroidChart's Description, written for this app: the text the chart shows in its
// corner, with its on/off switch and size.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
    /**
     * Empty here, while the library's default text is "Description Label".
     */
    private String text = "";

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
