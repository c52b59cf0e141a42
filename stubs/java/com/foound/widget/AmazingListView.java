// Stand-in for the AmazingListView library: a ListView that keeps the current section's header pinned at its top.
package com.foound.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class AmazingListView extends ListView {
	private View mHeaderView;
	private boolean mHeaderVisible;
	private AmazingAdapter mAdapter;

	public AmazingListView(Context context) {
		super(context);
	}

	public AmazingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		if (view != null && view.getLayoutParams() == null)
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		requestLayout();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter is accepted here and simply shows no pinned header. The library throws
		// IllegalArgumentException in that case, and it also registers the adapter as scroll
		// listener for paging, which this stub never does.
		mAdapter = adapter instanceof AmazingAdapter ? (AmazingAdapter) adapter : null;
		super.setAdapter(adapter);
	}

	private void measureHeader() {
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	private void configureHeaderView(int position) {
		mHeaderVisible = false;
		if (mHeaderView == null || mAdapter == null)
			return;
		int state = mAdapter.getPinnedHeaderState(position);
		if (state == AmazingAdapter.PINNED_HEADER_GONE)
			return;
		measureHeader();
		int height = mHeaderView.getMeasuredHeight();
		int y = 0;
		int alpha = 255;
		if (state == AmazingAdapter.PINNED_HEADER_PUSHED_UP && getChildCount() > 0 && height > 0) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < height) {
				y = bottom - height;
				alpha = 255 * (height + y) / height;
			}
		}
		mAdapter.configurePinnedHeader(mHeaderView, position, alpha);
		measureHeader();
		mHeaderView.layout(0, y, getWidth(), y + mHeaderView.getMeasuredHeight());
		mHeaderVisible = true;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		configureHeaderView(getFirstVisiblePosition() - getHeaderViewsCount());
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(0, mHeaderView.getTop());
			mHeaderView.draw(canvas);
			canvas.restore();
		}
	}
}
