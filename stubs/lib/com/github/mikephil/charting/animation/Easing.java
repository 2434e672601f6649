// Stand-in for MPAndroidChart's Easing, written for this app: only the easing the app passes to
// LineChart.animateX. The stand-in chart does not animate, so it is only a named value.
package com.github.mikephil.charting.animation;

public enum Easing {
    EaseInOutExpo
}
