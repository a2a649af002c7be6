package com.sec.print.plugin.tumblr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.houcine.tumblr.library.TumblrLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Starts TumblrMainActivity the way the parent print app does, runs the sign-in stand-in it asks
 * for, and waits for background work under Robolectric.
 */
public class PluginHarness {
	/**
	 * The tests compare the component of the preview intent against these two names.
	 */
	public static final String PARENT_PACKAGE = "com.example.print";
	public static final String PARENT_PREVIEW = "com.example.print.PreviewActivity";

	/**
	 * The three extras the activity reads at launch. Without the preview address it toasts and
	 * finishes.
	 */
	public static Intent parentIntent() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TumblrMainActivity.class);
		intent.putExtra("parent_app_package_name", PARENT_PACKAGE);
		intent.putExtra("parent_app_preview_address", PARENT_PREVIEW);
		// TumblrMainActivityTest checks that the action bar is painted in this colour.
		intent.putExtra("actionbar_bgcolor", 0xFF3F51B5);
		return intent;
	}

	public static TumblrMainActivity launch() {
		return Robolectric.buildActivity(TumblrMainActivity.class, parentIntent()).setup().get();
	}

	/** Launches, signs in and waits until the photos have loaded (or the load failed). */
	public static TumblrMainActivity launchAndLoad() throws InterruptedException {
		TumblrMainActivity activity = launch();
		signIn(activity);
		awaitDialog(activity);
		return activity;
	}

	/** Runs the sign-in screen that the activity asked for and hands its result back. */
	public static void signIn(TumblrMainActivity activity) {
		// getNext removes the pending request, so later checks of started activities see only what
		// follows.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		TumblrLoginActivity login = Robolectric.buildActivity(TumblrLoginActivity.class, request.intent).setup().get();
		// Hands back the result code and data of the login screen, as the system would.
		shadowOf(activity).receiveResult(request.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
	}

	/** Idles the main looper until the latest dialog has closed or the activity is finishing. */
	public static void awaitDialog(TumblrMainActivity activity) throws InterruptedException {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// At most 400 rounds of 25 ms, about 10 seconds. It then returns without failing and
		// leaves the timeout to the caller's assertions.
		for (int i = 0; i < 400 && dialog != null && dialog.isShowing() && !activity.isFinishing(); i++) {
			// The sleep gives background threads time to post. Robolectric runs posted work only
			// when the looper is idled.
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Copies the sample user folder (stubs/photos) into dir, for the API stand-in to serve. */
	public static File samplePhotos(File dir) throws IOException {
		File photos = new File(dir, "photos");
		// Run from the module folder. If a blog folder is absent, listFiles gives null and the
		// loop throws.
		for (String blog : new String[] { "kittens", "travel" }) {
			new File(photos, blog).mkdirs();
			for (File file : new File("stubs/photos", blog).listFiles()) {
				Files.copy(file.toPath(), new File(new File(photos, blog), file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		return photos;
	}

	/** Lets queued background work (such as thumbnails) reach the main looper. */
	public static void settle() throws InterruptedException {
		// A fixed 20 rounds of 25 ms, about half a second, with no condition to end early.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
