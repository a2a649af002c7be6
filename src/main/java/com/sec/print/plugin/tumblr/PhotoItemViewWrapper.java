package com.sec.print.plugin.tumblr;

import android.view.View;
import android.widget.ImageView;

/**
 * Holds the views of one grid cell (tumblr_item), looked up once.
 */
public class PhotoItemViewWrapper {
	private ImageView imageView;
	private ImageView checkBox;

	/**
	 * Both ids must be in the layout of base, or findViewById leaves the matching getter returning
	 * null.
	 */
	public PhotoItemViewWrapper(View base) {
		imageView = (ImageView) base.findViewById(R.id.ivPhoto);
		checkBox = (ImageView) base.findViewById(R.id.ivCheck);
	}

	public ImageView getImageView() {
		return imageView;
	}

	public ImageView getCheckBox() {
		return checkBox;
	}
}
