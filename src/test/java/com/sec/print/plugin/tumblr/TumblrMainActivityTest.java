/*
 * Covers TumblrMainActivity before and around the grid: saving the parent app's extras, the
 * sign-in round trip, loading photo posts from each blog TumblrApiServer serves, refreshing,
 * failing and leaving. Each test starts a fresh server over a temporary copy of the sample photos
 * and launches through PluginHarness; the expected photo order and URLs are checked through the
 * static TumblrMainActivity.photoItems list.
 */
package com.sec.print.plugin.tumblr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;

import com.houcine.tumblr.library.TumblrLoginActivity;
import com.sec.print.plugin.tumblr.utils.TumblrApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.TumblrApiServer;

/** Launch, sign-in, loading, refreshing and leaving the photo screen. */
@RunWith(RobolectricTestRunner.class)
public class TumblrMainActivityTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File photos;
	private TumblrApiServer server;

	/**
	 * The server starts before any launch, since a signed-in launch fetches photos at once.
	 */
	@Before
	public void startServer() throws Exception {
		photos = PluginHarness.samplePhotos(tmp.getRoot());
		server = new TumblrApiServer(photos);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Collects the names in the list's order, which is the order the grid shows them.
	 */
	private static List<String> names() {
		List<String> names = new ArrayList<String>();
		for (PhotoItem item : TumblrMainActivity.photoItems) {
			names.add(item.getName());
		}
		return names;
	}

	@Test
	public void launchSavesParentAndPaintsActionBarInItsColour() {
		// Launch alone, without sign-in, is enough for the parent package and preview address to
		// be saved and the action bar painted.
		TumblrMainActivity activity = PluginHarness.launch();
		assertEquals(PluginHarness.PARENT_PACKAGE, TumblrApp.getPackageNameForParentApp(activity));
		assertEquals(PluginHarness.PARENT_PREVIEW, TumblrApp.getPreviewAdddressForParentApp(activity));
		View customView = activity.getActionBar().getCustomView();
		assertNotNull(customView.findViewById(R.id.menu_refresh));
		assertTrue(customView.isShown());
		// The action bar container is found by its framework id and its background read by
		// reflection; it must carry 0xFF3F51B5, the actionbar_bgcolor extra set by parentIntent.
		int containerId = activity.getResources().getIdentifier("action_bar_container", "id", "android");
		View container = activity.getWindow().getDecorView().findViewById(containerId);
		assertEquals(0xFF3F51B5, ((ColorDrawable) ReflectionHelpers.getField(container, "mBackground")).getColor());
	}

	@Test
	public void launchWithoutPreviewAddressIsNotSupported() {
		Intent intent = PluginHarness.parentIntent();
		intent.removeExtra("parent_app_preview_address");
		TumblrMainActivity activity = Robolectric.buildActivity(TumblrMainActivity.class, intent).setup().get();
		assertEquals(activity.getString(R.string.not_support_this_app), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signInStoresTokensAndLoads() throws Exception {
		TumblrMainActivity activity = PluginHarness.launch();
		// peek leaves the request in place, so signIn can still take it below.
		ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
		assertEquals(5593, request.requestCode);
		assertEquals(TumblrLoginActivity.class.getName(), request.intent.getComponent().getClassName());
		assertNotNull(request.intent.getStringExtra("tumblr_consumer_key"));

		PluginHarness.signIn(activity);
		// After the sign-in result both tokens are in the TTT preferences and a loading dialog is
		// already showing; awaitDialog lets that load finish before the test ends.
		SharedPreferences prefs = activity.getSharedPreferences("TTT", 0);
		assertNotNull(prefs.getString("token", null));
		assertNotNull(prefs.getString("tokenSecret", null));
		assertTrue(TumblrLoginActivity.isConnected(activity));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		PluginHarness.awaitDialog(activity);
	}

	@Test
	public void cancelledSignInCloses() {
		TumblrMainActivity activity = PluginHarness.launch();
		Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Answering the sign-in request with RESULT_CANCELED finishes the activity.
		shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void signedInAlreadyLoadsAtOnce() throws Exception {
		// The first launch stores the tokens; the second finds them, asks for no sign-in and loads
		// the five photos straight away.
		PluginHarness.launchAndLoad();
		TumblrMainActivity again = PluginHarness.launch();
		assertNull(shadowOf(again).getNextStartedActivityForResult());
		PluginHarness.awaitDialog(again);
		assertEquals(5, ((GridView) again.findViewById(R.id.gvPhoto)).getCount());
	}

	@Test
	public void loadShowsPhotoPostsOfEveryBlog() throws Exception {
		// Every request is made off the main thread: a proxy selector notes those asked on it.
		final ProxySelector system = ProxySelector.getDefault();
		// URIs looked up on the main looper's thread are collected here, and the test expects
		// none.
		final List<URI> onMainThread = new ArrayList<URI>();
		// Delegates to the saved selector so the requests still connect as usual.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				if (Looper.getMainLooper().isCurrentThread()) {
					onMainThread.add(uri);
				}
				return system.select(uri);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		// The finally block restores the default selector even if loading throws, so later tests
		// are unaffected.
		try {
			PluginHarness.launchAndLoad();
		} finally {
			ProxySelector.setDefault(system);
		}
		assertEquals(new ArrayList<URI>(), onMainThread);
		// Blog kittens comes before travel, and each blog's files keep the order shown.
		assertEquals(Arrays.asList("grey.png", "orange.png", "desert.png", "forest.png", "sea.png"), names());
		PhotoItem first = TumblrMainActivity.photoItems.get(0);
		// For grey.png in blog kittens the original URL has the segment original and the small one
		// the segment 75.
		assertEquals("https://api.tumblr.com/photos/kittens/original/grey.png", first.getOriginalUrl());
		assertEquals("https://api.tumblr.com/photos/kittens/75/grey.png", first.getSmallUrl());
	}

	@Test
	public void failedLoadToastsAndCloses() throws Exception {
		// With the server down before launch, the load fails, a toast is shown and the activity
		// finishes.
		server.stop();
		TumblrMainActivity activity = PluginHarness.launchAndLoad();
		assertTrue(activity.isFinishing());
		assertNotNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refreshLoadsAgain() throws Exception {
		TumblrMainActivity activity = PluginHarness.launchAndLoad();
		// The new file appears after grey.png and before orange.png once the refresh has loaded.
		Files.copy(new File(photos, "kittens/grey.png").toPath(), new File(photos, "kittens/new.png").toPath());
		activity.findViewById(R.id.menu_refresh).performClick();
		// The list is cleared at once on the click, before the new load completes.
		assertTrue(TumblrMainActivity.photoItems.isEmpty());
		PluginHarness.awaitDialog(activity);
		assertEquals(Arrays.asList("grey.png", "new.png", "orange.png", "desert.png", "forest.png", "sea.png"), names());
	}

	@Test
	public void backAndTitleLeave() {
		TumblrMainActivity activity = PluginHarness.launch();
		// Both the back button and the title finish the activity.
		activity.findViewById(R.id.ivBack).performClick();
		assertTrue(activity.isFinishing());
		TumblrMainActivity other = PluginHarness.launch();
		other.findViewById(R.id.tvTitle).performClick();
		assertTrue(other.isFinishing());
	}
}
