/*
 * A fragment that shows the Facebook lost-friends list in a pinned-header list backed by
 * FacebooklostAdpter. It keeps the host activity in onAttach, then looks up every view through
 * that activity in onActivityCreated, once the fragment's layout is in the window. It also wires
 * the settings button to the host's sliding menu and publishes the update progress views in public
 * static fields.
 */
package com.app.follower.util;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.mitator.followersplus.R;

public class FacebookLost extends Fragment {

	/**
	 * Set in onAttach; onActivityCreated relies on it being non-null.
	 */
	Activity activity;
	AmazingListView lst;
	Button btnfollow,btnprofile;
	TextView txttopname;
	RelativeLayout rl;
	 public static LinearLayout layprgupdatelist;
	 public static ProgressBar prgupdatelist;
	FacebooklostAdpter adapter;
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		lst = (AmazingListView) activity.findViewById(R.id.lssection);
		((TextView)activity.findViewById(R.id.empty1)).setText(getString(R.string.list_is_empty)+
		 getString(R.string.begin_tracking_your_lost_friends,getString(R.string.followersplus))
		  );
		
		lst.setEmptyView(activity.findViewById(R.id.empty1));

		// The header is inflated against the list without being attached, so it gets its layout
		// params from the list, and the list then pins it.
		lst.setPinnedHeaderView(LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.item_composer_header, lst, false));
		TextView setting = (TextView) activity.findViewById(R.id.img_setting);

		FontsUtil.setTapFont(activity, setting);
		// Needs an arguments bundle. A missing settingView key reads as false and hides the
		// settings button.
		boolean flag = getArguments().getBoolean("settingView");

		if (!flag) {

			setting.setVisibility(View.GONE);
		} else {
			setting.setVisibility(View.VISIBLE);
		}
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The host must be a SlidingMenuActivity, or this cast throws when the button is
				// clicked.
				SlidingMenuActivity sma= ((SlidingMenuActivity)activity);
				sma.smMain.showMenu();

			}
		});
		 this.txttopname=(TextView) activity.findViewById(R.id.topname1);
		 txttopname.setText(getString(R.string.facebook).toUpperCase());
		 FontsUtil.setLight(activity.getApplicationContext(), txttopname);
		 
		 layprgupdatelist=(LinearLayout) activity.findViewById(R.id.layprgfollowerlistupdate);
		 prgupdatelist=(ProgressBar) activity.findViewById(R.id.prgfollowerlistupdate);

		 
		 		 // The progress row is only ever made visible here, never hidden. When prgflag is
		 		 // false, the row keeps its layout default.
		 		 if (MyProfile.prgflag) {
		 		try{
			  		 layprgupdatelist.setVisibility(View.VISIBLE);
		 		}catch (Exception e) {
		 		}
		 
		 		 }
		
		rl=(RelativeLayout) activity.findViewById(R.id.footer);

		adapter = new FacebooklostAdpter(activity);
		lst.setAdapter(adapter);

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.activity_section_demo, container,
				false);
	}

}
