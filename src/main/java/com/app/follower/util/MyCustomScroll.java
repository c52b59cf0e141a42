/*
 * ScrollView that passes each scroll change to one optional listener after its own handling. The
 * listener receives the view itself plus the new and old x and y offsets.
 */
package com.app.follower.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyCustomScroll extends ScrollView {

	public interface ScrollViewListener {
		void onScrollChanged(MyCustomScroll scrollView, int x, int y, int oldx, int oldy);
	}

	private ScrollViewListener scrollViewListener = null;

	public MyCustomScroll(Context context) {
		super(context);
	}

	public MyCustomScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyCustomScroll(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Only one listener is kept: setting another replaces it, and null stops reporting.
	 */
	public void setScrollViewListener(ScrollViewListener scrollViewListener) {
		this.scrollViewListener = scrollViewListener;
	}

	@Override
	protected void onScrollChanged(int x, int y, int oldx, int oldy) {
		super.onScrollChanged(x, y, oldx, oldy);
		if (scrollViewListener != null)
			scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
	}
}
