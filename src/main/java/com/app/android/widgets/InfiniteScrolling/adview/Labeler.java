package com.app.android.widgets.InfiniteScrolling.adview;

import android.content.Context;

/**
 * Creates the element views of a ScrollLayout and supplies the values for each index.
 */
public abstract class Labeler {

	private final int mPreferredWidth;
	private final int mPreferredHeight;

	/**
	 * Preferred element size in dp.
	 */
	public Labeler(int preferredWidth, int preferredHeight) {
		mPreferredWidth = preferredWidth;
		mPreferredHeight = preferredHeight;
	}

	public int getPreferredViewWidth(Context context) {
		return (int) (mPreferredWidth * context.getResources().getDisplayMetrics().density);
	}

	public int getPreferredViewHeight(Context context) {
		return (int) (mPreferredHeight * context.getResources().getDisplayMetrics().density);
	}

	public AddData getElem(int index) {
		return addObjectfromUtils(index);
	}

	public abstract AddView createView(Context context, boolean isCenter);

	public abstract AddData add(int index);

	protected abstract AddData addObjectfromUtils(int index);
}
