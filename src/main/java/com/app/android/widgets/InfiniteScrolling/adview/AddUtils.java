package com.app.android.widgets.InfiniteScrolling.adview;

import com.app.follower.util.MyProfile;

import java.util.ArrayList;

public class AddUtils {
	public static final int MAX_ELEMNET = 8;
	private static final String TAG = "AddUtils";
	private ArrayList<AddData> addDatas = new ArrayList<AddData>();

	public AddUtils() {

		if (addDatas != null) {
			addDatas.clear();
		} else {
			addDatas = new ArrayList<AddData>();
		}

		/**
		 * Note 1: 1st String should be add name, 2nd String should be total
		 * value like price whatever, 3rd String should be difference of value,
		 * 4th parameter is status, 5th one is the flag telling whether the
		 * data has been loaded, & 6th one is the index.
		 * 
		 * **/

		for (int i = 0; i < MAX_ELEMNET; i++) {
			// Reads entry i of four MyProfile arrays, which must each hold at least MAX_ELEMNET
			// entries or this throws; status is always true.
			addDatas.add(new AddData(MyProfile.bottomViewString[i],
					MyProfile.topViewString[i], MyProfile.rightViewString[i],
					true, MyProfile.dataFlag[i], i));
		}
	}

	public AddData getAdd(int index) {

		// Wraps any index into 0..7. Java's % keeps the sign, so -1 becomes -1 and then 7; 9
		// becomes 1.
		int tempIndex = index % MAX_ELEMNET;
		if (tempIndex < 0)
			tempIndex += MAX_ELEMNET;

		return addDatas.get(tempIndex);
	}


	public int getRightAddIndex(int tappleIndex) {
		return tappleIndex + 1;
	}

	public int getLeftAddIndex(int tappleIndex) {
		return tappleIndex - 1;
	}

	public void addAdd(int index) {

	}

}
