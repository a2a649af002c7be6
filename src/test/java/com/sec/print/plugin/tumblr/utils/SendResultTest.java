/*
 * Checks how SendResult and IntentUtils build the intents that hand image paths to the parent app.
 * Before each test two packages, the parent and another app, are registered with Robolectric's
 * package manager as accepting image/png sends, and the parent package is saved through TumblrApp.
 * With a preview address saved, SendResult targets the parent's preview activity; without one, it
 * targets the parent's share activity.
 */
package com.sec.print.plugin.tumblr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Parcelable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Handing files to the parent app. */
@RunWith(RobolectricTestRunner.class)
public class SendResultTest {
	private static final String PARENT = "com.example.print";
	private static final String OTHER = "com.example.other";
	private final Context context = RuntimeEnvironment.getApplication();

	/**
	 * Each package gets a Share activity with filters for single and multiple sends of image/png;
	 * the DEFAULT category lets implicit intents resolve to it.
	 */
	@Before
	public void twoAppsTakeImages() throws Exception {
		for (String pkg : new String[] { PARENT, OTHER }) {
			ComponentName component = new ComponentName(pkg, pkg + ".Share");
			shadowOf(context.getPackageManager()).addActivityIfNotPresent(component);
			for (String action : new String[] { Intent.ACTION_SEND, Intent.ACTION_SEND_MULTIPLE }) {
				IntentFilter filter = new IntentFilter(action);
				filter.addDataType("image/png");
				filter.addCategory(Intent.CATEGORY_DEFAULT);
				shadowOf(context.getPackageManager()).addIntentFilterForActivity(component, filter);
			}
		}
		TumblrApp.setPackageNameForParentApp(context, PARENT);
	}

	@Test
	public void previewAddressGivesExplicitIntent() {
		// With the preview address saved, both intents name the preview component and carry the
		// paths as a string list, even for a single path.
		TumblrApp.setPreviewAdddressForParentApp(context, PARENT + ".Preview");
		Intent single = SendResult.actionSend(context, "/sdcard/a.png");
		assertEquals(new ComponentName(PARENT, PARENT + ".Preview"), single.getComponent());
		assertEquals(Arrays.asList("/sdcard/a.png"), single.getStringArrayListExtra(Constants.DATA_PREVIEW_FILE_PATH));
		ArrayList<String> paths = new ArrayList<String>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png"));
		Intent multiple = SendResult.actionSendMultiple(context, paths);
		assertEquals(new ComponentName(PARENT, PARENT + ".Preview"), multiple.getComponent());
		assertEquals(paths, multiple.getStringArrayListExtra(Constants.DATA_PREVIEW_FILE_PATH));
	}

	@Test
	public void withoutPreviewAddressOnlyTheParentIsOffered() {
		// Robolectric resets preferences between tests, so no preview address is saved here and
		// the intent goes to the parent's Share activity.
		Intent single = SendResult.actionSend(context, "/sdcard/a.png");
		assertEquals(new ComponentName(PARENT, PARENT + ".Share"), single.getComponent());
		assertEquals(Intent.ACTION_SEND, single.getAction());
		assertEquals("image/png", single.getType());
		// The file path becomes a file uri in EXTRA_STREAM; the multiple send carries one uri per
		// path.
		assertEquals(Uri.fromFile(new File("/sdcard/a.png")), single.getParcelableExtra(Intent.EXTRA_STREAM));

		Intent multiple = SendResult.actionSendMultiple(context, new ArrayList<String>(Arrays.asList("/sdcard/a.png", "/sdcard/b.png")));
		assertEquals(new ComponentName(PARENT, PARENT + ".Share"), multiple.getComponent());
		assertEquals(Intent.ACTION_SEND_MULTIPLE, multiple.getAction());
		assertEquals(2, multiple.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
	}

	@Test
	public void chooserFilters() {
		HashSet<String> parent = new HashSet<String>(Arrays.asList(PARENT));
		// With both apps matching and the ALL filter, a chooser is returned with one of them in
		// the initial intents.
		Intent all = IntentUtils.createChooser(Intent.ACTION_SEND, null, "image/png", null, IntentUtils.ChooserPackagesFilter.ALL, "Share");
		assertEquals(Intent.ACTION_CHOOSER, all.getAction());
		Parcelable[] others = all.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
		assertEquals(1, others.length);

		// Excluding the parent leaves one app, and the returned intent names that app's component
		// directly.
		Intent excluded = IntentUtils.createChooser(Intent.ACTION_SEND, null, "image/png", parent, IntentUtils.ChooserPackagesFilter.EXCLUDED, null);
		assertEquals(OTHER, excluded.getComponent().getPackageName());

		HashSet<String> unknown = new HashSet<String>(Arrays.asList("com.example.none"));
		// Null comes back when no listed package matches, when the type matches no filter, and
		// when the action is empty.
		assertNull(IntentUtils.createChooser(Intent.ACTION_SEND, null, "image/png", unknown, IntentUtils.ChooserPackagesFilter.INCLUDED, null));
		assertNull(IntentUtils.createChooser(Intent.ACTION_SEND, null, "text/plain", parent, IntentUtils.ChooserPackagesFilter.INCLUDED, null));
		assertNull(IntentUtils.createChooser("", null, "image/png", parent, IntentUtils.ChooserPackagesFilter.INCLUDED, null));
	}
}
