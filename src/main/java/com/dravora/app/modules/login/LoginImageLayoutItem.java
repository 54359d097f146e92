/*
 * Immutable holder for the image, header and text resource ids of one promotional login page.
 */
package com.dravora.app.modules.login;

public final class LoginImageLayoutItem {

	private final int imageResId;
	private final int headerResId;
	private final int textResId;

	/**
	 * Argument order is image, then header, then text.
	 */
	public LoginImageLayoutItem(int imageResId, int headerResId, int textResId) {
		this.imageResId = imageResId;
		this.headerResId = headerResId;
		this.textResId = textResId;
	}

	public int getImageResId() {
		return imageResId;
	}

	public int getHeaderResId() {
		return headerResId;
	}

	public int getTextResId() {
		return textResId;
	}
}
