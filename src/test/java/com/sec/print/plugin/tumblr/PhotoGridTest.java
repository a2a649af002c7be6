/*
 * Drives the loaded photo grid of TumblrMainActivity under Robolectric: before each test
 * TumblrApiServer serves a temporary copy of the sample photos, and PluginHarness launches the
 * activity as the parent app would, signs in and waits for the load. Tests then click cells and
 * buttons, settle the main looper, and check selection counts, button texts, toasts, dialogs and
 * the intent sent to the parent app's preview. Selection is read from the static
 * TumblrMainActivity.photoItems list rather than from the views, so it covers cells that are not
 * laid out.
 */
package com.sec.print.plugin.tumblr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.houcine.tumblr.library.TumblrLoginActivity;
import com.sec.print.plugin.tumblr.utils.Constants;
import com.sec.print.plugin.tumblr.view.CustomDialog;
import com.sec.print.plugin.tumblr.view.LogoutDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.TumblrApiServer;

/** Selecting, printing and logging out on a loaded grid. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGridTest {
	/**
	 * Each test gets a fresh folder, so the copies made in fiftyIsTheLimit never reach another
	 * test's grid.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private File photos;
	private TumblrApiServer server;
	private TumblrMainActivity activity;
	private GridView grid;

	/**
	 * The server must be serving before launchAndLoad, because the photos are fetched right after
	 * sign-in; the grid is looked up only after the load has settled.
	 */
	@Before
	public void loadGrid() throws Exception {
		photos = PluginHarness.samplePhotos(tmp.getRoot());
		server = new TumblrApiServer(photos);
		activity = PluginHarness.launchAndLoad();
		PluginHarness.settle();
		grid = (GridView) activity.findViewById(R.id.gvPhoto);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Clicks the image inside the cell, where the click handler is attached; position must be a
	 * child the grid has laid out, and settle lets the thumbnail and selection updates reach the
	 * views.
	 */
	private void tap(int position) throws InterruptedException {
		grid.getChildAt(position).findViewById(R.id.ivPhoto).performClick();
		PluginHarness.settle();
	}

	private void clickSelectAll() throws InterruptedException {
		activity.findViewById(R.id.btnSelectAll).performClick();
		PluginHarness.settle();
	}

	/**
	 * Counts over the whole item list, so after Select All on the five sample photos it returns 5
	 * even for cells off screen.
	 */
	private static int selected() {
		int count = 0;
		for (PhotoItem item : TumblrMainActivity.photoItems) {
			count += item.getSelected() ? 1 : 0;
		}
		return count;
	}

	@Test
	public void tapSelectsAndUnselects() throws Exception {
		tap(1);
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.ivCheck).getVisibility());
		assertEquals("1 Selected", ((TextView) activity.findViewById(R.id.tvCount)).getText().toString());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.bottomToolBar).getVisibility());
		assertTrue(activity.findViewById(R.id.btnDirectPrint).isEnabled());

		// A second tap on the same cell toggles it back; with nothing selected the count and the
		// bottom toolbar are hidden again.
		tap(1);
		assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.ivCheck).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.layoutCount).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.bottomToolBar).getVisibility());
	}

	@Test
	public void selectAllAndUnselectAll() throws Exception {
		Button selectAll = (Button) activity.findViewById(R.id.btnSelectAll);
		// The sample holds five photos, so Select All marks all five and the button switches to
		// its Unselect All text; a second click clears them and restores the text.
		clickSelectAll();
		assertEquals(5, selected());
		assertEquals(activity.getString(R.string.txt_unselect_all), selectAll.getText().toString());
		clickSelectAll();
		assertEquals(0, selected());
		assertEquals(activity.getString(R.string.txt_select_all), selectAll.getText().toString());
	}

	@Test
	public void fiftyIsTheLimit() throws Exception {
		// Five sample photos plus 46 copies make 51, one more than the selection limit; the
		// refresh reloads them and awaitDialog waits for its progress dialog.
		for (int i = 0; i < 46; i++) {
			Files.copy(new File(photos, "kittens/grey.png").toPath(), new File(photos, "kittens/copy" + i + ".png").toPath());
		}
		activity.findViewById(R.id.menu_refresh).performClick();
		PluginHarness.awaitDialog(activity);
		assertEquals(51, grid.getCount());

		// Select All stops at 50 of the 51 and toasts the limit message instead of selecting the
		// last one.
		clickSelectAll();
		assertEquals(50, selected());
		assertEquals(activity.getString(R.string.cant_exceed_50_Images), ShadowToast.getTextOfLatestToast());
		// Clearing the toast makes the next check prove that the single tap toasted on its own.
		ShadowToast.reset();
		// getView with a null convertView builds a fresh cell for position 50, the 51st photo, so
		// its click handler runs without depending on that cell being a laid-out child.
		grid.getAdapter().getView(50, null, grid).findViewById(R.id.ivPhoto).performClick();
		assertEquals(50, selected());
		assertEquals(activity.getString(R.string.cant_exceed_50_Images), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void printDownloadsOriginalsAndOpensParentPreview() throws Exception {
		// In grid order position 0 is grey.png and position 2 is desert.png, so the preview gets
		// their paths in that order.
		tap(0);
		tap(2);
		activity.findViewById(R.id.btnDirectPrint).performClick();
		// The progress dialog is shown at once on the click, before the download runs.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof CustomDialog && progress.isShowing());
		PluginHarness.awaitDialog(activity);

		// signIn has already taken the sign-in request, so the next started activity is the
		// preview.
		ShadowActivity.IntentForResult preview = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(PluginHarness.PARENT_PACKAGE, preview.intent.getComponent().getPackageName());
		assertEquals(PluginHarness.PARENT_PREVIEW, preview.intent.getComponent().getClassName());
		List<String> paths = preview.intent.getStringArrayListExtra(Constants.DATA_PREVIEW_FILE_PATH);
		assertEquals(Arrays.asList(Constants.TUMPLR_TEMP_FILE_PATH + "grey.png", Constants.TUMPLR_TEMP_FILE_PATH + "desert.png"), paths);
		// Comparing bytes with the served files shows the originals were saved, not the small
		// thumbnails.
		assertArrayEquals(Files.readAllBytes(new File(photos, "kittens/grey.png").toPath()), Files.readAllBytes(new File(paths.get(0)).toPath()));
		assertArrayEquals(Files.readAllBytes(new File(photos, "travel/desert.png").toPath()), Files.readAllBytes(new File(paths.get(1)).toPath()));
	}

	@Test
	public void failedDownloadToastsConnectionError() throws Exception {
		// Stopping the server after the grid has loaded makes only the download fail.
		server.stop();
		tap(0);
		activity.findViewById(R.id.btnDirectPrint).performClick();
		PluginHarness.awaitDialog(activity);
		assertEquals(activity.getString(R.string.evernote_connection_error_message), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void cancelStopsTheDownload() throws Exception {
		// Queuing the AsyncTask runnables instead of running them means the download has not
		// started when Cancel is clicked; they are run afterwards to show a cancelled task starts
		// no preview.
		final List<Runnable> queued = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(queued::add);
		tap(0);
		activity.findViewById(R.id.btnDirectPrint).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		progress.findViewById(R.id.cancel).performClick();
		assertFalse(progress.isShowing());
		for (Runnable task : queued) {
			task.run();
		}
		PluginHarness.settle();
		assertNull(shadowOf(activity).getNextStartedActivityForResult());
	}

	@Test
	public void logoutAsksThenSignsOutAndCloses() throws Exception {
		// The first attempt is declined with the dialog's negative button and must change nothing;
		// the second confirms, which signs out, empties the adapter and finishes the activity.
		activity.findViewById(R.id.menu_logout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LogoutDialog && dialog.isShowing());
		dialog.findViewById(R.id.add_contact_cancel).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
		assertTrue(TumblrLoginActivity.isConnected(activity));

		activity.findViewById(R.id.menu_logout).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_contact_add).performClick();
		assertFalse(TumblrLoginActivity.isConnected(activity));
		assertEquals(0, grid.getAdapter().getCount());
		assertTrue(activity.isFinishing());
	}
}
