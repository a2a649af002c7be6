/*
 * Builds an intent that sends one action, with optional extras and MIME type, to the installed
 * activities able to handle it, narrowed by a package filter. Each matching activity gets its own
 * explicit intent; the method returns null, that single intent, or a chooser listing them all.
 */
package com.sec.print.plugin.tumblr.utils;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Builds intents for handing content to external apps, optionally limited to or excluding given packages.
 */
public final class IntentUtils {
	private static final String TAG = "";

	public enum ChooserPackagesFilter {
		ALL, INCLUDED, EXCLUDED;
	}

	public static Intent createChooser(String intentAction, Bundle intentExtras, String intentType, HashSet<String> packages, ChooserPackagesFilter packagesFilter, CharSequence chooserDialogTitle) {
		if (TextUtils.isEmpty(intentAction)) {
			Log.e(TAG, "Failed to create intent chooser, invalid intent action");
			return null;
		}

		final Intent shareIntent = new Intent(intentAction);
		if (intentExtras != null)
			shareIntent.replaceExtras(intentExtras);
		if (!TextUtils.isEmpty(intentType))
			shareIntent.setType(intentType);
		// Relies on TumblrApp.onCreate having set the singleton; before that getInstance returns
		// null.
		final List<ResolveInfo> resolveInfo = TumblrApp.getInstance().getPackageManager().queryIntentActivities(shareIntent, 0);
		if ((resolveInfo == null) || (resolveInfo.isEmpty())) {
			Log.e(TAG, "Failed to create intent chooser, no applications to handle share intent");
			return null;
		}

		// create one intent per matching activity and filter out apps not requested for sharing
		ArrayList<Intent> targetShareIntents = new ArrayList<Intent>();
		for (ResolveInfo info : resolveInfo) {
			// A null filter or ALL keeps every activity; EXCLUDED drops activities whose package
			// is in packages, while INCLUDED keeps only those in it.
			if ((packagesFilter == null) || (packagesFilter == ChooserPackagesFilter.ALL))
				;
			else if ((packagesFilter == ChooserPackagesFilter.EXCLUDED) && (packages.contains(info.activityInfo.applicationInfo.packageName)))
				continue;
			else if ((packagesFilter == ChooserPackagesFilter.INCLUDED) && (!packages.contains(info.activityInfo.applicationInfo.packageName)))
				continue;

			// A fresh intent per target, since each one carries its own explicit class name.
			Intent intent = new Intent(intentAction);
			if (intentExtras != null)
				intent.replaceExtras(intentExtras);
			if (!TextUtils.isEmpty(intentType))
				intent.setType(intentType);
			intent.setClassName(info.activityInfo.applicationInfo.packageName, info.activityInfo.name);
			targetShareIntents.add(intent);
		}
		if (targetShareIntents.size() == 0)
			return null;
		// With one target no chooser is shown; the explicit intent is returned to be started
		// directly.
		if (targetShareIntents.size() == 1)
			return targetShareIntents.get(0);

		// The first target becomes the chooser's main intent and the rest go in
		// EXTRA_INITIAL_INTENTS, so all of them appear in the dialog.
		Intent chooser = Intent.createChooser(targetShareIntents.remove(0), chooserDialogTitle);
		chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, targetShareIntents.toArray(new Parcelable[1]));
		return chooser;
	}

}
