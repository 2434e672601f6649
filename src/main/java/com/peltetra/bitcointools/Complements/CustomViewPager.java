/*
 * Extends ViewPager so that both the touch handler and the intercept check answer false while
 * pagingEnabled is off, which leaves drags to the child views.
 */
package com.peltetra.bitcointools.Complements;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be switched off, so that another view (the chart) gets the
 * horizontal drags. Paging starts enabled.
 */
public class CustomViewPager extends ViewPager {

    private boolean pagingEnabled = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With paging off the touch is not consumed, so the page does not change.
        return pagingEnabled && super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging off the touch is never taken from the child views.
        return pagingEnabled && super.onInterceptTouchEvent(event);
    }

    /**
     * The flag is read on every touch event, so a change applies from the next event on.
     */
    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }
}
