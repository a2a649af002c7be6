package com.sec.print.plugin.tumblr;

/**
 * One photo of the grid: its name, the URLs of its original and small sizes, and whether it is
 * selected.
 */
public class PhotoItem {
	private String name;
	private String originalUrl;
	private String smallUrl;
	/**
	 * Starts false. The tests count the items with this set to check selection and the cap of 50.
	 */
	private boolean selected;

	/**
	 * Named getSelected rather than isSelected; the tests and other callers use this name.
	 */
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
