/*
 * Shows the engagement pack screen, a set of list rows that stay locked behind an in-app purchase
 * until the int under "engagement_pack" in the "InAppData" preferences is 1, after which each row
 * opens its list activity. onActivityCreated binds views through the host activity, wires the row
 * clicks, sets up IabHelper, then calls updateUi and updateAnimationHeaderUi to switch between the
 * locked and unlocked looks; while locked, a Timer moves a blinking star around the header. When
 * the pack is unlocked and MyProfile.refreshilike is set, GetInstagramTokenAsyncTask pages through
 * the liked-media feed, counts likes per user, then saves the ranked list and pushes it to the
 * static listeners of this class and InsightPackage. The purchase listener writes the flag and
 * repeats the same refresh steps, and it only runs because onActivityResult forwards results to
 * the helper.
 */
package com.app.follower.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Purchase;
import com.app.instagram.Instagram;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class EngagementPackage extends Fragment {

	static final String TAG = "ENGAGEMENTPACKAGE";

	/**
	 * Set in onAttach; every view lookup and dialog in this class goes through it, so it must be
	 * set before onActivityCreated runs.
	 */
	Activity hostActivity;
	ImageView imgLockRecentFavourite;
	ImageView imgMostLike, imgMostComments, imgMostLikeandComment, imgLeastLike,
			imgLeastComment, imgNoComment;
	LinearLayout llmostcomments, llmostcommentsandlikes, llmostlikes,
			llleastlikes, llleastcomments, llnocommentsorlikes,
			llrecentfavorite;
	/**
	 * Public and static, so code outside this instance can reach the ghost follower count view; it
	 * is rebound on each onActivityCreated.
	 */
	public static TextView totalghostfollower;
	RelativeLayout animationrelative;
	TextView txtengagementtitle;
	ImageView imgstar;

	TextView txt_engagement_mostliketomeheader,
			txt_engagement_mostcommenttomeheader, txt_engagement_leastlikeheader,
			txt_engagement_leasecommentheader,
			txt_engagement_nocommentsandlikeheader,
			txt_engagement_mysecreatefavouriteheader,
			txt_engagement_mostcomments_and_likesheader,
			txt_engagement_mybestheader, txt_engagement_discoveheader,
			txt_engagement_ghostfollowerheader;

	/**
	 * Liked users ranked by like count. Loaded from the saved "RecentFavourite" list at start,
	 * then replaced and saved again after each successful load.
	 */
	private ArrayList<DataItem> recentfavoriteselflike = new ArrayList<DataItem>();
	ProgressBar prgrecentfavorite;
	/**
	 * Set to true by getselfMedialike when a page fails to load or parse; onPostExecute then keeps
	 * the previous list.
	 */
	Boolean error = false;

	/**
	 * Preferences file "InAppData"; the int under "engagement_pack" is 1 once the pack is unlocked
	 * and 0 by default. Assigned partway through onActivityCreated, after the click listeners are
	 * wired but before any code reads it.
	 */
	SharedPreferences sp;
	IabHelper mHelper;

	/**
	 * Static, so one registered listener is shared by all instances; it may be null, which is why
	 * each call on it is wrapped in try.
	 */
	static RefreshUiListener mrfUiListener;
	/**
	 * Star-moving timer; at most one is kept, because each start cancels the previous one.
	 */
	Timer timer = null;
	/**
	 * True only while a load task runs, between onPreExecute and onPostExecute.
	 */
	static boolean prgbar = false;
	public static final int RC_REQUEST = 10001; /* request code for the purchase flow */
	/**
	 * Per-user tallies built on the background thread by getselfMedialike; onPostExecute turns
	 * them into recentfavoriteselflike.
	 */
	public ArrayList<DataItem> likedUsers;

	TextView btnengagementpurchase;

	/**
	 * Size of the animated header in pixels, filled in by a global layout listener; both stay zero
	 * until the first layout, which keeps the star still.
	 */
	int width, height;
	private ProgressBar prg_engagementpack_mostlike,
			prg_engagementpack_mostcomment,
			prg_engagementpack_mostlikeandcomment,
			prg_engagementpack_leastlike, prg_engagementpack_leastcomment,
			prg_engagementpack_nocommentandlike;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		/* Initializing */
		recentfavoriteselflike = Utils.getList(hostActivity, "RecentFavourite");

		llleastlikes = (LinearLayout) hostActivity
				.findViewById(R.id.llleastlikesgiven);
		llleastcomments = (LinearLayout) hostActivity
				.findViewById(R.id.llleastcommentsleft);
		llnocommentsorlikes = (LinearLayout) hostActivity
				.findViewById(R.id.llnocommentorlikes);
		llrecentfavorite = (LinearLayout) hostActivity
				.findViewById(R.id.llrecentfavoriteuser);
		prgrecentfavorite = (ProgressBar) hostActivity
				.findViewById(R.id.prgrecentfavorite);
		totalghostfollower = (TextView) hostActivity
				.findViewById(R.id.nocommentorlikestotal);
		totalghostfollower.setText("" + MyProfile.gostfollower);

		llmostlikes = (LinearLayout) hostActivity
				.findViewById(R.id.llmostlikesme);
		llmostcomments = (LinearLayout) hostActivity
				.findViewById(R.id.llmostcoomentme);
		llmostcommentsandlikes = (LinearLayout) hostActivity
				.findViewById(R.id.llmostcommentandlikes);

		/** Initialize Lock Images */
		imgLockRecentFavourite = (ImageView) hostActivity
				.findViewById(R.id.imgLockRecentFavourite);
		imgMostLike = (ImageView) hostActivity
				.findViewById(R.id.imgLockMostLikes);

		imgMostComments = (ImageView) hostActivity
				.findViewById(R.id.imgLockMostComment);
		imgMostLikeandComment = (ImageView) hostActivity
				.findViewById(R.id.imgLockMostLikesandComments);

		imgLeastLike = (ImageView) hostActivity
				.findViewById(R.id.imgLockLeastLikes);
		imgLeastComment = (ImageView) hostActivity
				.findViewById(R.id.imgLockLeastComment);
		imgNoComment = (ImageView) hostActivity
				.findViewById(R.id.imgLockNoLikes);

		// Purchase Button
		btnengagementpurchase = (TextView) hostActivity
				.findViewById(R.id.btnengagementpurchase);

		animationrelative = (RelativeLayout) hostActivity
				.findViewById(R.id.llanimationrelative);
		txtengagementtitle = (TextView) hostActivity
				.findViewById(R.id.txtengagementtitle);

		txt_engagement_mybestheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_mybestheader);
		txt_engagement_mostliketomeheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_mostliketomeheader);
		txt_engagement_mostcommenttomeheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_mostcommenttomeheader);
		txt_engagement_mostcomments_and_likesheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_mostcomments_and_likesheader);
		txt_engagement_ghostfollowerheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_ghostfollowerheader);

		txt_engagement_leastlikeheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_leastlikeheader);
		txt_engagement_leasecommentheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_leasecommentheader);
		txt_engagement_nocommentsandlikeheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_nocommentsandlikeheader);

		txt_engagement_discoveheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_discoveheader);
		txt_engagement_mysecreatefavouriteheader = (TextView) hostActivity
				.findViewById(R.id.txt_engagement_mysecreatefavouriteheader);

		// progressbar
		prg_engagementpack_mostlike = (ProgressBar) hostActivity
				.findViewById(R.id.prg_engagementpack_mostlike);
		prg_engagementpack_mostcomment = (ProgressBar) hostActivity
				.findViewById(R.id.prg_engagementpack_mostcomment);
		prg_engagementpack_mostlikeandcomment = (ProgressBar) hostActivity
				.findViewById(R.id.prg_engagementpack_mostcommentandlike);

		prg_engagementpack_leastlike = (ProgressBar) hostActivity
				.findViewById(R.id.prg_engagementpack_leastlike);

		prg_engagementpack_leastcomment = (ProgressBar) hostActivity
				.findViewById(R.id.prg_engagementpack_leastcomment);

		prg_engagementpack_nocommentandlike = (ProgressBar) hostActivity
				.findViewById(R.id.prg_engagementpack_nolikeandcomment);

		txtengagementtitle.setText(getString(R.string.engagement).toUpperCase());

		TextView setting = (TextView) hostActivity
				.findViewById(R.id.img_engagement_setting);
		FontsUtil.setTapFont(hostActivity, setting);
		// getArguments() must be non-null and carry "settingView"; when that value is false the
		// settings button is hidden.
		if (!getArguments().getBoolean("settingView")) {
			setting.setVisibility(View.GONE);
		}
		setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The host must be a SlidingMenuActivity, or this cast throws on tap.
				SlidingMenuActivity sma = (SlidingMenuActivity) hostActivity;
				sma.smMain.showMenu();
			}
		});

		btnengagementpurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the buy button or the header does nothing once the pack is unlocked.
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				}
			}
		});

		animationrelative.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				}
			}
		});

		likedUsers = new ArrayList<DataItem>();
		likedUsers.clear();

		// Each row below follows the same rule: while locked, a tap starts the purchase flow; once
		// unlocked, it opens that row's list activity with the push-right transition.
		llleastlikes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity, LeastLikesGiveList.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);

				}
			}
		});

		llleastcomments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity, LeastCommentsLeft.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		llnocommentsorlikes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity, GhostFollowerList.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		llrecentfavorite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity,
							ResentFavoriteUser.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});

		llmostcomments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity, MostCommentsToMe.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});
		llmostlikes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity, MostLikesToMe.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}

			}
		});
		llmostcommentsandlikes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getInt("engagement_pack", 0) != 1) {
					buyButtonClicked("engagement_pack");
				} else {
					Intent i = new Intent(hostActivity,
							MostCommentsandLikesToMe.class);
					startActivity(i);
					hostActivity.overridePendingTransition(
							R.anim.push_right_in, R.anim.push_left_out);
				}

			}
		});

		setTypeFace();

		/* In-app billing */

		sp = hostActivity.getSharedPreferences("InAppData", Context.MODE_PRIVATE);

		// the app's public key is read from resources
		String base64EncodedPublicKey =
		getResources().getString(R.string.base64EncodedPublicKey);
		// The helper takes its key from resources; setup below runs asynchronously, so a purchase
		// tapped before setup finishes fails inside buyButtonClicked.
		mHelper = new IabHelper(hostActivity, base64EncodedPublicKey);


		// enable debug logging (for a production application, you should set this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// A failed setup returns without action; the screen still works, but later
				// purchase attempts go nowhere.
				if (!result.isSuccess()) {
					return;
				}

			}
		});

		// Locked: the header texts announce the pack and its 7 lists.
		if (sp.getInt("engagement_pack", 0) != 1) {

			// initialise header texts
			TextView txtanimheadername = (TextView) hostActivity
					.findViewById(R.id.txtanimheadername);
			TextView txtanimheaderlistcount = (TextView) hostActivity
					.findViewById(R.id.txtanimheaderlistcount);

			FontsUtil.setLight(hostActivity, txtanimheaderlistcount);
			FontsUtil.setLight(hostActivity, txtanimheadername);

			txtanimheadername.setText(getString(R.string.unlock_the_pack,getString(R.string.engagement)));
			txtanimheaderlistcount
					.setText(getString(R.string.new_lists, "7"));
		}

		// updateUi reads sp, so it must stay after the assignment above.
		updateUi();
		if (sp.getInt("engagement_pack", 0) == 1) {
			// Spinners show only if MyProfile.prgflag is set. The load runs only when
			// MyProfile.refreshilike asks for it, and a successful load clears that flag.
			showprogressindicator();
			if (MyProfile.refreshilike) {
				GetInstagramTokenAsyncTask task = new GetInstagramTokenAsyncTask();
				task.execute("");
			}
		}
		updateAnimationHeaderUi();
		// Registers a callback on MyProfile that hides the six spinners and shows the ghost count.
		// Exceptions are swallowed, so a call made when the views are missing leaves the screen as
		// it is.
		MyProfile.setOnRefreshExtraPackUi(new MyProfile.RefreshExtraPackUiListener() {

			@Override
			public void refreshEngagementPackListUi() {
				try {
					prg_engagementpack_mostlike.setVisibility(View.INVISIBLE);
					prg_engagementpack_mostcomment
							.setVisibility(View.INVISIBLE);
					prg_engagementpack_mostlikeandcomment
							.setVisibility(View.INVISIBLE);

					prg_engagementpack_leastcomment
							.setVisibility(View.INVISIBLE);
					prg_engagementpack_leastlike.setVisibility(View.INVISIBLE);
					prg_engagementpack_nocommentandlike
							.setVisibility(View.INVISIBLE);
					totalghostfollower.setVisibility(View.VISIBLE);
				} catch (Exception e) {
				}
			}
			
			@Override
			public void refreshInsightPackListUi() {
			}
		});

	}

	/**
	 * Callbacks sent by the load task: each page's item count, the final ranked list, and a last
	 * signal to hide the progress bar, which arrives even when the load failed.
	 */
	public static interface RefreshUiListener {
		public void refreshILikeListUi(ArrayList<DataItem> likeList);

		public void updateILikeListProgress(int value);

		public void refreshILikeListProgressBar();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stored because onActivityCreated and the task use it for views and context.
		hostActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without attaching it; its views are found later through
		// hostActivity.
		return inflater.inflate(R.layout.engagementpackage, container, false);
	}

	/**
	 * Runs on the Timer's background thread but posts through a Handler bound to the thread that
	 * builds the task, which for the call from onActivityCreated is the UI thread, so the star is
	 * only moved there.
	 */
	private class UpdateTimeTask extends TimerTask {

		private Handler mHandler = new Handler();

		public UpdateTimeTask() {
			super();
		}

		@Override
		public void run() {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						// move the star to a random spot inside the header
						if (width > 17 && height > 17) {
							Random r = new Random();
							int left = r.nextInt(width - 17);
							int top = r.nextInt(height - 17);
							imgstar.layout(left, top, left + 17, top + 17);
						}
					} catch (Exception e) {
					}
				}
			});
		}
	}

	private void setTypeFace() {

		FontsUtil.setLight(hostActivity, txt_engagement_mostliketomeheader);
		FontsUtil.setLight(hostActivity, txt_engagement_mostcommenttomeheader);
		FontsUtil.setLight(hostActivity, txt_engagement_leastlikeheader);
		FontsUtil.setLight(hostActivity, txt_engagement_leasecommentheader);
		FontsUtil
				.setLight(hostActivity, txt_engagement_nocommentsandlikeheader);
		FontsUtil.setLight(hostActivity, txt_engagement_mysecreatefavouriteheader);
		FontsUtil.setLight(hostActivity,
				txt_engagement_mostcomments_and_likesheader);
		FontsUtil.setLight(hostActivity, totalghostfollower);
		FontsUtil.setLight(hostActivity, txtengagementtitle);
		FontsUtil.setTapFont(hostActivity, txt_engagement_discoveheader);
		FontsUtil.setTapFont(hostActivity, txt_engagement_mybestheader);
		FontsUtil.setTapFont(hostActivity, txt_engagement_ghostfollowerheader);
	}

	/**
	 * Shows all six spinners and hides the ghost count, but only while MyProfile.prgflag is set;
	 * the callback registered in onActivityCreated reverses this.
	 */
	private void showprogressindicator() {
		try {
			if (MyProfile.prgflag) {
				totalghostfollower.setVisibility(View.INVISIBLE);
				prg_engagementpack_mostlike.setVisibility(View.VISIBLE);
				prg_engagementpack_mostcomment.setVisibility(View.VISIBLE);
				prg_engagementpack_mostlikeandcomment
						.setVisibility(View.VISIBLE);
				prg_engagementpack_leastcomment.setVisibility(View.VISIBLE);
				prg_engagementpack_leastlike.setVisibility(View.VISIBLE);
				prg_engagementpack_nocommentandlike.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
		}
	}

	private void updateAnimationHeaderUi() {
		// Locked: measure the header on every layout, set its texts and start the star moving.
		// Unlocked: only stop the timer.
		if (sp.getInt("engagement_pack", 0) != 1) {

			ViewTreeObserver vto = animationrelative.getViewTreeObserver();
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					width = animationrelative.getWidth();
					height = animationrelative.getHeight();
				}
			});

			// initialise header texts
			TextView txtanimheadername = (TextView) hostActivity
					.findViewById(R.id.txtanimheadername);
			TextView txtanimheaderlistcount = (TextView) hostActivity
					.findViewById(R.id.txtanimheaderlistcount);

			FontsUtil.setLight(hostActivity, txtanimheaderlistcount);
			FontsUtil.setLight(hostActivity, txtanimheadername);

			txtanimheadername.setText(getString(R.string.unlock_the_pack,getString(R.string.engagement)));

			txtanimheaderlistcount
					.setText(getString(R.string.new_lists, "7"));
			// initialise timer, moves the star every 1.5 seconds
			if (timer != null) {
				timer.cancel();
				timer = null;
			}

			timer = new Timer();
			// First move after 100 ms, then every 1500 ms.
			timer.scheduleAtFixedRate(new UpdateTimeTask(), 100, 1500);
			imgstar = (ImageView) hostActivity.findViewById(R.id.imagestar);
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(
					hostActivity, R.anim.blink);
			imgstar.startAnimation(myFadeInAnimation); // start animation

		} else {
			// destroyStarTimer
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		}

	}

	/**
	 * Loads all liked media for the signed-in account, tallies likes per user and publishes the
	 * ranked list. It must be started with one argument, since doInBackground returns params[0].
	 */
	public class GetInstagramTokenAsyncTask extends
			AsyncTask<String, Integer, String> {
		ProgressDialog progress;

		@Override
		protected String doInBackground(String... params) {

			try {
				// Requests pages of up to 500 items; failures inside are caught there and set
				// error.
				getselfMedialike("", 500, this);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			super.onProgressUpdate(progress);
			// Adds the page size to the running total in Extra.incinsight, which onPreExecute
			// resets to 0, and forwards it to both listeners. Each call has its own try, so a
			// missing listener doesn't stop the other.
			Extra.incinsight += progress[0];
			try {
				mrfUiListener.updateILikeListProgress(progress[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				InsightPackage.mrfUiListener.updateILikeListProgress(progress[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Lets getselfMedialike publish progress from the background thread; onProgressUpdate then
		 * runs on the UI thread.
		 */
		public void doProgress(int value) {
			publishProgress(value);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgbar = false;

			if (error != true) {
				// The HashSet drops entries that are equal by DataItem's equals and hashCode, so
				// each user appears once.
				HashSet<DataItem> set = new HashSet<DataItem>(likedUsers);
				recentfavoriteselflike.clear();
				recentfavoriteselflike.addAll(set);

				// Sorts ascending by like count, and the reverse below makes it descending.
				// Example: counts 3, 1, 5 become 1, 3, 5 and then 5, 3, 1. A non-numeric count
				// makes parseInt throw.
				Collections.sort(recentfavoriteselflike,
						new Comparator<DataItem>() {
							@Override
							public int compare(DataItem obj1, DataItem obj2) {
								// ascending order
								if (Integer.parseInt(obj1.getLikecount()) > Integer
										.parseInt(obj2.getLikecount())) {
									return 1;
								} else if (Integer.parseInt(obj1.getLikecount()) < Integer
										.parseInt(obj2.getLikecount())) {
									return -1;
								}

								return 0;
							}
						});

				Collections.reverse(recentfavoriteselflike);
				Utils utils = new Utils();
				// Saved under "RecentFavourite", the same key read at start, so the next opening
				// shows this list before any reload.
				utils.savedata(
						hostActivity.getApplicationContext(),
						"RecentFavourite", recentfavoriteselflike);
				// Clearing the flag stops the next onActivityCreated or purchase from starting
				// another load.
				MyProfile.refreshilike = false;
				try {
					mrfUiListener.refreshILikeListUi(recentfavoriteselflike);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					InsightPackage.mrfUiListener
							.refreshILikeListUi(recentfavoriteselflike);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Runs whether or not the load failed, as do the two progress-bar callbacks after it.
			prgrecentfavorite.setVisibility(ProgressBar.INVISIBLE);

			try {
				mrfUiListener.refreshILikeListProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				InsightPackage.mrfUiListener.refreshILikeListProgressBar();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgbar = true;
			Extra.incinsight = 0;
			prgrecentfavorite.setVisibility(ProgressBar.VISIBLE);
		}

	}

	/**
	 * Follows the liked feed page by page. The first request has no max id; each reply's
	 * pagination "next_max_like_id" becomes the next request's max, and the loop ends when that
	 * key is missing or null. Each liked post adds one to its owner's tally in likedUsers. Any
	 * exception ends paging and sets error.
	 */
	private void getselfMedialike(String maxid, int count,
			GetInstagramTokenAsyncTask proObj) {
		String responseString;
		Instagram igram = new Instagram(MyProfile.clientId, MyProfile.clientSecret,
				MyProfile.maccessToken, MyProfile.redirectUri);
		try {
			// paging always starts from the newest like
			String max = null;
			do {
				responseString = igram.getUsersFeedLiked(count, max);
				JSONObject jobj = new JSONObject(responseString);
				JSONArray data = jobj.getJSONArray("data");
				// getJSONObject throws if "pagination" is absent, which ends the load with error
				// set.
				JSONObject pagination = jobj.getJSONObject("pagination");
				max = null;
				if (!pagination.isNull("next_max_like_id")) {
					max = pagination.getString("next_max_like_id");
				}

				for (int i = 0; i < data.length(); i++) {

					JSONObject obj = data.getJSONObject(i);
					JSONObject userobject = obj.getJSONObject("user");

					DataItem d = new DataItem();
					d.setId(userobject.getString("id"));
					d.setusername(userobject.getString("username"));
					d.setprofile_picture(userobject
							.getString("profile_picture"));
					String fullname = userobject.getString("full_name");
					// An empty full name falls back to the username, so the list never shows a
					// blank name.
					if (fullname.equals("")) {
						fullname = userobject.getString("username");
					}
					d.setFullname(fullname);
					d.setbio(userobject.getString("bio"));
					d.setwebsite(userobject.getString("website"));
					d.setLikecount("1");

					// Example: a user who owns three liked posts is added with count "1" on the
					// first post, then raised to "2" and "3" on the next two.
					if (!likedUsers.contains(d)) {

						likedUsers.add(d);
					} else {

						int index = likedUsers.indexOf(d);
						DataItem dt = likedUsers.get(index);
						dt.setLikecount(""
								+ (Integer.parseInt(dt.getLikecount()) + 1));
						likedUsers.add(index, dt);
					}
				}
				// Reports the number of items on the page, not a percentage.
				proObj.doProgress(data.length());
			} while (max != null);
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
	}

	/*
	 * Starts the purchase flow for the given pack
	 */
	public void buyButtonClicked(String pack) {
		// An empty developer payload is sent with the purchase.
		String payload = "";
		SlidingMenuActivity.setActivityKey(1);
		try {
			// RC_REQUEST ties the result back here through onActivityResult. Exceptions, such as
			// while the helper is still setting up or busy, are swallowed, so the tap does
			// nothing.
			mHelper.launchPurchaseFlow(hostActivity, pack, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		} catch (Exception e) {
		}
	}

	/**
	 * Runs after the helper has processed the purchase result passed to onActivityResult.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			if (result.isFailure()) {
				try {
					// Marks the helper's pending operation as ended, so another purchase can be
					// started.
					mHelper.flagEndAsync();
				} catch(Exception e){
				}
                return;               
            }               
            if (!verifyDeveloperPayload(purchase)) {               
                complain("Error purchasing. Authenticity verification failed.");
                return;                
            }               

            // Only this SKU unlocks this screen. The steps match an unlocked opening: save the
            // flag, switch the views, stop the star timer, show spinners, and load the feed if
            // requested.
            if (purchase.getSku().equals("engagement_pack")) {
				saveData("engagement_pack");
				updateUi();
				updateAnimationHeaderUi();
				if (MyProfile.prgflag) {
					try {
						showprogressindicator();
					} catch (Exception e) {
					}
				}
				if (MyProfile.refreshilike) {
					GetInstagramTokenAsyncTask task = new GetInstagramTokenAsyncTask();
					task.execute("");
				}
            }   
		}   
    };

    	
    boolean verifyDeveloperPayload(Purchase p) {               
        String payload = p.getDeveloperPayload();               
        return true; 
    }    
    /**
     * The helper must see results for RC_REQUEST or the purchase listener never runs; results it
     * doesn't handle go to the default handling.
     */
    @Override               
    public void onActivityResult(int requestCode, int resultCode, Intent data) {               
        // Pass on the activity result to the helper for handling               
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {                   
            super.onActivityResult(requestCode, resultCode, data);               
        }               
    }  
	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		// Disposing the helper and stopping the timer keep neither the billing connection nor the
		// star moves running after the fragment ends.
		super.onDestroy();

		try{
			if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
		} catch (Exception e){
		}

		try {
			Log.i("", "Destroying Engagement");
			
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
		} catch (Exception e) {
		}

	}

	/**
	 * Locked shows the header, lock icons and buy button and hides the ghost count; unlocked does
	 * the reverse, using GONE so the hidden parts take no space.
	 */
	public void updateUi() {
		if (sp.getInt("engagement_pack", 0) != 1) {
			animationrelative.setVisibility(View.VISIBLE);
			imgLockRecentFavourite.setVisibility(View.VISIBLE);
			imgMostLike.setVisibility(View.VISIBLE);
			imgMostComments.setVisibility(View.VISIBLE);
			imgMostLikeandComment.setVisibility(View.VISIBLE);
			imgLeastLike.setVisibility(View.VISIBLE);
			imgLeastComment.setVisibility(View.VISIBLE);
			imgNoComment.setVisibility(View.VISIBLE);
			btnengagementpurchase.setVisibility(View.VISIBLE);
			totalghostfollower.setVisibility(View.INVISIBLE);
		} else {
			animationrelative.setVisibility(View.GONE);
			imgLockRecentFavourite.setVisibility(View.GONE);
			imgMostLike.setVisibility(View.GONE);
			imgMostComments.setVisibility(View.GONE);
			imgMostLikeandComment.setVisibility(View.GONE);
			imgLeastLike.setVisibility(View.GONE);
			imgLeastComment.setVisibility(View.GONE);
			imgNoComment.setVisibility(View.GONE);
			btnengagementpurchase.setVisibility(View.GONE);
			totalghostfollower.setVisibility(View.VISIBLE);

		}
	}

	void complain(String message) {
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(hostActivity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Asks before unlocking. The Unlock button records the pack and refreshes views the same way a
	 * purchase does, but doesn't start the feed load.
	 */
	void alertConfirm(String message, final String pck) {
		AlertDialog diag = new AlertDialog.Builder(hostActivity)
				.setMessage(message)
				.setPositiveButton(getString(R.string.unlock),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								saveData(pck);
								updateUi();
								updateAnimationHeaderUi();
								if (MyProfile.prgflag) {
									try {
										showprogressindicator();
									} catch (Exception e) {
									}
								}
							}
						})
				.setNegativeButton(getString(R.string.cancel), null).create();
		diag.show();
	}

	/**
	 * commit writes synchronously, so the flag is stored before the views are refreshed.
	 */
	void saveData(String key) {
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(key, 1);
		spe.commit();
	}

	/**
	 * Replaces any listener set before; null stops the callbacks, which the task tolerates through
	 * its try blocks.
	 */
	public static void setOnRefreshUi(RefreshUiListener rfUiListener) {
		mrfUiListener = rfUiListener;
	}

}
