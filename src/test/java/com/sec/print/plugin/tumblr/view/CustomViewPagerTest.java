/*
 * Runs CustomViewPager under Robolectric. One test replays a leftward drag on a laid-out
 * three-page pager and then pages from code. The other asks the pager's canScroll about a nested
 * ViewPager at its first, middle and last item.
 */
package com.sec.print.plugin.tumblr.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A pager that pages only from code, and its nested-pager rule. */
@RunWith(RobolectricTestRunner.class)
public class CustomViewPagerTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each page is a blank View added to the container. It is also the page's key object, so
	 * isViewFromObject can compare by identity.
	 */
	private static PagerAdapter pages(final int count) {
		return new PagerAdapter() {
			@Override
			public int getCount() {
				return count;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(container.getContext());
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		};
	}

	@Test
	public void swipesDoNothingButCodePages() {
		CustomViewPager pager = new CustomViewPager(context);
		pager.setAdapter(pages(3));
		// This gives the pager a 300-pixel width, so the drag below, from x 280 to x 20, covers
		// 260 pixels, close to a whole page.
		pager.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 300, 300);
		long now = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 280, 150, 0);
		MotionEvent move = MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 20, 150, 0);
		MotionEvent up = MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 20, 150, 0);
		// Each event must be consumed, with dispatch returning true, yet never intercepted.
		for (MotionEvent event : new MotionEvent[] { down, move, up }) {
			assertFalse(pager.onInterceptTouchEvent(event));
			assertTrue(pager.dispatchTouchEvent(event));
		}
		// The page stays at 0 after the drag, yet setCurrentItem(2) reaches the last page.
		assertEquals(0, pager.getCurrentItem());
		pager.setCurrentItem(2);
		assertEquals(2, pager.getCurrentItem());
	}

	@Test
	public void nestedPagerScrollsExceptAtItsEnds() {
		CustomViewPager pager = new CustomViewPager(context);
		ViewPager nested = new ViewPager(context);
		nested.setAdapter(pages(3));
		// At item 0, a positive dx of 10 is reported as not scrollable and -10 as scrollable.
		assertFalse(pager.canScroll(nested, true, 10, 0, 0));
		assertTrue(pager.canScroll(nested, true, -10, 0, 0));
		nested.setCurrentItem(1);
		assertTrue(pager.canScroll(nested, true, 10, 0, 0) && pager.canScroll(nested, true, -10, 0, 0));
		nested.setCurrentItem(2);
		// At the last item the answers are reversed from item 0.
		assertFalse(pager.canScroll(nested, true, -10, 0, 0));
		assertTrue(pager.canScroll(nested, true, 10, 0, 0));
	}
}
