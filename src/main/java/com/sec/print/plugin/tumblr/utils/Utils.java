/*
 * Answers whether a file name or bare extension belongs to the image or document group, and holds
 * Android helpers for the keyboard, OS version and screen-type checks. The two extension sets are
 * static and filled once when the class loads, and the check methods only read them.
 * setDefaultUISetting reads launch extras from the calling app, stores the parent app's details
 * through TumblrApp, and overwrites the shared Constants.DEFAULT_ACTION_BAR_COLOR. The dialogs in
 * the view package later read that color.
 */
package com.sec.print.plugin.tumblr.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.sec.print.plugin.tumblr.R;

import java.util.HashSet;

public class Utils {
    public static final int FILTER_IMAGE = 1;
    public static final int FILTER_DOCUMENT = 2;

    /**
     * Field initializers run before the static block, so initStatic below replaces these empty
     * sets with new ones and fills them.
     */
    private static HashSet<String> mDocFileFilter = new HashSet<String>();
    private static HashSet<String> mImgFileFilter = new HashSet<String>();

    static {
        initStatic();
    }

    public static final boolean checkFileExtensionByFileName(String fullName,
                                                             int filterType) {
        // lastIndexOf gives -1 when there is no dot, so beginIndex becomes 0 and the method
        // returns false. For "photo.jpg" the dot is at 5, so beginIndex is 6 and "jpg" is checked.
        final int beginIndex = fullName.lastIndexOf(".") + 1;
        if (beginIndex <= 0) {
            return false;
        }

        return checkFileExtension(fullName.substring(beginIndex), filterType);
    }

    public static final boolean checkFileExtension(String extention,
                                                   int filterType) {
        HashSet<String> filter;

        // Any filterType other than FILTER_IMAGE or FILTER_DOCUMENT matches nothing.
        switch (filterType) {
            case FILTER_IMAGE:
                filter = mImgFileFilter;
                break;

            case FILTER_DOCUMENT:
                filter = mDocFileFilter;
                break;

            default:
                return false;
        }

        // The lookup is an exact string match against whatever forms
        // FileUtil.getFileExtensionCombinations produced for each base extension.
        return filter.contains(extention);
    }

    private static void initStatic() {
        mDocFileFilter = new HashSet<String>();
        mImgFileFilter = new HashSet<String>();

        for (String extension : new String[]{
                "pdf", "ppt", "pptx", "doc", "docx", "xls", "xlsx", "hwp",
                "txt"}) {
            // Each base extension is expanded into every form that FileUtil returns, so the
            // filters hold those forms and not just the literals listed here.
            for (String f : FileUtil.getFileExtensionCombinations(extension)) {
                mDocFileFilter.add(f);
            }
        }

        for (String extension : new String[]{"bmp", "png", "jpg", "jpeg"}) {
            for (String f : FileUtil.getFileExtensionCombinations(extension)) {
                mImgFileFilter.add(f);
            }
        }
    }

    public static void hideSoftKeyBoard(Context mContext, View v) {
        InputMethodManager inputManager = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static boolean isHoneycombTablet(Context context) {
        return isHoneycombAndAbove() && isTablet(context);
    }

    public static boolean isHoneycombAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    public static boolean isTablet(Context context) {
        // Any value of the screen_type resource other than exactly "phone" counts as a tablet.
        return !context.getString(R.string.screen_type).equals("phone");
    }

    public static boolean isGingerbreadAndAbove() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }

    // show toast and set default ui of action bar(color)
    public static void setDefaultUISetting(Activity activity) {
        int color = activity.getIntent().getIntExtra("actionbar_bgcolor", Constants.DEFAULT_ACTION_BAR_COLOR);
        String packageName = activity.getIntent().getStringExtra("parent_app_package_name");
        String previewAddress = activity.getIntent().getStringExtra("parent_app_preview_address");

        // The plugin needs both the parent package name and the preview address. If either is
        // missing or empty, the user sees a toast and the activity is finished.
        if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(previewAddress)) {
            Toast.makeText(activity, activity.getString(R.string.not_support_this_app), Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            TumblrApp.setPackageNameForParentApp(activity, packageName);
            TumblrApp.setPreviewAdddressForParentApp(activity, previewAddress);

        }
        // This line also runs on the failure path. Every dialog created after this call uses the
        // color taken from the intent, or the existing default when the extra is absent.
        Constants.DEFAULT_ACTION_BAR_COLOR = color;
    }
}
