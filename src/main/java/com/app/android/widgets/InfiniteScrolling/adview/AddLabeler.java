/*
 * Labeler that creates AddLayoutView cells and fills them from AddUtils, which wraps any index
 * into its fixed list of elements.
 */
package com.app.android.widgets.InfiniteScrolling.adview;

import android.content.Context;

public class AddLabeler extends Labeler {

	private final String TAG = "AddLabeler";
	private final String mFormatString;

	public AddLabeler(String formatString) {
		super(180, 60);
		this.mFormatString = formatString;
	}

	@Override
	public AddView createView(Context context, boolean isCenter) {
		return new AddLayoutView(context, isCenter, 25, 8, 0.95f);
	}

	@Override
	public AddData add(int index) {
		return addObjectfromUtils(index);
	}

	@Override
	protected AddData addObjectfromUtils(int index) {
		// A new AddUtils is built on every call, so each lookup rebuilds the list from MyProfile's
		// arrays and sees their current contents.
		AddUtils addUtils = new AddUtils();
		AddData addData = addUtils.getAdd(index);
		return addData;
	}

}
