package com.sec.print.plugin.tumblr;

import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.TumblrApiServer;

/**
 * The program's start under Robolectric, its host: serves the folder given as -Dphotos through the
 * Tumblr API stand-in, starts TumblrMainActivity as the parent print app does, signs in and prints
 * what the grid shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		// -Dphotos picks the folder to serve. Without it, stubs/photos relative to the working
		// directory is used.
		TumblrApiServer server = new TumblrApiServer(new File(System.getProperty("photos", "stubs/photos")));
		try {
			TumblrMainActivity activity = PluginHarness.launchAndLoad();
			PluginHarness.settle();
			// A failed load toasts and finishes the activity, so the grid would hold nothing.
			if (activity.isFinishing()) {
				System.out.println("Load failed: " + ShadowToast.getTextOfLatestToast());
				return;
			}
			GridView grid = (GridView) activity.findViewById(R.id.gvPhoto);
			System.out.println(grid.getCount() + " photos:");
			for (int i = 0; i < grid.getCount(); i++) {
				PhotoItem item = (PhotoItem) grid.getItemAtPosition(i);
				// getChildAt is null for cells the GridView has not laid out, so those print as
				// not shown.
				View cell = grid.getChildAt(i);
				ImageView image = cell == null ? null : (ImageView) cell.findViewById(R.id.ivPhoto);
				boolean thumbnail = image != null && image.getDrawable() != null;
				System.out.println("  " + item.getName() + "  thumbnail " + item.getSmallUrl() + (thumbnail ? " (shown)" : " (not shown)"));
			}
		} finally {
			// Stops the server even when loading throws.
			server.stop();
		}
	}
}
