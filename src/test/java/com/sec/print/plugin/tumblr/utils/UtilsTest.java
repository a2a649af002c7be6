/*
 * Checks Utils' extension filters, the device and version checks that Utils and TumblrApp both
 * expose, the NFC filter from Constants, and hiding the soft keyboard, all on Robolectric's
 * default device.
 */
package com.sec.print.plugin.tumblr.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The file type filter and the device and UI checks. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
	@Test
	public void typeFilterIgnoresLetterCase() {
		// Matching ignores letter case and uses the part after the last dot.
		assertTrue(Utils.checkFileExtensionByFileName("photo.JpEg", Utils.FILTER_IMAGE));
		assertTrue(Utils.checkFileExtensionByFileName("a.b.PDF", Utils.FILTER_DOCUMENT));
		assertTrue(Utils.checkFileExtension("Docx", Utils.FILTER_DOCUMENT));
		assertFalse(Utils.checkFileExtensionByFileName("photo.png", Utils.FILTER_DOCUMENT));
		// gif is not in the image filter, a name without a dot or with a trailing dot never
		// matches, and an unknown filter value such as 7 gives false.
		assertFalse(Utils.checkFileExtensionByFileName("clip.gif", Utils.FILTER_IMAGE));
		assertFalse(Utils.checkFileExtensionByFileName("png", Utils.FILTER_IMAGE));
		assertFalse(Utils.checkFileExtensionByFileName("photo.", Utils.FILTER_IMAGE));
		assertFalse(Utils.checkFileExtension("png", 7));
	}

	@Test
	public void deviceChecks() {
		Context context = RuntimeEnvironment.getApplication();
		// Robolectric's default device is not a tablet and runs a version above Honeycomb, so the
		// version checks are true and the tablet checks false.
		assertFalse(Utils.isTablet(context));
		assertFalse(TumblrApp.isTablet(context));
		assertTrue(Utils.isHoneycombAndAbove() && TumblrApp.isHoneycombAndAbove() && Utils.isGingerbreadAndAbove());
		assertFalse(Utils.isHoneycombTablet(context) || TumblrApp.isHoneycombTablet(context));
		// TumblrApp.getInstance returns the application Robolectric created.
		assertEquals(context, TumblrApp.getInstance());
		IntentFilter nfc = Constants.getNFCFilter();
		// The NFC filter matches tag discovery only, not NDEF discovery.
		assertTrue(nfc.matchAction(NfcAdapter.ACTION_TAG_DISCOVERED));
		assertFalse(nfc.matchAction(NfcAdapter.ACTION_NDEF_DISCOVERED));
	}

	@Test
	public void hideSoftKeyBoardHidesIt() {
		Activity activity = Robolectric.buildActivity(Activity.class, new Intent()).setup().get();
		EditText edit = new EditText(activity);
		activity.setContentView(edit);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is shown first, so the assertion after hideSoftKeyBoard proves it was
		// hidden.
		imm.showSoftInput(edit, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		Utils.hideSoftKeyBoard(activity, edit);
		assertFalse(shadowOf(imm).isSoftInputVisible());
	}
}
