// Stand-in for MPAndroidChart's Legend, written for this app: the app only switches it off.
package com.github.mikephil.charting.components;

/**
 * Has no entries, form or layout settings, only the shared on/off switch, colour and size.
 */
public class Legend extends ComponentBase {
}
