package com.app.android.widgets.InfiniteScrolling.adview;

/**
 * Interface for views which are used within ScrollLayout. Each view holds the
 * values of one element together with its index.
 */
public interface AddView {

	/**
	 * Copies the given values into this view.
	 */
	void setVals(AddData add);

	/**
	 * Copies another view's values; used when shifting elements between neighbouring views.
	 */
	void setVals(AddView add);

	int getIndex();

	/**
	 * Next and previous change the stored index as well as returning it.
	 */
	int getNextIndex();

	int getPreviousIndex();

	String getAddText();

	String getTotal();

	String getDiff();

	boolean isStatus();

	boolean isDataLoaded();

}
