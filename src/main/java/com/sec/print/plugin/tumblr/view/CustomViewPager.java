/*
 * Builds a ViewPager that ignores the user's swipes: it never intercepts touches and consumes
 * every touch without paging, so pages can only change through code. canScroll lets a nested
 * ViewPager keep a drag until that child reaches the edge in the drag's direction.
 */
package com.sec.print.plugin.tumblr.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CustomViewPager extends ViewPager {
    private float lastX = 0;
    private boolean stopRightScroll = false;
    private boolean stopTowWayScroll = false;
    private boolean lockScroll = false;
    float pressedX;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false means this pager never takes touches away from its children.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The event is reported as handled, but super is not called, so swiping does not move this
        // pager.
        return true;
    }

    private boolean isStopTowWayScroll() {
        return stopTowWayScroll;
    }

    public void setStopTowWayScroll(boolean stopTowWayScroll) {
        this.stopTowWayScroll = stopTowWayScroll;
    }

    private boolean isStopRightScroll() {
        return stopRightScroll;
    }

    public void setStopRightScroll(boolean stopRightScroll) {
        this.stopRightScroll = stopRightScroll;
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {

        boolean result;
        // A nested pager can scroll unless it is already at the end in the drag's direction. For
        // example, with 3 pages on item 2, dx = -10 gives false; on item 0, dx = 10 also gives
        // false.
        if ((v != this) && (v instanceof ViewPager)) {
            final ViewPager vp = (ViewPager) v;
            int item = vp.getCurrentItem();
            final int count = vp.getAdapter().getCount();
            result = !(((dx < 0) && (item == (count - 1))) || ((dx > 0) && (item == 0)));
        } else {
            result = super.canScroll(v, checkV, dx, x, y);
        }
        return result;
    }
}
