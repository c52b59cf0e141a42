/*
 * Mutable value holder for one scrolling element: a name, a total string, a difference string, a
 * status flag, a loaded flag and an index. Views copy these values in through setVals, and
 * AddLayoutView uses the loaded flag to choose between showing the values and showing a progress
 * bar.
 */
package com.app.android.widgets.InfiniteScrolling.adview;

public class AddData {
	private String addName = null;
	private String total = null;
	private String diff = null;
	/**
	 * Stays -1 until the constructor assigns a position; views later step it up and down when
	 * asking for neighbouring elements.
	 */
	private int index = -1;
	private boolean status = false;
	private boolean isDataLoaded = false;

	/**
	 * Argument order differs from field order: both boolean flags come before the index.
	 */
	public AddData(String addname, String total, String diff, boolean status,
			boolean isDataLoaded, int index) {
		addName = addname;
		this.total = total;
		this.index = index;
		this.status = status;
		this.diff = diff;
		this.isDataLoaded = isDataLoaded;
	}

	public String getAddName() {
		return addName;
	}

	public void setAddName(String addName) {
		this.addName = addName;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getDiff() {
		return diff;
	}

	public void setDiff(String diff) {
		this.diff = diff;
	}

	public boolean isDataLoaded() {
		return isDataLoaded;
	}

	public void setDataLoaded(boolean isDataLoaded) {
		this.isDataLoaded = isDataLoaded;
	}

}
