/*
 * Application subclass that publishes itself as a static instance in onCreate and offers static
 * helpers for device checks and for the parent app's package name and preview component class
 * name, stored in a private SharedPreferences file. getInstance returns null until onCreate has
 * run.
 */
package com.sec.print.plugin.tumblr.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.sec.print.plugin.tumblr.R;

public class TumblrApp extends Application {
	private static TumblrApp singletonInstance = null;

	public static TumblrApp getInstance() {
		return singletonInstance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.d("", "ShareAppClass onCreate");
		singletonInstance = this;
	}

	public static boolean isHoneycombTablet(Context context) {
		return isHoneycombAndAbove() && isTablet(context);
	}

	public static boolean isHoneycombAndAbove() {
		// HONEYCOMB is API level 11, so this is true on level 11 and later.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isTablet(Context context) {
		// Any screen_type resource value other than "phone" counts as a tablet.
		return !context.getString(R.string.screen_type).equals("phone");
	}

	private final static String PREFS_NAME_FOR_SHARE_APP 				= "shared_app_class";
	private final static String PACKAGE_NAME_FOR_PARENT_APP 			= "package_name_for_parent_app";
	private final static String PREVIEW_ADDRESSS_FOR_PARENT_APP			= "preview_address_for_parent_app";

	public static String getPackageNameForParentApp(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_FOR_SHARE_APP, MODE_PRIVATE);
		// Returns null when no value has been stored.
		return settings.getString(PACKAGE_NAME_FOR_PARENT_APP, null);
	}
	
	public static void setPackageNameForParentApp(Context context, String packageNameForParentApp) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_FOR_SHARE_APP, MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString(PACKAGE_NAME_FOR_PARENT_APP, packageNameForParentApp);
		// commit writes synchronously on the calling thread and its boolean result is discarded;
		// passing null as the value removes the key.
		ed.commit();
	}
	
	public static String getPreviewAdddressForParentApp(Context context) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_FOR_SHARE_APP, MODE_PRIVATE);
		return settings.getString(PREVIEW_ADDRESSS_FOR_PARENT_APP, null);
	}
	
	public static void setPreviewAdddressForParentApp(Context context, String previewAddress) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME_FOR_SHARE_APP, MODE_PRIVATE);
		SharedPreferences.Editor ed = settings.edit();
		ed.putString(PREVIEW_ADDRESSS_FOR_PARENT_APP, previewAddress);
		ed.commit();
	}
}
