/*
 * Shows the photos from the signed-in user's Tumblr blogs in a grid, lets the user select up to
 * Constants.LIMIT_IMAGE_COUNT of them, downloads the originals to a temp folder and starts the
 * intent built by SendResult.actionSendMultiple with their paths. On create, the stored OAuth
 * token pair in the "TTT" preferences decides between loading at once with LoadTumblrAsyncTask and
 * starting TumblrLoginActivity, whose result stores the pair and then starts the same load. The
 * load task fills the user and blogPosts fields on a background thread and posts to LoadHandler,
 * which rebuilds the static photoItems list on the UI thread and refreshes the grid. Taps go
 * through ClickEventListener or selectAll_ into setSelectedCounts, which keeps the toolbar,
 * counter and buttons in step. The print button snapshots the selection into selectedItems and
 * runs DownloadTask on a freshly built HTTP client; TumblrHandler then either starts the send
 * intent or shows an error.
 */
package com.sec.print.plugin.tumblr;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.houcine.tumblr.library.TumblrLoginActivity;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.sec.print.plugin.tumblr.utils.Constants;
import com.sec.print.plugin.tumblr.utils.SendResult;
import com.sec.print.plugin.tumblr.utils.Utils;
import com.sec.print.plugin.tumblr.view.CustomDialog;
import com.sec.print.plugin.tumblr.view.LogoutDialog;
import com.tumblr.jumblr.JumblrClient;
import com.tumblr.jumblr.types.Blog;
import com.tumblr.jumblr.types.Photo;
import com.tumblr.jumblr.types.PhotoPost;
import com.tumblr.jumblr.types.Post;
import com.tumblr.jumblr.types.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;

public class TumblrMainActivity extends PluginBasicActivity implements View.OnClickListener {
	public static final String TAG = "MainActivity";
	/**
	 * One listener shared by every grid cell's image view; it finds the photo through the view's
	 * tag.
	 */
	ClickEventListener mOnClickEventListener = new ClickEventListener();
	/**
	 * Selected count as of the last setSelectedCounts call, so the toolbar slide-in runs only when
	 * the count goes from zero to positive.
	 */
	int prevCount = 0;
	/**
	 * Set in onCreate and returned by getAppContext; it is null until the first onCreate.
	 */
	private static Context context;
	private static final String CONSUMER_KEY = "YOUR_TUMBLR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET = "YOUR_TUMBLR_CONSUMER_SECRET";

	/**
	 * onActivityResult acts only on results carrying this request code.
	 */
	private static final int REQUEST_CODE_TUMBLR_LOGIN = 5593;
	private RelativeLayout layoutCount;
	private Button btnSelectAll;
	private View bottomToolbar;
	private Button btnLogin;
	private TextView txtUsername;
	private Button btnPreview;
	/**
	 * The adapter reads this list directly and LoadHandler replaces it whole, so every change to
	 * it must be followed by mGridAdapter.notifyDataSetChanged().
	 */
	public static ArrayList<PhotoItem> photoItems;
	private ProgressDialog mDialog;
	CustomDialog downloadProgressDialog;
	/**
	 * Built by startDownloading and read again by preExcutePrintTask to build file paths, so it
	 * must describe the batch just downloaded.
	 */
	ArrayList<PhotoItem> selectedItems;
	/**
	 * Slide-in animation length in milliseconds.
	 */
	long duration = 250;
	public static gridAdapter mGridAdapter;
	private GridView gvPhoto;
	private TextView tvCount;
	User user;
	/**
	 * Posts keyed by blog name, written by the load task's background thread and read by
	 * LoadHandler. It is never cleared, so a reload overwrites entries by name.
	 */
	HashMap<String, List<Post>> blogPosts = new HashMap<String, List<Post>>();
	JumblrClient client;
	/**
	 * Rebuilt by initHttpClient before each download run.
	 */
	DefaultHttpClient httpClient;
	/**
	 * These tags are stored on btnLogin so onClick can tell whether a press should sign in or sign
	 * out.
	 */
	private static final int TAG_LOGIN = 400;
	private static final int TAG_LOGOUT = 401;

	public ImageButton menuRefreshButton;
	public ImageButton menuLogoutButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Utils.setDefaultUISetting(this);
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// A fresh empty list on each create, so the adapter never reads null before the first
		// load.
		photoItems = new ArrayList<PhotoItem>();
		// Disk and network access on the main thread is only logged, never blocked.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build();
		StrictMode.setThreadPolicy(policy);

		setContentView(R.layout.tumblr_main_activity);
		layoutCount = (RelativeLayout) findViewById(R.id.layoutCount);
		bottomToolbar = findViewById(R.id.bottomToolBar);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		btnSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button's own label holds the state: when it reads "unselect all", the press
				// clears the selection.
				if (btnSelectAll.getText().equals(getString(R.string.txt_unselect_all))) {
					unSelectAll();
				} else {
					selectAll();
				}
			}
		});
		tvCount = (TextView) findViewById(R.id.tvCount);

		btnPreview = (Button) findViewById(R.id.btnDirectPrint);
		btnPreview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startDownloading();
			}
		});

		txtUsername = (TextView) findViewById(R.id.txt_username);
		txtUsername.setVisibility(View.GONE);
		btnLogin = (Button) findViewById(R.id.btn_login_tumblr);
		btnLogin.setVisibility(View.GONE);
		gvPhoto = (GridView) findViewById(R.id.gvPhoto);
		mGridAdapter = new gridAdapter();
		gvPhoto.setAdapter(mGridAdapter);

		// Both the library's connection check and a stored non-empty token pair are needed;
		// otherwise the login flow starts.
		if (TumblrLoginActivity.isConnected(this) && isLoginAvailable()) {
			btnLogin.setText(R.string.txt_logout);
			btnLogin.setTag(TAG_LOGOUT);
			Log.d(TAG, "user is already logged in tumblr");
			String username = TumblrLoginActivity.getUsername(this);
			txtUsername.setText("user logged in : " + username);
			// Stays on screen until LoadHandler dismisses it, on either success or failure.
			mDialog = ProgressDialog.show(this, "", getString(R.string.evernote_wait_msg), true);
			new LoadTumblrAsyncTask(new LoadHandler()).execute();
		} else {
			btnLogin.setText(R.string.txt_Sign_in);
			btnLogin.setTag(TAG_LOGIN);
			tumblrLogin();
		}
		btnLogin.setOnClickListener(this);
	}

	/**
	 * True only when both the token and the token secret are stored in the "TTT" preferences and
	 * neither is empty.
	 */
	private boolean isLoginAvailable() {
		SharedPreferences sharedPrefs = this.getApplicationContext().getSharedPreferences("TTT", Context.MODE_PRIVATE);
		String token = sharedPrefs.getString("token", null);
		String tokenSecret = sharedPrefs.getString("tokenSecret", null);
		return !TextUtils.isEmpty(token) && !TextUtils.isEmpty(tokenSecret);
	}

	/**
	 * Scans the whole list on every call; the click and select-all paths call it once per item or
	 * tap.
	 */
	private int getSelectedCounts() {
		int count = 0;
		for (PhotoItem photoItem : photoItems) {
			if (photoItem.getSelected()) {
				count++;
			}
		}
		return count;
	}

	private void setSelectedCounts() {
		int count = getSelectedCounts();
		if (count > 0) {
			if (prevCount == 0) {
				bottomToolbar.setVisibility(View.VISIBLE);
				try {
					// Slides the toolbar up from one of its own heights below its resting place.
					TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
					animation.setDuration(duration);
					bottomToolbar.setAnimation(animation);
				} catch (Exception e) {
					e.printStackTrace();
				}
				layoutCount.setVisibility(View.VISIBLE);
			}
			tvCount.setText(count + " " + getString(R.string.Selected));
		} else {
			bottomToolbar.setVisibility(View.GONE);
			layoutCount.setVisibility(View.GONE);
		}
		prevCount = count;

		if (count <= 0) {
			btnPreview.setEnabled(false);
		} else {
			btnPreview.setEnabled(true);
		}

		// With a limit of 50 and 80 photos, the label turns to "unselect all" once 50 are
		// selected. With no photos, 0 equals the size, so it also reads "unselect all".
		if (count == photoItems.size() || count >= Constants.LIMIT_IMAGE_COUNT) {
			btnSelectAll.setText(R.string.txt_unselect_all);
		} else {
			btnSelectAll.setText(R.string.txt_select_all);
		}
	}

	/**
	 * Downloads each selected photo in turn and reports the outcome to the handler. The first
	 * error stops the remaining items.
	 */
	private class DownloadTask extends AsyncTask<Void, Integer, Boolean> {
		/**
		 * count is the 1-based number of the file being fetched; onProgressUpdate shows it as e.g.
		 * "(1/3)".
		 */
		int count = 0;
		int totalCount = 0;
		ArrayList<PhotoItem> selectedItems;
		Handler handler;

		public DownloadTask(ArrayList<PhotoItem> selectedItems, Handler handler) {
			this.selectedItems = selectedItems;
			this.handler = handler;
			// Creates the activity-wide dialog. Its cancel button cancels the task with
			// interruption and closes the dialog itself.
			downloadProgressDialog = new CustomDialog(TumblrMainActivity.this, getString(R.string.txt_downloading), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DownloadTask.this.cancel(true);
					downloadProgressDialog.dismiss();
				}
			});
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Percent of the current file, rounded up: 10000 of 40000 bytes gives 25. progress[1]
			// is the Content-Length probed for that file; with none (-1) or 0 it shows 0.
			Double percent = progress[1] > 0 ? Math.ceil(((double) progress[0] / progress[1]) * 100) : 0.0;
			downloadProgressDialog.setProgress(percent.intValue());
			downloadProgressDialog.setMessage(percent.intValue() + "%" + " (" + count + "/" + totalCount + ")");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so httpClient is ready before the first
			// request.
			initHttpClient();
			try {
				downloadProgressDialog.show();

			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			count = 0;
			String errMsg = "";
			totalCount = selectedItems.size();
			for (PhotoItem photoItem : selectedItems) {
				updateMessage(photoItem);
				int lengthOfFile;
				try {
					// A separate connection only to learn the size for the percentage. On
					// IOException the length is -1 and progress shows 0%.
					URL url = new URL(photoItem.getOriginalUrl());
					URLConnection connection = url.openConnection();
					lengthOfFile = connection.getContentLength();
				} catch (IOException e1) {
					e1.printStackTrace();
					lengthOfFile = -1;
				}

				// Incremented before the transfer, so the first file reads "(1/n)" while it
				// downloads.
				count++;
				HttpGet httpGet = new HttpGet(photoItem.getOriginalUrl());
				InputStream is = null;
				FileOutputStream fos = null;
				try {
					HttpResponse response = httpClient.execute(httpGet);
					HttpEntity httpEntity = response.getEntity();
					if (httpEntity != null) {
						is = httpEntity.getContent();
						// The file is named after the photo, so two photos with the same name
						// write to one file and the later one wins.
						File file = new File(Constants.TUMPLR_TEMP_FILE_FOLDER, photoItem.getName());
						fos = new FileOutputStream(file);
						int inByte;
						int downloadedByte = 0;
						// Reads in 32 KB chunks and publishes the running total after each chunk.
						byte[] bytes = new byte[32768];
						while ((inByte = is.read(bytes)) > 0) {
							// A cancel ends the task quietly: no failure is reported for it.
							if (isCancelled()) {
								httpClient.getConnectionManager().shutdown();
								return false;
							}

							downloadedByte += inByte;
							publishProgress(downloadedByte, lengthOfFile);
							fos.write(bytes, 0, inByte);
						}
						// The finally block closes the streams again; closing a closed stream has
						// no effect.
						fos.close();
						is.close();
					}
				} catch (ClientProtocolException e) {
					errMsg = e.toString();
				} catch (IOException e) {
					errMsg = e.toString();
				} finally {
					try {
						if (fos != null) {
							fos.close();
						}
						if (is != null) {
							is.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// errMsg is set only by an exception, so one failed item sends DOWNLOAD_FAIL and
				// skips the rest.
				if (!errMsg.equals("")) {
					Message msg = new Message();
					msg.what = TumblrHandler.DOWNLOAD_FAIL;
					msg.obj = errMsg;
					handler.sendMessage(msg);
					return false;

				}
			}
			// Reached only after every selected item has been written.
			Message msg = new Message();
			msg.what = TumblrHandler.DOWNLOAD_SUCCESS;
			handler.sendMessage(msg);
			return true;
		}

		private void updateMessage(PhotoItem photoItem) {

		}

		/**
		 * Closes the dialog on normal completion. After a cancel, AsyncTask calls onCancelled
		 * instead, and the cancel button has already closed the dialog.
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				if (downloadProgressDialog != null && downloadProgressDialog.isShowing()) {
					downloadProgressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Initialises the global ImageLoader and returns the display options: a 2 MB memory cache, MD5
	 * cache file names and LIFO order so recently requested cells load first. Images are
	 * disk-cached, decoded as RGB_565 with integer subsampling and shown with a zero-length fade.
	 * getView calls it for every cell it binds.
	 */
	private DisplayImageOptions initMFPImageConfiguration() {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).threadPriority(Thread.NORM_PRIORITY - 2).memoryCacheSize(2 * 1024 * 1024).discCacheFileNameGenerator(new Md5FileNameGenerator()).tasksProcessingOrder(QueueProcessingType.LIFO).enableLogging()
				.build();
		ImageLoader.getInstance().init(config);
		return new DisplayImageOptions.Builder().cacheOnDisc().imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(0)).build();
	}

	/**
	 * Backs the grid straight from the static photoItems list, with the position as the id.
	 */
	public class gridAdapter extends BaseAdapter {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		@Override
		public final int getCount() {
			return photoItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return photoItems.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View baseView = convertView;
			PhotoItemViewWrapper viewWrapper = null;
			// A new cell gets a view wrapper stored in its tag; a recycled cell reuses the one it
			// carries.
			if (baseView == null) {
				baseView = getLayoutInflater().inflate(R.layout.tumblr_item, null);
				viewWrapper = new PhotoItemViewWrapper(baseView);
				baseView.setTag(viewWrapper);
			} else {
				viewWrapper = (PhotoItemViewWrapper) baseView.getTag();
			}
			final PhotoItem item = photoItems.get(position);
			if (item != null) {
				DisplayImageOptions imageDisplayOptions = initMFPImageConfiguration();
				ImageLoader.getInstance().displayImage(item.getSmallUrl(), viewWrapper.getImageView(), imageDisplayOptions);
				// The item is put on both the check box and the image view; ClickEventListener
				// reads it back from the image view's tag.
				viewWrapper.getCheckBox().setTag(item);
				// The check box serves only as the visible selection mark.
				if (item.getSelected()) {
					viewWrapper.getCheckBox().setVisibility(View.VISIBLE);
				} else {
					viewWrapper.getCheckBox().setVisibility(View.GONE);
				}
				viewWrapper.getImageView().setTag(item);
				viewWrapper.getImageView().setSelected(item.getSelected());
				viewWrapper.getImageView().setOnClickListener(mOnClickEventListener);
			}
			return baseView;
		}

	}

	/**
	 * Toggles one photo's selection. With a limit of 50 and 50 already chosen, selecting gives 51
	 * > 50 and only shows a toast, while deselecting gives 49 and goes through.
	 */
	class ClickEventListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			PhotoItem item = (PhotoItem) v.getTag();
			boolean isSelected = item.getSelected();
			int countSelect = (!isSelected) ? +1 : -1;
			if (getSelectedCounts() + countSelect > Constants.LIMIT_IMAGE_COUNT) {
				Toast.makeText(TumblrMainActivity.this, getString(R.string.cant_exceed_50_Images), Toast.LENGTH_LONG).show();
			} else {
				v.setSelected(!isSelected);
				item.setSelected(!isSelected);
				mGridAdapter.notifyDataSetChanged();
				setSelectedCounts();
			}
		}
	}

	private void unSelectAll() {
		selectAll_(false);
	}

	private void selectAll() {
		selectAll_(true);
	}

	/**
	 * Before marking each item it checks the limit, so selecting stops once the count reaches the
	 * limit, including items that were already selected. Deselecting always clears every item.
	 */
	public void selectAll_(boolean isSelect) {
		for (PhotoItem photoItem : photoItems) {
			if (isSelect && getSelectedCounts() >= Constants.LIMIT_IMAGE_COUNT) {
				Toast.makeText(TumblrMainActivity.this, getString(R.string.cant_exceed_50_Images), Toast.LENGTH_LONG).show();
				break;
			}
			photoItem.setSelected(isSelect);
		}
		mGridAdapter.notifyDataSetChanged();
		setSelectedCounts();
	}

	/**
	 * True if the folder already exists or was created now.
	 */
	private boolean createTempFolder() {
		File tempFolderPath = new File(Constants.TUMPLR_TEMP_FILE_FOLDER);
		return tempFolderPath.exists() || tempFolderPath.mkdirs();

	}

	/**
	 * Takes the selected items in grid order, makes sure the temp folder exists, and downloads
	 * them.
	 */
	private void startDownloading() {
		selectedItems = new ArrayList<PhotoItem>();
		for (PhotoItem photoItem : photoItems) {
			if (photoItem.getSelected()) {
				selectedItems.add(photoItem);
			}
		}
		createTempFolder();
		new DownloadTask(selectedItems, new TumblrHandler()).execute();
	}

	/**
	 * Created on the UI thread in startDownloading, so handleMessage runs on the UI thread even
	 * though DownloadTask posts from its worker thread.
	 */
	public class TumblrHandler extends Handler {
		public static final int DOWNLOAD_SUCCESS = 1;
		public static final int DOWNLOAD_FAIL = 2;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DOWNLOAD_SUCCESS:
				preExcutePrintTask();
				break;
			case DOWNLOAD_FAIL:
				downloadProgressDialog.dismiss();
				// msg.obj holds the exception text that DownloadTask put in the message.
				Log.e("", msg.obj.toString());
				Toast.makeText(TumblrMainActivity.this, getString(R.string.evernote_connection_error_message), Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

	/**
	 * Builds each path as TUMPLR_TEMP_FILE_PATH plus the photo name, which must point into the
	 * same folder as TUMPLR_TEMP_FILE_FOLDER used by DownloadTask. onActivityResult does not act
	 * on request code 1.
	 */
	public void preExcutePrintTask() {
		try {
			if (downloadProgressDialog != null) {
				downloadProgressDialog.dismiss();
			}
			ArrayList<String> finalList = new ArrayList<String>();
			for (PhotoItem photoItem : selectedItems) {
				finalList.add(Constants.TUMPLR_TEMP_FILE_PATH + photoItem.getName());
			}
			Intent intent = SendResult.actionSendMultiple(getApplicationContext(), finalList);
			startActivityForResult(intent, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Turns the loaded posts into grid items on the UI thread, or shows the error and closes the
	 * activity.
	 */
	public class LoadHandler extends Handler {
		public static final int SUCCESS = 1;
		public static final int FAILED = 2;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SUCCESS:
				photoItems = new ArrayList<PhotoItem>();
				for (Blog blog : user.getBlogs()) {
					// Looks up the posts the load task stored under the same blog name.
					List<Post> posts = blogPosts.get(blog.getName());
					for (Post post : posts) {
						if (post instanceof PhotoPost) {

							for (Photo photo : ((PhotoPost) post).getPhotos()) {
								PhotoItem photoItem = new PhotoItem();
								// The name is the text after the last '/' of the original URL, so
								// a URL ending in "/b/photo.jpg" gives "photo.jpg".
								photoItem.setName(photo.getOriginalSize().getUrl().substring(photo.getOriginalSize().getUrl().lastIndexOf("/") + 1));
								photoItem.setOriginalUrl(photo.getOriginalSize().getUrl());
								// The thumbnail is the last entry of the sizes list; an empty
								// sizes list would throw here.
								photoItem.setSmallUrl(photo.getSizes().get(photo.getSizes().size() - 1).getUrl());
								photoItem.setSelected(false);
								photoItems.add(photoItem);
							}
						}
					}
				}
				mGridAdapter.notifyDataSetChanged();
				// Every new item is unselected, so this hides the toolbar and counter and disables
				// the print button.
				setSelectedCounts();
				mDialog.dismiss();
				break;
			case FAILED:
				mDialog.dismiss();
				Toast.makeText(TumblrMainActivity.this, msg.obj.toString(), Toast.LENGTH_SHORT).show();
				// A failed load closes the activity rather than leaving an empty grid.
				finish();
				break;
			}
		}

	}

	/**
	 * Fetches the user and each blog's posts with the stored token pair, then posts SUCCESS or
	 * FAILED to the handler.
	 */
	public class LoadTumblrAsyncTask extends AsyncTask<Void, Void, Boolean> {
		private Handler handler;

		public LoadTumblrAsyncTask(Handler handler) {
			this.handler = handler;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				final SharedPreferences sharedPrefs = TumblrMainActivity.this.getApplicationContext().getSharedPreferences("TTT", Context.MODE_PRIVATE);

				String token = sharedPrefs.getString("token", null);
				String tokenSecret = sharedPrefs.getString("tokenSecret", null);
				// Only null is checked here, so empty strings pass, unlike in isLoginAvailable.
				if (token == null || tokenSecret == null) {
					loadFailed("token or tokenSecret is NULL");
					return false;
				}

				client = new JumblrClient(CONSUMER_KEY, CONSUMER_SECRET);
				client.setToken(token, tokenSecret);
				// Network calls to fetch the user and the posts of each blog; LoadHandler reads
				// them later on the UI thread.
				user = client.user();
				for (Blog blog : user.getBlogs()) {
					blogPosts.put(blog.getName(), blog.posts());
				}

				loadFinished();
			} catch (Exception e) {
				// Any failure, including one from the network calls, becomes a FAILED message
				// carrying the exception message, or its text when there is none.
				String errorMsg = e.getMessage() != null ? e.getMessage() : e.toString();
				Log.e("", errorMsg);
				loadFailed(errorMsg);
			}
			return true;
		}

		private void loadFailed(String errorMsg) {
			Message msg = new Message();
			msg.what = LoadHandler.FAILED;
			msg.obj = errorMsg;
			handler.sendMessage(msg);
		}

		protected void loadFinished() {
			Message msg = new Message();
			msg.what = LoadHandler.SUCCESS;
			handler.sendMessage(msg);
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	private void tumblrLogin() {
		// 로그인 여부 체크
		if (!TumblrLoginActivity.isConnected(this) || !isLoginAvailable()) {
			// The consumer key and secret go to the login activity as extras.
			Intent tumblrLoginIntent = new Intent(this, TumblrLoginActivity.class);
			tumblrLoginIntent.putExtra("tumblr_consumer_key", CONSUMER_KEY);
			tumblrLoginIntent.putExtra("tumblr_consumer_secret", CONSUMER_SECRET);
			startActivityForResult(tumblrLoginIntent, REQUEST_CODE_TUMBLR_LOGIN);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d(TAG, "onActivityResult() called, requestCode :" + requestCode + ", " + "resultCode : " + resultCode + ", data : " + data);

		if (requestCode == REQUEST_CODE_TUMBLR_LOGIN) {
			// Only result code 233 is taken as a successful login; the token pair comes back as
			// extras. Any other code closes this activity.
			if (resultCode == 233) {
				String token = data.getStringExtra("extra_access_token_tumblr");
				String tokenSecret = data.getStringExtra("extra_access_token_secret_tumblr");
				String username = TumblrLoginActivity.getUsername(this);
				txtUsername.setText("user logged in : " + username);
				btnLogin.setText(R.string.txt_logout);
				btnLogin.setTag(TAG_LOGOUT);

				final SharedPreferences sharedPrefs = this.getApplicationContext().getSharedPreferences("TTT", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPrefs.edit();
				editor.putString("token", token);
				editor.putString("tokenSecret", tokenSecret);
				// commit writes synchronously, so the tokens are saved before the load task reads
				// them.
				editor.commit();

				mDialog = ProgressDialog.show(this, "", getString(R.string.evernote_wait_msg), true);
				// The same load path as in onCreate; LoadHandler dismisses the dialog.
				new LoadTumblrAsyncTask(new LoadHandler()).execute();

			} else {
				Log.d(TAG, "Tumblr LOGIN FAIL");
				finish();
			}
		}

		// The base activity gets every result, including the login request.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Builds a client with http on 80 and https on 443 through MySSLSocketFactory, and swaps it in
	 * for the previous one.
	 */
	private void initHttpClient() {
		SSLSocketFactory sf = null;
		DefaultHttpClient defaultClient = new DefaultHttpClient();
		SchemeRegistry registry = new SchemeRegistry();
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// An empty key store, loaded from a null stream, handed to the factory's constructor.
			trustStore.load(null, null);
			sf = new MySSLSocketFactory(trustStore);

			sf.setHostnameVerifier(MySSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
		} catch (Exception e) {
			e.printStackTrace();
		}

		registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(new Scheme("https", sf, 443));

		// A single-connection manager, so the downloads in one task run one after another on it.
		// The previous run's manager is shut down first, closing its connection.
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
		}
		SingleClientConnManager mgr = new SingleClientConnManager(defaultClient.getParams(), registry);
		httpClient = new DefaultHttpClient(mgr, defaultClient.getParams());

		// Set verifier
		HttpsURLConnection.setDefaultHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}

	/**
	 * Hands socket creation to a TLS SSLContext, so the key store passed in reaches only the
	 * parent constructor.
	 */
	public class MySSLSocketFactory extends SSLSocketFactory {
		/**
		 * Initialised before the constructor body runs, so the init call below always finds a
		 * context.
		 */
		SSLContext sslContext = SSLContext.getInstance("TLS");

		public MySSLSocketFactory(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
			super(truststore);

			// platform default trust managers
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
			return sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Puts a custom view in the action bar and routes its title and back button to this
		// activity's onClick.
		ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.menu_tumblr, null);
		getSupportActionBar().setCustomView(actionBarLayout);
		tvTitle = (TextView) actionBarLayout.findViewById(R.id.tvTitle);
		tvTitle.setText(getTitle());
		tvTitle.setOnClickListener(this);
		ivBack = (ImageButton) actionBarLayout.findViewById(R.id.ivBack);
		ivBack.setOnClickListener(this);

		// Refresh and logout buttons also go to this activity's onClick.
		menuRefreshButton = (ImageButton) findViewById(R.id.menu_refresh);
		menuLogoutButton = (ImageButton) findViewById(R.id.menu_logout);
		menuRefreshButton.setOnClickListener(this);
		menuLogoutButton.setOnClickListener(this);

		return true;
	}

	public static Context getAppContext() {
		return context;
	}
	
	@Override
	public void onClick(View v) {
		// Back arrow and title both act as the back key; the other ids refresh, log out or toggle
		// the login state.
		switch (v.getId()) {
		case R.id.ivBack:
		case R.id.tvTitle:
			onBackPressed();
			break;
		case R.id.menu_refresh:

			// The grid is emptied first; LoadHandler fills it again when the reload finishes.
			photoItems.clear();
			mGridAdapter.notifyDataSetChanged();
			mDialog = ProgressDialog.show(this, "", getString(R.string.evernote_wait_msg), true);
			new LoadTumblrAsyncTask(new LoadHandler()).execute();

			break;
		case R.id.menu_logout:
			executeLogout();

			break;
		case R.id.btn_login_tumblr:
			// The tag set by the login and logout paths chooses the action. Signing out here keeps
			// the activity open, unlike the menu logout.
			if ((Integer) v.getTag() == TAG_LOGIN) {
				tumblrLogin();
			} else {
				TumblrLoginActivity.logOutOfTumblr(this);
				btnLogin.setText(R.string.txt_Sign_in);
				btnLogin.setTag(TAG_LOGIN);
				txtUsername.setText("");
				photoItems.clear();
				mGridAdapter.notifyDataSetChanged();
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Asks for confirmation first. On confirm it signs out, resets the login button and grid, and
	 * closes the activity.
	 */
	private void executeLogout() {
		LogoutInterface logoutInterface = new LogoutInterface() {
			@Override
			public void onConfirmLogout() {
				TumblrLoginActivity.logOutOfTumblr(TumblrMainActivity.this);
				btnLogin.setText(R.string.txt_Sign_in);
				btnLogin.setTag(TAG_LOGIN);
				txtUsername.setText("");
				photoItems.clear();
				mGridAdapter.notifyDataSetChanged();				
				finish();
			}
		};
		LogoutDialog dialog = new LogoutDialog(this, logoutInterface);
		dialog.setTitle(R.string.app_name);
		dialog.show();
	}

	/**
	 * Callback given to LogoutDialog; executeLogout's version clears the session and finishes.
	 */
	public interface LogoutInterface {
		public void onConfirmLogout();
	}
}
