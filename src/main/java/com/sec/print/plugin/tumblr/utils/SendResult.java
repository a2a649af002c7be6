/*
 * Builds the intent that hands one file, or a list of files, back to the parent app whose package
 * name and preview component class name TumblrApp keeps in preferences. With no preview name
 * stored, it goes through IntentUtils.createChooser restricted to the parent package; otherwise it
 * targets that component directly with the raw paths.
 */
package com.sec.print.plugin.tumblr.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public class SendResult {

	public static Intent actionSend(Context context, String fileAddressFullPath) {
		Uri uriFile = Uri.fromFile(new File(fileAddressFullPath));
		final String strExtension = FileUtil.getFileExtension(fileAddressFullPath);
		// An extension MimeTypeMap does not know, or an empty one, yields null, and createChooser
		// then leaves the type unset.
		String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension);

		Intent result = null;
		if(TextUtils.isEmpty(TumblrApp.getPreviewAdddressForParentApp(context))) {
			Bundle extras = new Bundle();
			extras.putParcelable(Intent.EXTRA_STREAM, uriFile);
			HashSet<String> packages = new HashSet<String>();
			packages.add(TumblrApp.getPackageNameForParentApp(context));
			// Returns null when the parent package has no activity for ACTION_SEND with this type.
			result = IntentUtils.createChooser(Intent.ACTION_SEND, extras, mimeType, packages, IntentUtils.ChooserPackagesFilter.INCLUDED, null);
		} else {
			result = new Intent();
			result.setComponent(new ComponentName(TumblrApp.getPackageNameForParentApp(context), TumblrApp.getPreviewAdddressForParentApp(context)));
			ArrayList<String> filePathList = new ArrayList<String>();
			filePathList.add(fileAddressFullPath);
			// The preview branch passes the path itself in a string list, not the file Uri.
			result.putStringArrayListExtra(Constants.DATA_PREVIEW_FILE_PATH, filePathList);
		}
		return result;
	}

	public static Intent actionSendMultiple(Context context, ArrayList<String> fileAddressFullPathList) {
		ArrayList<Uri> fileList = new ArrayList<Uri>();
		String mimeType = null;

		for (String fileAddressFullPath : fileAddressFullPathList) {
			final String strExtension = FileUtil.getFileExtension(fileAddressFullPath);
			// Overwritten on each pass, so the last path's type is used for all files: ["a.png",
			// "b.pdf"] gives the type of "pdf".
			mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(strExtension);
			fileList.add(Uri.fromFile(new File(fileAddressFullPath)));
		}

		Intent result = null;
		if(TextUtils.isEmpty(TumblrApp.getPreviewAdddressForParentApp(context))) {
			Bundle extras = new Bundle();
			extras.putParcelableArrayList(Intent.EXTRA_STREAM, fileList);
			HashSet<String> packages = new HashSet<String>();
			packages.add(TumblrApp.getPackageNameForParentApp(context));
			result = IntentUtils.createChooser(Intent.ACTION_SEND_MULTIPLE, extras, mimeType, packages, IntentUtils.ChooserPackagesFilter.INCLUDED, null);
		} else {
			result = new Intent();
			result.setComponent(new ComponentName(TumblrApp.getPackageNameForParentApp(context), TumblrApp.getPreviewAdddressForParentApp(context)));
			// The caller's list is put into the intent as given.
			result.putStringArrayListExtra(Constants.DATA_PREVIEW_FILE_PATH, fileAddressFullPathList);
		}
		return result;
	}
}
