package com.sec.print.plugin.tumblr;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.ImageButton;
import android.widget.TextView;

import com.sec.print.plugin.tumblr.utils.Constants;

/**
 * Base of the plug-in's screens: applies the basic theme and shows the action bar's custom view,
 * painted in the parent app's colour.
 */
public class PluginBasicActivity extends ActionBarActivity {
	protected TextView tvTitle;
	protected ImageButton ivBack;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate, which builds the window and action bar from
		// it.
		setTheme(Constants.BASIC_THEME);
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		// Only the custom view shows, so the title and home icon are switched off.
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(Constants.DEFAULT_ACTION_BAR_COLOR));
	}
}
