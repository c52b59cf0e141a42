/*
 * Plain TextView form of AddView that shows the element name as its text. setVals stores total,
 * diff, status and index, but getTotal, getDiff, isStatus and isDataLoaded return fixed values
 * instead of the stored fields.
 */
package com.app.android.widgets.InfiniteScrolling.adview;

import android.content.Context;
import android.widget.TextView;

public class AddTextView extends TextView implements AddView {
	private final String TAG = "AddTextView";
	protected String add;
	protected String diff;
	protected int index;
	private boolean isDataLoaded;
	protected String total;
	protected boolean status;
	public AddTextView(Context context, boolean isCenter, int txtSize) {
		super(context);
		// Width starts at 0; the size comes from the layout params the container supplies.
		setWidth(0);
		
		setupView(isCenter, txtSize);
	}

	protected void setupView(boolean isCenter, int txtSize) {
		
	}
	
	
	@Override
	public void setVals(AddData add) 
	{

		setText(add.getAddName());
		total = add.getTotal();
		diff = add.getDiff();
		status = add.isStatus();
		index = add.getIndex();
	}

	@Override
	public void setVals(AddView add) {
		// Copies the text and values but not the loaded flag, which is never assigned in this
		// class.
		setText(add.getAddText());
		total = add.getTotal();
		diff = add.getDiff();
		status = add.isStatus();
		index = add.getIndex();
	}

	@Override
	public int getIndex() {
		return index;
	}

	@Override
	public int getNextIndex() {

		// Pre-increment changes the stored index as well as returning the new value.
		return ++index;

	}

	@Override
	public int getPreviousIndex() {
		return --index; 
	}

	@Override
	public String getAddText() {
		return getText().toString();
	}

	@Override
	public String getTotal() {
		return "total";
	}

	@Override
	public boolean isStatus() {
		return false;
	}

	@Override
	public String getDiff() {
		return "diff";
	}

	@Override
	public boolean isDataLoaded() {
		return false;
	}
}
