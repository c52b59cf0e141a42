/*
 * Adapter that reuses FollowerAdpter's section logic, passing empty selection, error and follow
 * lists and reading the TAG_FACEBOOKLOST history. Its rows are the stored lists copied one after
 * another in section order, so position-to-section lookups line up with the rows.
 */
package com.app.follower.util;

import android.app.Activity;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of the lost Facebook friends from the stored "FBLost" history. Each section is
 * one saved list, headed by its age.
 */
public class FacebooklostAdpter extends FollowerAdpter {

	public FacebooklostAdpter(Activity act) {
		super(act, new ArrayList<DataItem>(), new ArrayList<Integer>(),
				new ArrayList<String>(), new ArrayList<DataItem>(),
				new ArrayList<DataItem>(), MyProfile.TAG_FACEBOOKLOST,
				R.layout.facebookitem);
		// all is only loaded by the super constructor, so the rows can only be filled after that
		// constructor returns.
		for (Pair<String, List<DataItem>> section : all)
			detailList.addAll(section.second);
	}

	@Override
	public View getAmazingView(int position, View convertView, ViewGroup parent) {
		// Rows show just the full name and the picture, so no view holder or badges are needed.
		View vi = convertView;
		if (vi == null)
			vi = inflater.inflate(R.layout.facebookitem, null);
		DataItem d = getItem(position);
		((TextView) vi.findViewById(R.id.item_title)).setText(d.getFullname());
		imageLoader.displayImage(d.getprofile_picture(),
				(ImageView) vi.findViewById(R.id.image), options);
		return vi;
	}
}
