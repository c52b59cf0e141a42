/*
 * Same sectioned list as FollowerAdpter, built from the TAG_LOSTFOLLOWER history with the
 * listlostitem row layout. The caller's lists are passed through unchanged, and all behaviour
 * comes from the parent.
 */
package com.app.follower.util;

import android.app.Activity;

import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of the lost followers, from the "lostfollower" history.
 */
public class LostFollowerAdapter extends FollowerAdpter {

	public LostFollowerAdapter(Activity activity, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> errorId,
			ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
		super(activity, dList, mSelectedItemPosition, errorId, followList,
				followingList, MyProfile.TAG_LOSTFOLLOWER, R.layout.listlostitem);
	}
}
