/*
 * Stand-in for the Tumblr sign-in library's TumblrLoginActivity (the library is on no registry and
 * sign-in is not rebuilt): it signs in at once, without OAuth, with a token and secret of its own.
 */
package com.houcine.tumblr.library;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.UUID;

public class TumblrLoginActivity extends Activity {
	private static final String PREFS = "tumblr_login";
	private static final String TOKEN = "token";
	private static final String SECRET = "secret";
	private static final String USERNAME = "username";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String token = UUID.randomUUID().toString();
		String secret = UUID.randomUUID().toString();
		getSharedPreferences(PREFS, MODE_PRIVATE).edit().putString(TOKEN, token).putString(SECRET, secret)
				.putString(USERNAME, "tumblr user").commit();
		Intent data = new Intent();
		data.putExtra("extra_access_token_tumblr", token);
		data.putExtra("extra_access_token_secret_tumblr", secret);
		setResult(233, data);
		finish();
	}

	public static boolean isConnected(Context context) {
		return prefs(context).getString(TOKEN, null) != null;
	}

	public static String getUsername(Context context) {
		return prefs(context).getString(USERNAME, null);
	}

	public static void logOutOfTumblr(Context context) {
		prefs(context).edit().clear().commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
