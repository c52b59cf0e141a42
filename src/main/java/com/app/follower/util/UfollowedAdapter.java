package com.app.follower.util;

import android.app.Activity;

import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sectioned list of the users the user has unfollowed, from the "UnFollow" history.
 */
public class UfollowedAdapter extends FollowerAdpter {

	public UfollowedAdapter(Activity activity, ArrayList<DataItem> dList,
			List<Integer> mSelectedItemPosition, List<String> errorId,
			ArrayList<DataItem> followList, ArrayList<DataItem> followingList) {
		super(activity, dList, mSelectedItemPosition, errorId, followList,
				followingList, MyProfile.TAG_UNFOLLOW, R.layout.notfollowlistitem);
	}
}
