// Stand-in for the AmazingListView library's adapter: a sectioned BaseAdapter whose rows show their section header and feed the list's pinned header.
package com.foound.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

public abstract class AmazingAdapter extends BaseAdapter implements SectionIndexer {
	public static final int PINNED_HEADER_GONE = 0;
	public static final int PINNED_HEADER_VISIBLE = 1;
	public static final int PINNED_HEADER_PUSHED_UP = 2;

	/**
	 * The pinned header is pushed up by the next section's header when position is the last row
	 * of its section.
	 */
	public int getPinnedHeaderState(int position) {
		if (position < 0 || position >= getCount())
			return PINNED_HEADER_GONE;
		int next = getPositionForSection(getSectionForPosition(position) + 1);
		if (next > position && position == next - 1)
			return PINNED_HEADER_PUSHED_UP;
		return PINNED_HEADER_VISIBLE;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		bindSectionHeader(view, position, getPositionForSection(getSectionForPosition(position)) == position);
		return view;
	}

	protected abstract void onNextPageRequested(int page);

	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	public abstract void configurePinnedHeader(View header, int position, int alpha);

	public abstract int getPositionForSection(int section);

	public abstract int getSectionForPosition(int position);

	public abstract Object[] getSections();
}
