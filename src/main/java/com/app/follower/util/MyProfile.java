/*
 * Drives the profile dashboard fragment. It shows cached follower statistics at once, then
 * refreshes them from the Instagram API on background AsyncTasks and persists the results through
 * DatabaseAdapter, Utils and SharedPreferences. onActivityCreated loads stored lists
 * (getBasicData), binds views (setId) and wires listeners (setData). setData either shows the
 * stored ticker and calls refreshdata, or, before the first completed login, starts the detail,
 * follow-list and likers tasks directly. The follow-list task diffs followers against the stored
 * list in getintersect, and its onPostExecute calls setTicker, which sets checkgostfollower and so
 * releases the likers task waiting in its doInBackground loop. The static ticker arrays are
 * indexed in parallel from 0 (followers) to 7 (ghost followers).
 */
package com.app.follower.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Purchase;
import com.app.follower.dcl.FollowersDAO;
import com.app.follower.dcl.RefreshList;
import com.app.instagram.IGramException;
import com.app.instagram.Instagram;
import com.app.oauth.exception.InvalidClientException;
import com.app.oauth.exception.InvalidGrantException;
import com.app.oauth.exception.InvalidRequestException;
import com.app.oauth.exception.InvalidScopeException;
import com.app.oauth.exception.InvalidTokenTypeException;
import com.app.oauth.exception.OAuthException;
import com.app.oauth.exception.UnauthorizedClientException;
import com.app.oauth.exception.UnsupportedGrantTypeException;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.google.gson.Gson;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitator.followersplus.R;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfile extends Fragment {

	private final String TAG = "MyProfile";

	static final int DEFAULTDATESELECTOR_ID = 0;

	public static final String TAG_FOLLOWER = "Followers";
	public static final String TAG_FOLLOWING = "Following";
	public static final String TAG_UNFOLLOW = "UnFollow";
	public static final String TAG_BLOCKINGUSER = "blocking_user";
	public static final String TAG_COMMENTER = "Commenter";
	public static final String TAG_LIKER = "Liker";
	public static final String TAG_MOSTLIKERANDCOMMENTER = "Liker_and_Commenter";
	public static final String TAG_RECENTFAVOURITE = "RecentFavourite";
	public static final String TAG_LOCATION = "locationlist";
	public static final String TAG_FACEBOOKFRIEND = "FBfriends";
	public static final String TAG_FACEBOOKDETAIL = "FBDetails";
	public static final String TAG_FACEBOOKLOST = "FBLost";
	View view;
	int inc = 0;
	/**
	 * Displayed ticker values, one per label in bottomViewString: 0 followers, 1 photos, 2 likes
	 * total, 3 photos per week, 4 likes per photo, 5 fame value, 6 acclaim value, 7 ghost
	 * followers, in the order built in onActivityCreated. setshowntotalvalue, settopViewString and
	 * the likers task fill them.
	 */
	public static String[] topViewString = { "", "", "", "", "", "", "", "" };
	public static String[] bottomViewString = null;
	/**
	 * Per-index change since the previous refresh, parallel to topViewString. setTicker and the
	 * likers task assign oldrightViewString to it, so after that both names refer to one array and
	 * later writes through either name show in both.
	 */
	public static String[] rightViewString = { "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0" };
	/**
	 * Marks, per ticker index, whether the value comes from a completed fetch. onActivityCreated
	 * builds it from realDataFlag and realDataFlagGhostFollowers; setData clears those before the
	 * first login, and setTicker and the likers task set them again.
	 */
	public static boolean[] dataFlag = null;

	private ArrayList<DataItem> newfbfriend;
	/**
	 * True from a follow-list task's onPreExecute to its onPostExecute. It is static so that
	 * setData in a newly created instance can show the spinners for a refresh still running.
	 */
	public static boolean prgflag = false;
	/**
	 * Likewise true while the likers-and-commenters task runs; cleared first thing in its
	 * onPostExecute.
	 */
	public static boolean prglikeflag = false;

	public static boolean refreshposition = true;
	public static boolean refreshilike = true;

	public static boolean realDataFlag = true;
	public static boolean realDataFlagGhostFollowers = true;

	/**
	 * Shared failure flag. getDetail, getFollowing, getFollower and getMediaStats set it on any
	 * exception, and every task reads it to choose its error path. It is volatile because
	 * background threads write it and the UI thread reads it. refreshdata resets it before each
	 * run.
	 */
	private volatile Boolean error = false;
	/**
	 * Handshake between tasks. setTicker sets it on the UI thread once the follow data is in
	 * place, and GetLikersAndCommentersAsyncTask polls it before merging and sorting its lists.
	 */
	private volatile Boolean checkgostfollower = false;
	/**
	 * Failure flag of the media, liker and commenter fetches. It is kept apart from error, so a
	 * failed like fetch leaves the follower counts and lists intact.
	 */
	private volatile Boolean gostfolloerror = false;
	public static String clientId, redirectUri, clientSecret = "";
	/**
	 * Count strings from the user info response: follo is the number of accounts followed, folloby
	 * the number of followers. setTicker replaces them with list sizes when they do not parse as
	 * numbers.
	 */
	public static String follo, folloby;

	public static String maccessToken;
	String username, fullname;
	String newuser, newprofil, newfullname;
	int lostfollwer;
	/**
	 * Static results of the last like and comment pass. likestotal sums the reported like counts
	 * over all fetched media; gostfollower counts followers who neither liked nor commented.
	 */
	public static int likestotal = 0;
	public static int gostfollower = 0;
	public static float likesperphoto = 0f;
	public static float photoperweek = 0f;
	/**
	 * Background results of getMediaStats. They are copied to photoperweek and likesperphoto only
	 * in the success paths of onPostExecute.
	 */
	float tempphotoperweek = 0f, templikesperphoto = 0;

	/**
	 * templike sums like counts across every media page in getMediaforgostfollower and is reset in
	 * the likers task's onPreExecute.
	 */
	int gainfollower, templike;
	/**
	 * Progress inputs: photosRead is the cumulative media count read so far; followListsProgress
	 * and followersProgress are percentages computed in onProgressUpdate.
	 */
	public static int photosRead = 0;
	public static int followListsProgress = 0;
	public static int followersProgress = 0;
	public static final String USERFIRSTPHOTO = "fisrtphoto";
	String firstphotolink;
	String profilepicurl;

	CustomAdapter adapter, adapter1;
	/**
	 * Filled by getFollower and getFollowing on the background thread. They are published to
	 * followList and followingList only after a run with no error.
	 */
	ArrayList<DataItem> fetchedFollowers;
	ArrayList<DataItem> fetchedFollowing;

	public static final String TAG_GAINFOLLWER = "gainfollower";
	public static final String TAG_LOSTFOLLOWER = "lostfollower";
	public static final String TAG_TOTALJSON = "totaljson";
	public static final String TAG_DIFFERENCEJSON = "differencejson";

	ArrayList<DataItem> oldblockingmelist = new ArrayList<DataItem>();

	final int RESULT_CLOSE = 2;

	ArrayList<DataItem> oldfbfriend = new ArrayList<DataItem>();

	SharedPreferences pref;
	Activity hostActivity;
	TextView fans, notFollow;
	LinearLayout lfollowing, ltimer, llist, lnotfollowingback, lnotfollow, lfollower;
	LinearLayout lfollogained, lfollolost;
	LinearLayout layoutticker;
	ListView follolist;
	TextView followers, following;
	TextView txt_leftarrow;

	TextView txt_btnRefresh, txt_updatetime;
	TextView follogaintotal, followgaindiff;
	TextView follolosttotal, follolostdiff;
	TextView timer, uname;
	TextView lblfollowers, lblfollowing, lblfans, lblnotFollow;
	TextView lblfollolosttotal, lblfollogaintotal;
	TextView lblfollogain, lblfollolost;
	TextView txt_myprofile_extra;

	TextView txt_setting;
	SlidingMenu sm;
	static RefreshUiListener mrfUiListener;
	static RefreshExtraPackUiListener mrfExtraPackUiListener;
	ImageView imgBackground;

	ImageLoader imgloader;
	private DisplayImageOptions options;

	Thread tLoader;
	Handler mHandler, mhandler;
	TextView txterror;

	RelativeLayout lextra;
	RelativeLayout rl;

	LinearLayout lblockingme;
	ProgressBar prgblockingme;
	TextView blockingme;
	ProgressBar prgnotfollomeback, prgfan, prgfollolost, prgfollowgain, prgfollowing, prgfollower;
	TextView blockingmetotal;
	TextView lblTotal_userblockingme;
	TextView lbluserblockingme;
	SharedPreferences sp;
	public static final int RC_REQUEST = 10001;
	boolean asynfollowing = false;
	boolean asynfollow = false;

	/**
	 * Static list of users found to block the account. updateUi compares its size with
	 * oldblockingmelist to show how many are new.
	 */
	public static ArrayList<DataItem> blockingmelist = new ArrayList<DataItem>();

	public static String photos;
	/**
	 * Persisted change values stored under TAG_DIFFERENCEJSON. An index keeps its previous change
	 * whenever the new change is zero.
	 */
	public String[] oldrightViewString = { "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0", "0.0" };
	GestureDetector gd;
	/**
	 * Persisted raw totals stored under TAG_TOTALJSON, the baseline each refresh subtracts from.
	 * An empty string means the value was never stored.
	 */
	public String[] oldtopViewString = { "", "", "", "", "", "", "", "" };
	/**
	 * Current follower and following lists, shared statically. getintersect works on the fetched
	 * copies, and onPostExecute swaps them in.
	 */
	public static ArrayList<DataItem> followList = new ArrayList<DataItem>();
	public static ArrayList<DataItem> followingList = new ArrayList<DataItem>();
	/**
	 * Taken at the start of a follow-list fetch; each new lost or gained history group is stamped
	 * with it.
	 */
	long time;
	Date timestamp;
	/**
	 * Cumulative lost and gained followers, flattened from every timed group in lostlistwithtime
	 * and gainlistwithtime.
	 */
	ArrayList<DataItem> oldlostfollowerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> oldgainedfollwerlist = new ArrayList<DataItem>();

	/**
	 * The previously stored follower list; getintersect compares the fresh one against it.
	 */
	ArrayList<DataItem> masterlist = new ArrayList<DataItem>();
	ArrayList<DataItem> intersectList = new ArrayList<DataItem>();
	ArrayList<DataItem> fanlist = new ArrayList<DataItem>();
	ArrayList<DataItem> notfollowlist = new ArrayList<DataItem>();
	ArrayList<DataItem> lostfollowerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> gainedfollwerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> lostgainintersectlist = new ArrayList<DataItem>();
	/**
	 * Background copies written by getintersect. onPostExecute copies them into fanlist,
	 * notfollowlist and the lost/gained lists, so the lists the UI reads change only on the UI
	 * thread.
	 */
	ArrayList<DataItem> tempfanlist = new ArrayList<DataItem>();
	ArrayList<DataItem> tempnotfollowlist = new ArrayList<DataItem>();
	ArrayList<DataItem> tempoldlostfollowerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> tempoldgainedfollwerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> templostfollowerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> tempgainedfollwerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> temp = new ArrayList<DataItem>();
	/**
	 * History groups, each a UserListItem holding a time and a list. New groups are inserted at
	 * index 0, so the list runs newest first.
	 */
	public ArrayList<UserListItem> lostlistwithtime = new ArrayList<UserListItem>();
	public ArrayList<UserListItem> gainlistwithtime = new ArrayList<UserListItem>();

	ArrayList<DataItem> ghostfollowerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> templikerlist = new ArrayList<DataItem>();
	ArrayList<DataItem> tempcommenterlist = new ArrayList<DataItem>();
	ArrayList<DataItem> tempmostcommentandlikelist = new ArrayList<DataItem>();

	SharedPreferences prefAuthodata, spffb;
	public static final String USERDATA = "userdata";
	private boolean isfb = false;

	// In-App purchase
	IabHelper mHelper;

	/**
	 * Static, so the listener passed to the most recent constructor call is the one refreshed
	 * after a like and comment pass.
	 */
	static RefreshList refreshList;
	public static boolean isRefresh = false;

	/**
	 * The framework needs this constructor to recreate the fragment; refreshList then keeps
	 * whatever an earlier call set.
	 */
	public MyProfile() {
		super();
	}

	public MyProfile(RefreshList refreshList) {
		super();
		MyProfile.refreshList = refreshList;
	}

	/**
	 * Runs after onCreateView, so view exists, and after onAttach, so hostActivity is set. The
	 * intent extras supply the OAuth client id, the redirect URI, and whether to fetch Facebook
	 * friends at first login.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Intent intent = hostActivity.getIntent();
		if (intent.getExtras() != null) {
			clientId = intent.getExtras().getString("clientId");
			redirectUri = intent.getExtras().getString("redirectUri");
			isfb = intent.getExtras().getBoolean("fb", false);
		}
		// Labels in ticker order: index i names topViewString[i] and rightViewString[i].
		bottomViewString = new String[] { getString(R.string.followers).toUpperCase(), getString(R.string.photos).toUpperCase(), getString(R.string.likes_total).toUpperCase(), getString(R.string.photos_per_week).toUpperCase(),
				getString(R.string.likes_per_photo).toUpperCase(), getString(R.string.fame_value).toUpperCase(), getString(R.string.acclaim_value).toUpperCase(), getString(R.string.ghost_followers).toUpperCase() };

		// Indexes 2, 4, 6 and 7 (likes total, likes per photo, acclaim, ghost followers) depend on
		// the likers pass, so they follow the ghost-follower flag; the others follow realDataFlag.
		dataFlag = new boolean[] { realDataFlag, realDataFlag, realDataFlagGhostFollowers, realDataFlag, realDataFlagGhostFollowers, realDataFlag, realDataFlagGhostFollowers, realDataFlagGhostFollowers };

		sp = hostActivity.getSharedPreferences("InAppData", Context.MODE_PRIVATE);
		spffb = hostActivity.getSharedPreferences("FBData", Context.MODE_PRIVATE);
		prefAuthodata = hostActivity.getSharedPreferences("AuthoUser", Context.MODE_PRIVATE);
		pref = hostActivity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		// The saved access token is passed into every Instagram client that the fetch methods
		// construct.
		maccessToken = prefAuthodata.getString("token", null);
		imgloader = new ImageLoader(hostActivity);
		// Options for the background photo: a placeholder while loading, memory and disk caching,
		// subsampled decoding, and RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.defaultpicbackground).cacheInMemory(true).cacheOnDisc(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

		txt_myprofile_extra = (TextView) view.findViewById(R.id.txt_myprofile_extra);
		txt_leftarrow = (TextView) view.findViewById(R.id.txt_leftarrow);
		profpic = (ImageView) view.findViewById(R.id.profile);
		profilepicurl = prefAuthodata.getString("profilepic", "");

		// The tag holds the URL shown in profpic; GetDetailAsyncTask updates it when the profile
		// picture changes.
		profpic.setTag(profilepicurl);
		lfollower = (LinearLayout) view.findViewById(R.id.layfollower);

		ViewTreeObserver vto = lfollower.getViewTreeObserver();
		// Waits for the first layout pass, because getHeight returns 0 before it, and then removes
		// itself so the resize runs once. The picture and the extra button become squares 15 px
		// taller than the follower block; for example, a 120 px block gives 135 x 135.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				ViewTreeObserver obs = lfollower.getViewTreeObserver();
				// removeOnGlobalLayoutListener exists from API 16 on; older releases offer only
				// the deprecated spelling.
				if (Build.VERSION.SDK_INT >= 16) {
					obs.removeOnGlobalLayoutListener(this);
				} else {
					obs.removeGlobalOnLayoutListener(this);
				}
				int hght = lfollower.getHeight();
				int hght1 = hght + 15;
				try {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profpic.getLayoutParams();

					// Changes the height and width to the specified *pixels*
					params.height = hght1;
					params.width = hght1;
					profpic.setLayoutParams(params);
					profpic.requestLayout();

					RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) txt_myprofile_extra.getLayoutParams();

					// Changes the height and width to the specified *pixels*
					params1.height = hght1;
					params1.width = hght1;
					txt_myprofile_extra.setLayoutParams(params1);
					txt_myprofile_extra.requestLayout();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The picture is loaded only after its square size is set.
				imgloader.DisplayImage(profilepicurl, hostActivity, profpic);
			}
		});

		// Inflates the ticker slider into layticker1. The inflation itself is posted back to the
		// UI thread, because views may be touched only there, so the thread merely defers it.
		new Thread(new Runnable() {

			@Override
			public void run() {
				hostActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LinearLayout horizontalOuterLayout1 = (LinearLayout) view.findViewById(R.id.layticker1);
						hostActivity.getLayoutInflater().inflate(R.layout.defaultslider, horizontalOuterLayout1);
					}
				});

			}
		}).start();

		// In-App purchase setup

		String base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);
		// buyButtonClicked depends on this helper; it catches the IllegalStateException that
		// launchPurchaseFlow can throw.
		mHelper = new IabHelper(hostActivity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				// Setup failures are ignored
				if (!result.isSuccess()) {
				}
			}
		});

		// The order matters. getBasicData fills the lists that setData writes into the gained and
		// lost totals, and setId must find the views before setData wires them.
		getBasicData();
		setId();
		setData();
	}

	/**
	 * hostActivity is used throughout, so nothing here may run before attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;

	}

	/**
	 * Only inflates the layout and finds uname; the other views are bound in setId, called from
	 * onActivityCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.myprofile, container, false);

		uname = (TextView) view.findViewById(R.id.uname);

		return view;
	}

	/**
	 * A purchase started by buyButtonClicked returns here with RC_REQUEST. Results the helper does
	 * not claim go to the active Facebook session, for the login that getfacebookfriend opens.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mHelper == null)
			return;

		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by the billing helper
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(hostActivity, requestCode, resultCode, data);
		}
	}

	/**
	 * Recomputes fans and not-following-back from the current static lists, with no network call,
	 * then redraws those counts.
	 */
	public void onRestart() {
		getfolloandnotfollowmeback();
		updatefolloandnotfollowmebackUI();
	}

	/**
	 * Starts a full refresh. It clears the error and handshake flags left by any earlier run, then
	 * launches the detail, follow-list and likers tasks. The refresh button stays disabled until
	 * the follow-list task's onPostExecute enables it again. Any exception, such as a view not yet
	 * bound, is only printed.
	 */
	public void refreshdata() {
		try {
			error = false;
			txterror.setVisibility(View.INVISIBLE);
			refreshposition = true;
			refreshilike = true;
			checkgostfollower = false;
			gostfolloerror = false;
			asynfollowing = false;
			asynfollow = false;
			SharedPreferences sp = hostActivity.getSharedPreferences("InAppData", Context.MODE_PRIVATE);
			// The Facebook comparison runs only after a Facebook login has been recorded in
			// FBData.
			if (spffb.getBoolean("login", false)) {
				getfacebookfriend();
			}
			// On API 11 and later, executeOnExecutor with the thread pool lets the three tasks run
			// at the same time. The likers task's wait on checkgostfollower ends only when the
			// follow-list task has finished.
			if (android.os.Build.VERSION.SDK_INT >= 11) {
				new GetDetailAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				new GetFollowListsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				new GetLikersAndCommentersAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new GetDetailAsyncTask().execute("");
				new GetFollowListsAsyncTask().execute("");
				new GetLikersAndCommentersAsyncTask().execute("");
			}
			txt_btnRefresh.setClickable(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Applies the app fonts: light for counts and their labels, the tap font for totals and
	 * buttons, and ultra light for the follower and following numbers.
	 */
	private void setTypeFace() {
		FontsUtil.setLight(hostActivity, uname);
		FontsUtil.setLight(hostActivity, fans);
		FontsUtil.setLight(hostActivity, notFollow);
		FontsUtil.setLight(hostActivity, follolostdiff);
		FontsUtil.setLight(hostActivity, followgaindiff);
		FontsUtil.setLight(hostActivity, lblfans);
		FontsUtil.setLight(hostActivity, lblnotFollow);
		FontsUtil.setLight(hostActivity, lblfollogain);
		FontsUtil.setLight(hostActivity, lblfollolost);

		FontsUtil.setTapFont(hostActivity, follolosttotal);
		FontsUtil.setTapFont(hostActivity, follogaintotal);
		FontsUtil.setTapFont(hostActivity, lblfollolosttotal);
		FontsUtil.setTapFont(hostActivity, lblfollogaintotal);

		FontsUtil.setUltraLight(hostActivity, followers);
		FontsUtil.setUltraLight(hostActivity, following);
		FontsUtil.setLight(hostActivity, lblfollowers);
		FontsUtil.setLight(hostActivity, lblfollowing);

		FontsUtil.setLight(hostActivity, blockingme);
		FontsUtil.setLight(hostActivity, lbluserblockingme);
		FontsUtil.setTapFont(hostActivity, blockingmetotal);
		FontsUtil.setTapFont(hostActivity, lblTotal_userblockingme);
		FontsUtil.setTapFont(hostActivity, txt_myprofile_extra);
		FontsUtil.setTapFont(hostActivity, txt_setting);
		FontsUtil.setTapFont(hostActivity, txt_btnRefresh);
		FontsUtil.setTapFont(hostActivity, txt_leftarrow);

	}

	/**
	 * Runs only while MySecretAdmirers.secretadmire is 0, so a stored count is not recomputed. It
	 * counts users who liked or commented but are not in followList, capped at 25: 40 such users
	 * give 25, and 7 give 7. The result is saved as secreteadmire in UserData, where getTicker
	 * reads it back.
	 */
	private void getSecretAdmireCount(ArrayList<DataItem> mostcomandlikelist) {
		if (MySecretAdmirers.secretadmire == 0) {
			ArrayList<DataItem> datalist = new ArrayList<DataItem>();
			datalist.addAll(mostcomandlikelist);
			datalist.removeAll(followList);

			MySecretAdmirers.secretadmire = datalist.size() < 25 ? datalist.size() : 25;

			SharedPreferences pref = hostActivity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
			pref.edit().putInt("secreteadmire", MySecretAdmirers.secretadmire).commit();
		}
	}

	/**
	 * Loads the timed lost-follower groups from the TAG_LOSTFOLLOWER history row into
	 * lostlistwithtime. When no row exists, the field keeps its current contents.
	 */
	private void getLostFollower() {
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		da.openDatabase();
		Cursor c = da.gethistorylist(MyProfile.TAG_LOSTFOLLOWER);
		if (c != null) {
			if (c.getCount() > 0) {
				String jsnlost = c.getString(c.getColumnIndex("listvalue"));

				if (jsnlost != "") {
					Gson gson = new Gson();
					UserListItem ulist = gson.fromJson(jsnlost, UserListItem.class);
					lostlistwithtime = ulist.getListwithtime();
				}

			}
		}
		c.close();

		da.closeDatabase();
	}

	/**
	 * Does the same for gained followers, but first moves the cursor to its first row.
	 */
	private void getGainFollower() {
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		da.openDatabase();
		Cursor c = da.gethistorylistBeforeFirst(MyProfile.TAG_GAINFOLLWER);
		if (c != null && c.moveToFirst()) {
			if (c.getCount() > 0) {
				String jsngain = c.getString(c.getColumnIndex("listvalue"));

				if (jsngain != "") {
					Gson gson = new Gson();
					UserListItem ulist = gson.fromJson(jsngain, UserListItem.class);
					gainlistwithtime = ulist.getListwithtime();
				}
			}
		}
		c.close();

		da.closeDatabase();
	}

	/**
	 * Sets masterlist, the baseline for detecting lost and gained followers. When there is no
	 * stored row, the value is empty, or the stored list is empty, it falls back to the fresh
	 * followers, so the first run reports nothing lost or gained. Column 2 of the row holds the
	 * JSON. Errors are printed, and the database is closed in finally.
	 */
	private void getOldFollower() {
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		try {
			da.openDatabase();
			Cursor c = da.getapplist(TAG_FOLLOWER);
			if (c == null) {
				masterlist.clear();
				masterlist.addAll(fetchedFollowers);
			} else {

				if (c.getCount() > 0) {
					String jsn = c.getString(2);
					if (jsn == "") {
						masterlist.clear();
						masterlist.addAll(fetchedFollowers);
					}

					else {
						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsn, UserListItem.class);
						masterlist.clear();

						if (ulist.getList().size() != 0) {
							// Takes the deserialized list object itself instead of copying into
							// masterlist.
							masterlist = ulist.getList();
						} else {
							masterlist.addAll(fetchedFollowers);
						}

					}

				} else {
					masterlist.clear();
					masterlist.addAll(fetchedFollowers);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			da.closeDatabase();
		}
	}

	/**
	 * Mirrors getOldFollower for Facebook friends: it fills oldfbfriend from TAG_FACEBOOKFRIEND,
	 * or falls back to newfbfriend, which getfacebookfriend must set first.
	 */
	private void getOldFacebookFriend() {
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		try {
			da.openDatabase();
			Cursor c = da.getapplist(TAG_FACEBOOKFRIEND);
			if (c == null) {
				oldfbfriend.clear();
				oldfbfriend.addAll(newfbfriend);
			} else {

				if (c.getCount() > 0) {
					String jsnfb = c.getString(2);
					if (jsnfb == "") {
						oldfbfriend.clear();
						oldfbfriend.addAll(newfbfriend);
					}

					else {
						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsnfb, UserListItem.class);
						oldfbfriend.clear();

						if (ulist.getList().size() != 0) {
							oldfbfriend = ulist.getList();
						} else {
							oldfbfriend.addAll(newfbfriend);
						}

					}

				} else {
					oldfbfriend.clear();
					oldfbfriend.addAll(newfbfriend);
				}
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			da.closeDatabase();
		}
	}

	/**
	 * Opens a Facebook session, allowing the login UI, and its callback sends two requests: one
	 * stores the user's picture URL, the other fetches friends to compare with the stored list.
	 * Both complete asynchronously, so this method returns before either result arrives.
	 */
	private void getfacebookfriend() {
		Session.openActiveSession(hostActivity, true, new Session.StatusCallback() {

			// callback when session changes state
			@SuppressWarnings("deprecation")
			@Override
			public void call(final Session session, SessionState state, Exception exception) {
				if (session.isOpened()) {
					Bundle params = new Bundle();
					// Friend request parameters, attached later by setParameters: up to 5000
					// entries, each with id, name and picture.
					params.putString("limit", "5000");
					params.putString("fields", "id, name, picture");
					try {
						// The static progress bar of FacebookLost is absent when that screen is
						// not open; failures here and on the other static views below are ignored.
						FacebookLost.prgupdatelist.setProgress(35);
					} catch (Exception e) {
					}

					Bundle bundle = new Bundle();
					bundle.putString("fields", "picture");
					// Reads picture.data.url, stores it in FBData, and marks the login as done.
					Request request = new Request(session, "me", bundle, HttpMethod.GET, new Request.Callback() {
						@Override
						public void onCompleted(Response response) {
							GraphObject graphObject = response.getGraphObject();
							if (graphObject != null) {
								try {
									JSONObject jsonObject = graphObject.getInnerJSONObject();
									JSONObject jobj = jsonObject.getJSONObject("picture");
									JSONObject jobj1 = jobj.getJSONObject("data");
									String url = jobj1.getString("url");
									SharedPreferences.Editor spffbeditor = spffb.edit();
									spffbeditor.putString("fbProfile", url);
									spffbeditor.putBoolean("login", true);
									spffbeditor.commit();
								} catch (JSONException e) {
									e.printStackTrace();

								}
							}
						}
					});
					Request.executeBatchAsync(request);

					// Builds the current friend list, then computes lost = stored minus current
					// and gained = current minus stored. Previously lost friends who are back are
					// removed from the history groups. New losses go to the front as a group
					// stamped with the current time, and both the friend list and the history are
					// written back.
					Request friendrequest = Request.newMyFriendsRequest(session, new Request.GraphUserListCallback() {
						@Override
						public void onCompleted(List<GraphUser> users, Response response) {

							DatabaseAdapter da = DatabaseAdapter.getInstance();
							da.openDatabase();
							try {
								try {
									FacebookLost.layprgupdatelist.setVisibility(View.GONE);
								} catch (Exception e) {
								}

								try {
									GraphObject graphObject = response.getGraphObject();

									JSONObject jsonObject = graphObject.getInnerJSONObject();

									newfbfriend = new ArrayList<DataItem>();

									JSONArray array = jsonObject.getJSONArray("data");
									for (int i = 0; i < array.length(); i++) {
										JSONObject friend = array.getJSONObject(i);
										DataItem d = new DataItem();
										d.setId(friend.getString("id"));
										d.setFullname(friend.getString("name"));
										JSONObject ppic = friend.getJSONObject("picture");
										JSONObject jp = ppic.getJSONObject("data");
										d.setprofile_picture(jp.getString("url"));
										newfbfriend.add(d);
									}
									// Must come after the loop, because its fallback copies
									// newfbfriend.
									getOldFacebookFriend();
									ArrayList<UserListItem> fbfriendwithtime = new ArrayList<UserListItem>();
									ArrayList<UserListItem> tempfbfriendwithtime = new ArrayList<UserListItem>();
									ArrayList<DataItem> lostfb = new ArrayList<DataItem>();

									ArrayList<DataItem> lostfbfriend = new ArrayList<DataItem>(oldfbfriend);
									lostfbfriend.removeAll(newfbfriend);

									ArrayList<DataItem> gainfbfriend = new ArrayList<DataItem>(newfbfriend);
									gainfbfriend.removeAll(oldfbfriend);

									// Flattens every stored history group into lostfb, the
									// cumulative list of lost friends.
									Cursor c = da.gethistorylist(MyProfile.TAG_FACEBOOKLOST);
									if (c != null) {
										if (c.getCount() != 0) {
											String jsnfblost = c.getString(2);
											if (jsnfblost != "") {
												Gson gson = new Gson();
												UserListItem ulist = gson.fromJson(jsnfblost, UserListItem.class);
												fbfriendwithtime = ulist.getListwithtime();

												for (int i = 0; i < fbfriendwithtime.size(); i++) {

													lostfb.addAll(fbfriendwithtime.get(i).getList());
												}
											}
										}
									}
									c.close();
									// tempgain holds previously lost friends who appear again.
									// Example: history {X, Y}, Y is back, new loss {Z}; tempgain
									// is {Y}, lostfb becomes {X} and then {X, Z}, so totalLostFb
									// is 2.
									ArrayList<DataItem> tempgain = new ArrayList<DataItem>();
									tempgain.addAll(lostfb);

									tempgain.retainAll(gainfbfriend);

									lostfb.removeAll(tempgain);

									if (tempgain.size() != 0) {
										for (int i = 0; i < fbfriendwithtime.size(); i++) {

											fbfriendwithtime.get(i).getList().removeAll(tempgain);
											if (fbfriendwithtime.get(i).getList().size() == 0) {
												// i-- keeps the index on the element that moved into
												// the removed slot.
												fbfriendwithtime.remove(i--);
											}
										}
									}

									lostfb.addAll(lostfbfriend);

									SharedPreferences.Editor spe = hostActivity.getSharedPreferences("InAppData", Context.MODE_PRIVATE).edit();
									spe.putInt("totalLostFb", lostfb.size());
									spe.commit();

									// A group is added only for a non-empty loss, and it goes
									// first so the history stays newest first.
									if (lostfbfriend.size() != 0) {
										UserListItem fblostobj = new UserListItem();
										fblostobj.setTime(System.currentTimeMillis());
										fblostobj.setList(lostfbfriend);

										tempfbfriendwithtime.addAll(fbfriendwithtime);
										fbfriendwithtime.clear();
										fbfriendwithtime.add(fblostobj);
										fbfriendwithtime.addAll(tempfbfriendwithtime);

									}

									UserListItem fbd = new UserListItem();
									UserListItem fbdfriendtime = new UserListItem();

									fbdfriendtime.setListwithtime(fbfriendwithtime);

									fbd.setList(newfbfriend);
									String jsnfb = new Gson().toJson(fbd, UserListItem.class);

									String jsnfblostfriend = new Gson().toJson(fbdfriendtime, UserListItem.class);

									// An update count of 0 means no row exists, so the row is
									// inserted instead; the history row uses the same upsert.
									if (da.updateapplist(TAG_FACEBOOKFRIEND, jsnfb) == 0)
										da.insertList(TAG_FACEBOOKFRIEND, jsnfb);

									if (da.updatehistorylist(TAG_FACEBOOKLOST, jsnfblostfriend) == 0)
										da.insertHistoryList(TAG_FACEBOOKLOST, jsnfblostfriend);

									SharedPreferences.Editor spffbeditor = spffb.edit();
									spffbeditor.putBoolean("login", true);
									spffbeditor.commit();
								} catch (Exception e) {
									// Any parse or database failure marks the Facebook login as
									// not done, so refreshdata skips the comparison until a later
									// success.
									SharedPreferences.Editor spffbeditor = spffb.edit();
									spffbeditor.putBoolean("login", false);
									spffbeditor.commit();
									e.printStackTrace();
								}
							} finally {
								da.closeDatabase();
							}
						}
					});
					friendrequest.setParameters(params);
					friendrequest.executeAsync();

				} else {
					// user logged out
					try {
						FacebookLost.layprgupdatelist.setVisibility(View.GONE);
					} catch (Exception e) {
					}
				}
			}
		});
	}

	/**
	 * Fetches following, followers and media stats, computes the lost/gained diff in the
	 * background, then publishes all results and the ticker on the UI thread.
	 */
	public class GetFollowListsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			asynfollow = true;
			// Snapshots the cumulative lost and gained lists. getintersect edits the snapshots off
			// the UI thread, and onPostExecute copies them back only on success, so a failed run
			// leaves the originals unchanged.
			tempoldlostfollowerlist.clear();
			tempoldlostfollowerlist.addAll(oldlostfollowerlist);
			tempoldgainedfollwerlist.clear();
			tempoldgainedfollwerlist.addAll(oldgainedfollwerlist);
			txt_btnRefresh.setClickable(false);
			fans.setVisibility(View.INVISIBLE);
			notFollow.setVisibility(View.INVISIBLE);
			follolostdiff.setVisibility(View.INVISIBLE);
			followgaindiff.setVisibility(View.INVISIBLE);

			prgfollolost.setVisibility(View.VISIBLE);
			prgfan.setVisibility(View.VISIBLE);
			prgnotfollomeback.setVisibility(View.VISIBLE);
			prgfollowgain.setVisibility(View.VISIBLE);
			prgblockingme.setVisibility(View.VISIBLE);
			prgflag = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Fresh lists for each run; onProgressUpdate reads their sizes while they grow.
				fetchedFollowers = new ArrayList<DataItem>();
				fetchedFollowing = new ArrayList<DataItem>();
				fetchedFollowers.clear();
				fetchedFollowing.clear();
				time = System.currentTimeMillis();

				// Runs the fetches in order. Any failure sets error, and getintersect is then
				// skipped, so a partly read list never replaces the stored baseline.
				getFollowing("", this);
				getFollower("", this);
				getMediaStats(500);
				if (!error)
					getintersect();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return params[0];
		}

		/**
		 * Lets the fetch methods, which receive this task as an argument, reach the protected
		 * publishProgress.
		 */
		public void doProgress() {
			publishProgress();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			try {
				// The share of followers plus following fetched so far: 150 fetched of 200 + 100
				// gives 50. While follo or folloby is unset the parse throws, and a zero total
				// divides by zero; both cases leave the previous values.
				followListsProgress = ((fetchedFollowers.size() + fetchedFollowing.size()) * 100) / (Integer.parseInt(follo) + Integer.parseInt(folloby));
				followersProgress = (fetchedFollowers.size() * 100) / Integer.parseInt(folloby);
			} catch (Exception e) {

			}
			try {
				// The listener and the static progress bar may be absent; their failures are
				// ignored.
				mrfUiListener.updateFollowersListProgress();
			} catch (Exception e) {
			}

			try {
				UserBlockingMeList.prgupdatelist.setProgress(followListsProgress);
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prgflag = false;

			// Failure path: enables refresh again, shows the error text, and restores the counts
			// without changing any list.
			if (error) {

				hideprg();
				txt_btnRefresh.setClickable(true);
				txterror.setVisibility(View.VISIBLE);
				fans.setVisibility(View.VISIBLE);
				notFollow.setVisibility(View.VISIBLE);
				follolostdiff.setVisibility(View.VISIBLE);
				followgaindiff.setVisibility(View.VISIBLE);

				prgfollolost.setVisibility(View.INVISIBLE);
				prgfan.setVisibility(View.INVISIBLE);
				prgnotfollomeback.setVisibility(View.INVISIBLE);
				prgfollowgain.setVisibility(View.INVISIBLE);
				prgblockingme.setVisibility(View.INVISIBLE);

			} else {
				String userFirstPhoto = prefAuthodata.getString(USERFIRSTPHOTO, null);
				if (userFirstPhoto != null) {
					com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(userFirstPhoto, imgBackground, options);
				}

				// Success path: swaps in the fetched lists and the background diff results,
				// updates the counters, checks each newly lost follower's relationship, then
				// builds the ticker.
				photoperweek = tempphotoperweek;
				followList.clear();
				followingList.clear();
				followList.addAll(fetchedFollowers);
				followingList.addAll(fetchedFollowing);
				notfollowlist.clear();
				fanlist.clear();
				notfollowlist.addAll(tempnotfollowlist);
				fanlist.addAll(tempfanlist);
				templostfollowerlist.clear();
				tempgainedfollwerlist.clear();
				templostfollowerlist.addAll(lostfollowerlist);
				tempgainedfollwerlist.addAll(gainedfollwerlist);

				oldgainedfollwerlist.clear();
				oldlostfollowerlist.clear();

				oldlostfollowerlist.addAll(tempoldlostfollowerlist);
				oldgainedfollwerlist.addAll(tempoldgainedfollwerlist);
				Utils.updatefollowing(hostActivity.getApplicationContext());

				FontsUtil.setTextFollowing(hostActivity, "" + fanlist.size(), fans);
				FontsUtil.setTextFollowing(hostActivity, "" + notfollowlist.size(), notFollow);
				// The diff fields show this run's lost and gained counts; the totals show the
				// cumulative history.
				follolostdiff.setText("" + templostfollowerlist.size());
				followgaindiff.setText("" + tempgainedfollwerlist.size());
				follogaintotal.setText("" + oldgainedfollwerlist.size());
				follolosttotal.setText("" + oldlostfollowerlist.size());
				// Checks each newly lost follower in the background to find users who now block
				// the account; when that task finishes, it refreshes the blocking-me row.
				new GetInstagramUserRelationshipAsyncTask(templostfollowerlist).execute("");
				hideprg();
				try {
					mrfUiListener.refreshFollowerListUi();
				} catch (Exception e) {
				}

				// setTicker also sets checkgostfollower, which lets the waiting likers task
				// continue.
				setTicker();

				fans.setVisibility(View.VISIBLE);
				notFollow.setVisibility(View.VISIBLE);
				follolostdiff.setVisibility(View.VISIBLE);
				followgaindiff.setVisibility(View.VISIBLE);

				prgfollolost.setVisibility(View.INVISIBLE);
				prgfan.setVisibility(View.INVISIBLE);
				prgnotfollomeback.setVisibility(View.INVISIBLE);
				prgfollowgain.setVisibility(View.INVISIBLE);
				prgblockingme.setVisibility(View.INVISIBLE);
				error = false;
				// Start time for the Last updated text that MyGestureDetection shows.
				SlidingMenuActivity.mStartTime = System.currentTimeMillis();
				txt_btnRefresh.setClickable(true);
			}

		}
	}

	/**
	 * Formats the age of the last update using the largest non-zero unit among weeks, days, hours
	 * and minutes, falling back to seconds. Example: 90,061,000 ms is 0 weeks, 1 day, 1 hour, 1
	 * minute and 1 second, so one_day_ago is returned. A week in milliseconds, 604,800,000, fits
	 * in an int.
	 */
	private String getTime(long t) {
		long week = t / (1000 * 60 * 60 * 24 * 7);
		int day = (int) ((t % (1000 * 60 * 60 * 24 * 7)) / (1000 * 60 * 60 * 24));
		int hour = (int) (((t % (1000 * 60 * 60 * 24 * 7)) % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60));
		int minute = (int) ((((t % (1000 * 60 * 60 * 24 * 7)) % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60)) / (1000 * 60));
		int second = (int) (((((t % (1000 * 60 * 60 * 24 * 7)) % (1000 * 60 * 60 * 24)) % (1000 * 60 * 60))) % (1000 * 60)) / 1000;

		return week > 0 ? week == 1 ? getString(R.string.one_week_ago) : getString(R.string.weeks_ago, week) : day > 0 ? day == 1 ? getString(R.string.one_day_ago) : getString(R.string.days_ago, day) : hour > 0 ? hour == 1 ? getString(R.string.one_hour_ago) : getString(R.string.hours_ago, hour) : minute > 0 ? minute == 1 ? getString(R.string.one_minute_ago) : getString(R.string.minutes_ago, minute) : getString(R.string.seconds_ago, second);

	}

	/**
	 * Skips fetching and only reruns getintersect on the current fetched lists. Its results are
	 * applied only if no GetFollowListsAsyncTask has started since the last refreshdata: that task
	 * sets asynfollow, and refreshdata clears it.
	 */
	public class CompareFollowListsAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			asynfollowing = true;
			tempoldlostfollowerlist.clear();
			tempoldlostfollowerlist.addAll(oldlostfollowerlist);
			tempoldgainedfollwerlist.clear();
			tempoldgainedfollwerlist.addAll(oldgainedfollwerlist);
			txt_btnRefresh.setClickable(false);
			fans.setVisibility(View.INVISIBLE);
			notFollow.setVisibility(View.INVISIBLE);
			follolostdiff.setVisibility(View.INVISIBLE);
			followgaindiff.setVisibility(View.INVISIBLE);

			prgfollolost.setVisibility(View.VISIBLE);
			prgfan.setVisibility(View.VISIBLE);
			prgnotfollomeback.setVisibility(View.VISIBLE);
			prgfollowgain.setVisibility(View.VISIBLE);
			prgblockingme.setVisibility(View.VISIBLE);
			prgflag = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				asynfollowing = false;
				if (!error)
					getintersect();

			} catch (Exception e) {
				e.printStackTrace();
			}
			return params[0];
		}

		public void doProgress() {
			publishProgress();
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			try {
				followListsProgress = ((fetchedFollowers.size() + fetchedFollowing.size()) * 100) / (Integer.parseInt(follo) + Integer.parseInt(folloby));
				followersProgress = (fetchedFollowers.size() * 100) / Integer.parseInt(folloby);
			} catch (Exception e) {

			}
			try {
				mrfUiListener.updateFollowersListProgress();
			} catch (Exception e) {
			}

			try {
				UserBlockingMeList.prgupdatelist.setProgress(followListsProgress);
			} catch (Exception e) {
			}

		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Leaves the UI to the follow-list task when one has run.
			if (!asynfollow) {
				prgflag = false;

				if (error) {

					hideprg();
					txt_btnRefresh.setClickable(true);
					txterror.setVisibility(View.VISIBLE);
					fans.setVisibility(View.VISIBLE);
					notFollow.setVisibility(View.VISIBLE);
					follolostdiff.setVisibility(View.VISIBLE);
					followgaindiff.setVisibility(View.VISIBLE);

					prgfollolost.setVisibility(View.INVISIBLE);
					prgfan.setVisibility(View.INVISIBLE);
					prgnotfollomeback.setVisibility(View.INVISIBLE);
					prgfollowgain.setVisibility(View.INVISIBLE);
					prgblockingme.setVisibility(View.INVISIBLE);

				} else {
					String userFirstPhoto = prefAuthodata.getString(USERFIRSTPHOTO, null);
					if (userFirstPhoto != null) {
						com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(userFirstPhoto, imgBackground, options);
					}

					photoperweek = tempphotoperweek;
					followList.clear();
					followingList.clear();
					followList.addAll(fetchedFollowers);
					followingList.addAll(fetchedFollowing);
					notfollowlist.clear();
					fanlist.clear();
					notfollowlist.addAll(tempnotfollowlist);
					fanlist.addAll(tempfanlist);
					templostfollowerlist.clear();
					tempgainedfollwerlist.clear();
					templostfollowerlist.addAll(lostfollowerlist);
					tempgainedfollwerlist.addAll(gainedfollwerlist);

					oldgainedfollwerlist.clear();
					oldlostfollowerlist.clear();

					oldlostfollowerlist.addAll(tempoldlostfollowerlist);
					oldgainedfollwerlist.addAll(tempoldgainedfollwerlist);
					Utils.updatefollowing(hostActivity.getApplicationContext());

					FontsUtil.setTextFollowing(hostActivity, "" + fanlist.size(), fans);
					FontsUtil.setTextFollowing(hostActivity, "" + notfollowlist.size(), notFollow);
					follolostdiff.setText("" + templostfollowerlist.size());
					followgaindiff.setText("" + tempgainedfollwerlist.size());
					follogaintotal.setText("" + oldgainedfollwerlist.size());
					follolosttotal.setText("" + oldlostfollowerlist.size());
					new GetInstagramUserRelationshipAsyncTask(templostfollowerlist).execute("");
					hideprg();
					try {
						mrfUiListener.refreshFollowerListUi();
					} catch (Exception e) {
					}

					setTicker();

					fans.setVisibility(View.VISIBLE);
					notFollow.setVisibility(View.VISIBLE);
					follolostdiff.setVisibility(View.VISIBLE);
					followgaindiff.setVisibility(View.VISIBLE);

					prgfollolost.setVisibility(View.INVISIBLE);
					prgfan.setVisibility(View.INVISIBLE);
					prgnotfollomeback.setVisibility(View.INVISIBLE);
					prgfollowgain.setVisibility(View.INVISIBLE);
					prgblockingme.setVisibility(View.INVISIBLE);
					error = false;
					SlidingMenuActivity.mStartTime = System.currentTimeMillis();
					txt_btnRefresh.setClickable(true);
				}
			}

		}
	}

	/**
	 * Fetches the user's profile and counts. It runs alongside the follow-list task, whose
	 * progress and ticker use the counts it sets.
	 */
	public class GetDetailAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset here because the likers task adds to inc and photosRead across pages. This
			// onPreExecute runs when execute is called, which is before the likers task is
			// started.
			inc = 0;
			photosRead = 0;
			followListsProgress = 0;
			followersProgress = 0;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return params[0];
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The spinners give way to the numbers even on error; only the updates below need
			// success.
			prgfollower.setVisibility(View.GONE);
			prgfollowing.setVisibility(View.GONE);
			followers.setVisibility(View.VISIBLE);
			following.setVisibility(View.VISIBLE);
			if (!error) {

				Log.i(TAG, "After Login height: " + lfollower.getHeight());
				Log.i(TAG, "profileheight: " + profpic.getHeight() + "extra height: " + txt_myprofile_extra.getHeight());

				FontsUtil.setTextFollowing(hostActivity, folloby, followers);
				FontsUtil.setTextFollowing(hostActivity, follo, following);

				// Before the first completed login, the header layout can change after the counts
				// arrive. So 500 ms later the square picture and extra button are resized again
				// from the new follower block height, as in onActivityCreated.
				if (!pref.getBoolean("firstlogindone", false)) {
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							try {
								int hght = lfollower.getHeight();
								int hght1 = hght + 15;
								Log.i(TAG, "height: " + hght1 + "height: " + hght);
								Log.i(TAG, "profileheight: " + profpic.getHeight() + "extra height: " + txt_myprofile_extra.getHeight());

								LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) profpic.getLayoutParams();

								params.height = hght1;
								params.width = hght1;
								profpic.setLayoutParams(params);
								profpic.requestLayout();

								RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) txt_myprofile_extra.getLayoutParams();

								params1.height = hght1;
								params1.width = hght1;
								txt_myprofile_extra.setLayoutParams(params1);
								txt_myprofile_extra.requestLayout();
								Log.i(TAG, "height: " + hght1 + "height: " + hght);
								Log.i(TAG, "profileheight: " + profpic.getHeight() + "extra height: " + txt_myprofile_extra.getHeight());

								lextra.requestLayout();
								Log.i(TAG, "height: " + hght1 + "height: " + hght);
								Log.i(TAG, "profileheight: " + profpic.getHeight() + "extra height: " + txt_myprofile_extra.getHeight());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, 500);
				}

				// Saved so getTicker can show the following count before any fetch.
				pref.edit().putString("following", follo).commit();

				SharedPreferences.Editor edt = prefAuthodata.edit();
				// Only a changed picture or username is written and redrawn.
				if (newprofil != null && !profilepicurl.equals(newprofil)) {
					edt.putString("profilepic", newprofil);
					profpic.setTag(newprofil);
					imgloader.DisplayImage(newprofil, hostActivity, profpic);
				}

				if (newuser != null && !username.equals(newuser)) {
					edt.putString("username", newuser);
					uname.setText(newuser.toUpperCase());
				}
				edt.commit();

			}

		}
	}

	/**
	 * Reads the user info response: data.username, data.profile_picture, and the counts
	 * followed_by, follows and media. An empty full name falls back to the username. The profile
	 * is stored as JSON under USERDATA, which the profile picture click opens. Any failure sets
	 * error, which also sends the follow-list task down its error path.
	 */
	private void getDetail() {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result;

		try {

			result = igram.getUserInfo(prefAuthodata.getString("userid", null));
			JSONObject jobj = new JSONObject(result);
			JSONObject data = jobj.getJSONObject("data");

			newuser = data.getString("username");
			newprofil = data.getString("profile_picture");

			JSONObject counts = data.getJSONObject("counts");
			folloby = counts.getString("followed_by");
			follo = counts.getString("follows");
			photos = counts.getString("media");

			String id = data.getString("id");
			String fullname = data.getString("full_name");
			String bio = data.getString("bio");
			String website = data.getString("website");

			if (fullname.equals(""))
				fullname = newuser;

			DataItem di = new DataItem();
			di.setId(id);
			di.setusername(newuser);
			di.setprofile_picture(newprofil);
			di.setFullname(fullname);
			di.setbio(bio);
			di.setwebsite(website);

			prefAuthodata.edit().putString("userdata", new Gson().toJson(di)).commit();

		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
	}

	/**
	 * Pages through the accounts the user follows, 500 per request, following
	 * pagination.next_cursor until it is absent or null. Each page is appended to fetchedFollowing
	 * and reported as progress. A failure sets error and stops, and onPostExecute then discards
	 * the partial list.
	 */
	private void getFollowing(String csor, GetFollowListsAsyncTask proObj) {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result, cursor = null;

		try {
			do {
				result = igram.getUsersFollows(prefAuthodata.getString("userid", null), 500, cursor);
				JSONObject jobj = new JSONObject(result);
				JSONArray data = jobj.getJSONArray("data");
				JSONObject pagination = jobj.getJSONObject("pagination");
				// Cleared before each page, so a page without a next cursor ends the loop.
				cursor = null;
				if (!pagination.isNull("next_cursor"))
					cursor = pagination.getString("next_cursor");

				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);

					String id = obj.getString("id");
					String name = obj.getString("username");
					String prolink = obj.getString("profile_picture");
					String fullname = obj.getString("full_name");
					String bio = obj.getString("bio");
					String website = obj.getString("website");
					if (fullname.equals(""))
						fullname = name;
					DataItem di = new DataItem();
					di.setId(id);
					di.setusername(name);
					di.setprofile_picture(prolink);
					di.setFullname(fullname);
					di.setbio(bio);
					di.setwebsite(website);
					fetchedFollowing.add(di);
				}
				proObj.doProgress();
			} while (cursor != null);
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
	}

	/**
	 * Same paging for followers, filling fetchedFollowers.
	 */
	private void getFollower(String csor, GetFollowListsAsyncTask proObj) {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result, cursor = null;

		try {
			do {
				result = igram.getUsersFollowsBy(prefAuthodata.getString("userid", null), 500, cursor);
				JSONObject jobj = new JSONObject(result);
				JSONArray data = jobj.getJSONArray("data");
				JSONObject pagination = jobj.getJSONObject("pagination");
				cursor = null;
				if (!pagination.isNull("next_cursor"))
					cursor = pagination.getString("next_cursor");

				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);

					String id = obj.getString("id");
					String name = obj.getString("username");
					String prolink = obj.getString("profile_picture");
					String fullname = obj.getString("full_name");
					String bio = obj.getString("bio");
					String website = obj.getString("website");
					if (fullname.equals(""))
						fullname = name;

					DataItem di = new DataItem();
					di.setId(id);
					di.setusername(name);
					di.setprofile_picture(prolink);
					di.setFullname(fullname);
					di.setbio(bio);
					di.setwebsite(website);
					fetchedFollowers.add(di);

				}
				proObj.doProgress();
			} while (cursor != null);

		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}
	}

	/**
	 * Makes one request for up to count recent media. Photos per week = media count / weeks from
	 * the last entry's created_time (in seconds, hence * 1000) to now: 20 items over 10 weeks give
	 * 2.0. Likes per photo is the average like count. The first entry's standard-resolution URL is
	 * saved as USERFIRSTPHOTO for the background. With no media, the temp values keep their
	 * previous contents.
	 */
	private void getMediaStats(int count) {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result;
		try {
			result = igram.getUsersMediaRecent(prefAuthodata.getString("userid", null), count, null, null, null, null);
			JSONObject jobj = new JSONObject(result);

			JSONArray data = jobj.getJSONArray("data");
			if (data.length() > 0) {
				Calendar thatDay = Calendar.getInstance();
				thatDay.setTimeInMillis(data.getJSONObject(data.length() - 1).getLong("created_time") * 1000);
				Calendar today = Calendar.getInstance();

				long diff = today.getTimeInMillis() - thatDay.getTimeInMillis();

				float diffWeeks = diff / (float) (7 * 24 * 60 * 60 * 1000);
				tempphotoperweek = data.length() / diffWeeks;
			}
			int mtemplike = 0;
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				int like = obj.getJSONObject("likes").getInt("count");
				mtemplike += like;
			}
			if (data.length() > 0) {
				templikesperphoto = (float) mtemplike / Float.parseFloat(data.length() + "");
				firstphotolink = data.getJSONObject(0).getJSONObject("images").getJSONObject("standard_resolution").getString("url");
				prefAuthodata.edit().putString(USERFIRSTPHOTO, firstphotolink).commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
			error = true;
		}

	}

	/**
	 * Collects likers and commenters for ghost followers, likes and acclaim value.
	 */
	public class GetLikersAndCommentersAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the per-run totals, because the fetch methods only add to them.
			templike = 0;
			tempcommenterlist.clear();
			templikerlist.clear();
			tempmostcommentandlikelist.clear();
			prglikeflag = true;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Reads all media first, then waits for the follow-list task. checkgostfollower is
				// polled every 50 ms until setTicker sets it, and the loop ends early once either
				// error flag is set.
				getMediaforgostfollower("", 500, this);
				Boolean check = true;
				while (check) {
					if (!error && !gostfolloerror) {
						// Waits until the follower task has updated the ticker
						if (checkgostfollower) {

							// Sorting a arraylist and removing duplicate

							HashSet<DataItem> setliker = new HashSet<DataItem>(templikerlist);
							// The counts live on the kept objects; repeated references to one
							// object collapse into a single entry.
							HashSet<DataItem> setcommenter = new HashSet<DataItem>(tempcommenterlist);

							templikerlist.clear();
							tempcommenterlist.clear();

							templikerlist.addAll(setliker);
							tempcommenterlist.addAll(setcommenter);

							// Sorts by like count ascending, and the reverse makes it descending:
							// counts 2, 5, 3 end as 5, 3, 2.
							Collections.sort(templikerlist, new Comparator<DataItem>() {
								public int compare(DataItem obj1, DataItem obj2) {
									return (Integer.parseInt(obj1.getLikecount()) > Integer.parseInt(obj2.getLikecount())) ? 1 : (Integer.parseInt(obj1.getLikecount()) < Integer.parseInt(obj2.getLikecount())) ? -1 : 0;
								}
							});
							Collections.reverse(templikerlist);

							Collections.sort(tempcommenterlist, new Comparator<DataItem>() {
								public int compare(DataItem obj1, DataItem obj2) {
									return (Integer.parseInt(obj1.getCommentcount()) > Integer.parseInt(obj2.getCommentcount())) ? 1 : (Integer.parseInt(obj1.getCommentcount()) < Integer.parseInt(obj2.getCommentcount())) ? -1 : 0;
								}
							});
							Collections.reverse(tempcommenterlist);

							// Builds the merged ranking, starting from the likers. A commenter not
							// among them is added with total = comments. For a commenter who is
							// also a liker, the liker's entry gets total = likes + comments, so 3
							// likes and 2 comments give 5. The insert at index adds a repeat,
							// which the HashSet below removes.
							tempmostcommentandlikelist.clear();
							tempmostcommentandlikelist.addAll(templikerlist);

							for (int i = 0; i < tempcommenterlist.size(); i++) {
								DataItem d = tempcommenterlist.get(i);

								if (!tempmostcommentandlikelist.contains(d)) {
									d.setTotalcount(d.getCommentcount());
									tempmostcommentandlikelist.add(d);
								} else {

									int index = tempmostcommentandlikelist.indexOf(d);

									DataItem dt = tempmostcommentandlikelist.get(index);

									dt.setTotalcount("" + (Integer.parseInt(dt.getLikecount()) + Integer.parseInt(d.getCommentcount())));

									tempmostcommentandlikelist.add(index, dt);

								}
							}

							HashSet<DataItem> setmostcommentandlike = new HashSet<DataItem>(tempmostcommentandlikelist);

							tempmostcommentandlikelist.clear();

							tempmostcommentandlikelist.addAll(setmostcommentandlike);

							// Orders the merged list by total count, descending after the reverse.
							Collections.sort(tempmostcommentandlikelist, new Comparator<DataItem>() {
								public int compare(DataItem obj1, DataItem obj2) {
									return (Integer.parseInt(obj1.getTotalcount()) > Integer.parseInt(obj2.getTotalcount())) ? 1 : (Integer.parseInt(obj1.getTotalcount()) < Integer.parseInt(obj2.getTotalcount())) ? -1 : 0;
								}
							});
							Collections.reverse(tempmostcommentandlikelist);

							check = false;

						} else {
							Thread.sleep(50);
						}
					} else {
						check = false;
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				gostfolloerror = true;
			}
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);

			// photosRead is the cumulative media count passed in by doProgress.
			photosRead = values[0];
			setprogress();
		}

		public void doProgress(int inc) {
			publishProgress(inc);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			prglikeflag = false;
			hidelikeprg();

			// Only a run with no follower error and no media error updates the stored lists and
			// ticker values.
			if (!error && !gostfolloerror) {
				getSecretAdmireCount(tempmostcommentandlikelist);

				// Persists the commenters, likers and merged ranking under their tags.
				new Utils().savedata(hostActivity.getApplicationContext(), TAG_COMMENTER, tempcommenterlist);
				new Utils().savedata(hostActivity.getApplicationContext(), TAG_LIKER, templikerlist);
				new Utils().savedata(hostActivity.getApplicationContext(), TAG_MOSTLIKERANDCOMMENTER, tempmostcommentandlikelist);

				try {
					mrfUiListener.refreshMediaListUi();
				} catch (Exception e) {
				}

				// Ghost followers are followers who neither liked nor commented on any fetched
				// media. followList was published by the follow-list task before its setTicker
				// call released this task.
				ghostfollowerlist.clear();
				ghostfollowerlist.addAll(followList);
				ghostfollowerlist.removeAll(tempcommenterlist);
				ghostfollowerlist.removeAll(templikerlist);

				gostfollower = ghostfollowerlist.size();
				likestotal = templike;

				likesperphoto = templikesperphoto;
				// Acclaim = likes per photo / followers / 0.13, capped at 99.9: 13 likes per photo
				// and 1000 followers give 0.013 / 0.13 = 0.1. With 0 followers it stays 0.
				float acclaimValue = 0f;
				if (Float.parseFloat(folloby) != 0)
					acclaimValue = (float) Math.min(99.9, (likesperphoto / Float.parseFloat(folloby)) / 0.13);

				// Reloads the stored diffs and totals for indexes 2, 4, 6 and 7 only; the other
				// indexes keep what setTicker just wrote.
				getOldDiffforghostfollower();
				getOldtotalforghostfollower();

				// With no stored acclaim, the current value becomes the baseline, so the first
				// diff is 0.
				if ("".equals(oldtopViewString[6]))
					oldtopViewString[6] = String.valueOf(acclaimValue);

				// Each diff is the current value minus the stored total, written only when
				// non-zero, so a zero change keeps the last shown change. For example, 500 likes
				// against a stored 450 sets "50".
				int difflike = likestotal - Integer.parseInt(oldtopViewString[2]);
				if (difflike != 0) {
					oldrightViewString[2] = difflike + "";
				}

				float difflikeperphoto = likesperphoto - Float.parseFloat(oldtopViewString[4]);
				if (difflikeperphoto != 0) {
					oldrightViewString[4] = String.format(Locale.US, "%.2f", round(difflikeperphoto, 2));
				}

				float diffacclaim = (acclaimValue - Float.parseFloat(oldtopViewString[6]));
				if (diffacclaim != 0)
					oldrightViewString[6] = String.format(Locale.US, "%.2f", round(diffacclaim, 2));

				int diffgostfollower = gostfollower - Integer.parseInt(oldtopViewString[7]);
				if (diffgostfollower != 0) {
					oldrightViewString[7] = diffgostfollower + "";
				}

				rightViewString = oldrightViewString;

				// The current values become the new stored totals: raw for the next diff, and
				// rounded to one decimal for display.
				oldtopViewString[7] = "" + gostfollower;
				oldtopViewString[2] = "" + likestotal;
				oldtopViewString[4] = "" + likesperphoto;
				oldtopViewString[6] = "" + acclaimValue;

				topViewString[7] = "" + gostfollower;
				topViewString[2] = "" + likestotal;
				topViewString[4] = String.format(Locale.US, "%.1f", round(likesperphoto, 1));
				topViewString[6] = String.format(Locale.US, "%.1f", round(acclaimValue, 1));

				Utils.saveValue(hostActivity.getApplicationContext(), TAG_DIFFERENCEJSON, oldrightViewString);
				Utils.saveValue(hostActivity.getApplicationContext(), TAG_TOTALJSON, oldtopViewString);

				SharedPreferences spf = hostActivity.getSharedPreferences("UserData", Context.MODE_PRIVATE);

				SharedPreferences.Editor e = spf.edit();
				e.putBoolean("firstGetGhostfollower", true);

				e.commit();

				realDataFlagGhostFollowers = true;

			}
		}
	}

	/**
	 * Pages through recent media, 500 per request, following pagination.next_max_id. When an item
	 * embeds fewer comments or likes than its count, getcomment or getlikers fetches the full
	 * list; otherwise the embedded ones are counted here. saveDcl saves every user seen. After the
	 * last page, if there is no error, the like and comment history is compared and saved, and the
	 * refreshList fragment is refreshed on the UI thread.
	 */
	private void getMediaforgostfollower(String maxid, int count, GetLikersAndCommentersAsyncTask proObj) {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result, max = null;
		try {
			do {
				result = igram.getUsersMediaRecent(prefAuthodata.getString("userid", null), 500, null, null, null, max);
				JSONObject jobj = new JSONObject(result);
				JSONArray data = jobj.getJSONArray("data");
				JSONObject pagination = jobj.getJSONObject("pagination");
				max = null;
				if (!pagination.isNull("next_max_id"))
					max = pagination.getString("next_max_id");
				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);

					JSONObject commentsobject = obj.getJSONObject("comments");
					int comment = commentsobject.getInt("count");

					JSONArray commdata = commentsobject.getJSONArray("data");

					if (comment > commdata.length()) {
						getcomment(obj.getString("id"), obj);
					} else {
						for (int j = 0; j < commdata.length(); j++) {

							JSONObject dcomfrom = commdata.getJSONObject(j).getJSONObject("from");
							saveDcl(obj, dcomfrom, commdata.getJSONObject(j));
							DataItem d = new DataItem();
							d.setId(dcomfrom.getString("id"));
							d.setusername(dcomfrom.getString("username"));
							d.setprofile_picture(dcomfrom.getString("profile_picture"));

							d.setFullname(dcomfrom.getString("full_name"));
							if (dcomfrom.getString("full_name").equals(""))
								d.setFullname(dcomfrom.getString("username"));

							// A first sighting starts the count at 1. A repeat increments the
							// shared object and inserts it again at its index, leaving repeats for
							// the HashSet pass in doInBackground.
							if (!tempcommenterlist.contains(d)) {
								d.setCommentcount("1");
								d.setTotalcount(d.getCommentcount());
								tempcommenterlist.add(d);
							} else {

								int index = tempcommenterlist.indexOf(d);
								DataItem dt = tempcommenterlist.get(index);
								dt.setCommentcount("" + (Integer.parseInt(dt.getCommentcount()) + 1));
								dt.setTotalcount(dt.getCommentcount());

								tempcommenterlist.add(index, dt);

							}
						}
					}

					JSONObject likesobject = obj.getJSONObject("likes");

					int like = likesobject.getInt("count");
					// Adds the reported like count, not the number of likers read.
					templike += like;
					JSONArray likedata = likesobject.getJSONArray("data");

					if (like > likedata.length()) {
						getlikers(obj.getString("id"), obj);
					} else {

						for (int j = 0; j < likedata.length(); j++) {
							JSONObject dlike = likedata.getJSONObject(j);
							saveDcl(obj, dlike, null);
							DataItem d = new DataItem();
							d.setId(dlike.getString("id"));
							d.setusername(dlike.getString("username"));
							d.setprofile_picture(dlike.getString("profile_picture"));

							d.setFullname(dlike.getString("full_name"));
							if (dlike.getString("full_name").equals(""))
								d.setFullname(dlike.getString("username"));

							if (!templikerlist.contains(d)) {
								d.setLikecount("1");
								d.setTotalcount(d.getLikecount());
								templikerlist.add(d);
							} else {

								int index = templikerlist.indexOf(d);

								DataItem dt = templikerlist.get(index);
								dt.setLikecount("" + (Integer.parseInt(dt.getLikecount()) + 1));
								dt.setTotalcount(dt.getLikecount());

								templikerlist.add(index, dt);

							}
						}
					}
				}
				// inc is cumulative across pages and reported as progress; setprogress divides it
				// by the media count.
				inc += data.length();

				proObj.doProgress(inc);
			} while (max != null);
			if (!gostfolloerror) {
				FollowersDAO.compareAndSaveLikeHistory();
				FollowersDAO.compareAndSaveCommentHistory();
				if (refreshList != null)
					hostActivity.runOnUiThread(new Runnable() {
						public void run() {
							// The RefreshList is cast to a Fragment, and the refresh is skipped
							// when that fragment is not attached.
							if (((Fragment) refreshList).isAdded())
								refreshList.doRefresh();
						}
					});
			}
		} catch (Exception e) {
			e.printStackTrace();
			gostfolloerror = true;
		}
	}

	/**
	 * Stores one user and one like or comment for a media item through FollowersDAO. A null
	 * comment means a like, saved with the media creation time; otherwise the comment is saved
	 * with its id, text and time. created_time is in seconds, so * 1000 gives milliseconds.
	 */
	private void saveDcl(JSONObject media, JSONObject user, JSONObject comment) throws JSONException {
		String photoUrl = media.getJSONObject("images").getJSONObject("thumbnail").getString("url");
		FollowersDAO.saveUser(user.getString("username"), user.getString("profile_picture"), user.getString("id"), user.getString("full_name"));
		if (comment == null)
			FollowersDAO.saveLikes(user.getString("id"), media.getString("id"), photoUrl, media.getLong("created_time") * 1000 + "");
		else
			FollowersDAO.saveComments(user.getString("id"), media.getString("id"), photoUrl, comment.getString("id"), comment.getString("text"), comment.getLong("created_time") * 1000 + "", comment.getString("created_time"));
	}

	/**
	 * Fetches up to 500 likers of one media item and counts each one as getMediaforgostfollower
	 * does. A JSON error stops only this item; other failures set gostfolloerror.
	 */
	private void getlikers(String mid, JSONObject media) {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result;

		try {
			result = igram.getMediaLike(mid, 500);

			try {
				JSONObject jobj = new JSONObject(result);
				JSONArray data = jobj.getJSONArray("data");

				for (int i = 0; i < data.length(); i++) {

					JSONObject obj = data.getJSONObject(i);
					saveDcl(media, obj, null);

					String id = obj.getString("id");
					String name = obj.getString("username");
					String prolink = obj.getString("profile_picture");
					String fullname = obj.getString("full_name");
					if (fullname.equals(""))
						fullname = name;
					String bio = obj.getString("bio");
					String website = obj.getString("website");

					DataItem di = new DataItem();
					di.setId(id);
					di.setusername(name);
					di.setprofile_picture(prolink);
					di.setFullname(fullname);
					di.setbio(bio);
					di.setwebsite(website);

					if (!templikerlist.contains(di)) {
						di.setLikecount("1");
						di.setTotalcount(di.getLikecount());
						templikerlist.add(di);
					} else {

						int index = templikerlist.indexOf(di);

						DataItem dt = templikerlist.get(index);
						dt.setLikecount("" + (Integer.parseInt(dt.getLikecount()) + 1));
						dt.setTotalcount(dt.getLikecount());
						templikerlist.add(index, dt);

					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
			gostfolloerror = true;
		}
	}

	/**
	 * Fetches up to 500 comments of one media item; each author gets one count per comment. Any
	 * failure sets gostfolloerror.
	 */
	private void getcomment(String mid, JSONObject media) {
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		String result;
		try {
			result = igram.getMediaComment(mid, 500);

			JSONObject jobj = new JSONObject(result);
			JSONArray data = jobj.getJSONArray("data");

			for (int i = 0; i < data.length(); i++) {

				JSONObject obj = data.getJSONObject(i);
				JSONObject objfrom = obj.getJSONObject("from");
				saveDcl(media, objfrom, obj);
				String id = objfrom.getString("id");
				String name = objfrom.getString("username");
				String prolink = objfrom.getString("profile_picture");
				String fullname = objfrom.getString("full_name");
				if (fullname.equals(""))
					fullname = name;

				DataItem di = new DataItem();
				di.setId(id);
				di.setusername(name);
				di.setprofile_picture(prolink);
				di.setFullname(fullname);

				if (!tempcommenterlist.contains(di)) {
					di.setCommentcount("1");
					di.setTotalcount(di.getCommentcount());
					tempcommenterlist.add(di);
				} else {
					// if data item is found replace with previous and increase
					// one

					int index = tempcommenterlist.indexOf(di);
					DataItem dt = tempcommenterlist.get(index);
					dt.setCommentcount("" + (Integer.parseInt(dt.getCommentcount()) + 1));
					dt.setTotalcount(dt.getCommentcount());

					tempcommenterlist.add(index, dt);

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			gostfolloerror = true;
		}
	}

	/**
	 * Runs getRaltionshipStatus for each user in the given list, one after another, then refreshes
	 * the blocking-me row on the UI thread.
	 */
	public class GetInstagramUserRelationshipAsyncTask extends AsyncTask<String, Void, String> {

		ArrayList<DataItem> list;

		public GetInstagramUserRelationshipAsyncTask(ArrayList<DataItem> list) {
			super();
			this.list = list;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				for (int i = 0; i < list.size(); i++) {
					getRaltionshipStatus(list.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			updateUi();
		}
	}

	/**
	 * Asks the relationship endpoint about one user. A response with meta.code 400 and error_type
	 * APINotAllowedError puts the user on the blocking list; any response without code 400 removes
	 * the user from it. Other 400 errors change nothing. Each error type is only printed, and the
	 * caller's loop goes on to the next user.
	 */
	private void getRaltionshipStatus(DataItem d) {
		ArrayList<DataItem> blockList = new ArrayList<DataItem>();
		ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
		Instagram igram = new Instagram(clientId, clientSecret, maccessToken, redirectUri);
		try {
			String result = igram.getUsersRelationship(d.getId());
			JSONObject jobj = new JSONObject(result);
			JSONObject meta = jobj.getJSONObject("meta");
			if (meta.getString("code").equals("400")) {

				if (meta.getString("error_type").equals("APINotAllowedError")) {
					blockList.add(d);
				} else if (meta.getString("error_type").equals("APINotFoundError")) {
				}
			} else {
				removeBlockList.add(d);
				JSONObject data = jobj.getJSONObject("data");
				if (data.getBoolean("target_user_is_private")) {
					if (data.getString("outgoing_status").equals("follows")) {
					}
				}
			}
			Utils.updateBlockingUser(hostActivity.getApplicationContext(), blockList);
			Utils.removeBlockingUser(hostActivity.getApplicationContext(), removeBlockList);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (InvalidRequestException e) {
			e.printStackTrace();
		} catch (InvalidClientException e) {
			e.printStackTrace();
		} catch (InvalidGrantException e) {
			e.printStackTrace();
		} catch (UnauthorizedClientException e) {
			e.printStackTrace();
		} catch (UnsupportedGrantTypeException e) {
			e.printStackTrace();
		} catch (InvalidScopeException e) {
			e.printStackTrace();
		} catch (InvalidTokenTypeException e) {
			e.printStackTrace();
		} catch (IGramException e) {
			e.printStackTrace();
		} catch (OAuthException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows the stored first photo as the background; does nothing until one has been saved.
	 */
	private void setBackGroundPic() {
		String userFirstPhoto = prefAuthodata.getString(USERFIRSTPHOTO, null);
		if (userFirstPhoto != null) {
			com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(userFirstPhoto, imgBackground, options);
		}
	}

	/**
	 * Mutual = following ∩ followers. fanlist holds followers who are not followed back;
	 * notfollowlist holds followed users who do not follow back. Example: followers {A, B, C} and
	 * following {B, C, D} give mutual {B, C}, fans {A}, not following back {D}. Matching uses
	 * DataItem's equals.
	 */
	private void getfolloandnotfollowmeback() {
		try {

			intersectList.clear();

			intersectList.addAll(followingList);
			intersectList.retainAll(followList);

			fanlist.clear();
			fanlist.addAll(followList);
			fanlist.removeAll(intersectList);

			notfollowlist.clear();
			notfollowlist.addAll(followingList);
			notfollowlist.removeAll(intersectList);

		} catch (Exception e) {

		}
	}

	/**
	 * Redraws the following count, the fan and not-following-back numbers, and the blocking row;
	 * failures, such as unbound views, are ignored.
	 */
	private void updatefolloandnotfollowmebackUI() {
		try {
			FontsUtil.setTextFollowing(hostActivity, follo, following);
			pref.edit().putString("following", follo).commit();
			FontsUtil.setTextFollowing(hostActivity, "" + fanlist.size(), fans);
			FontsUtil.setTextFollowing(hostActivity, "" + notfollowlist.size(), notFollow);
			updateUi();
		} catch (Exception e) {
		}
	}

	/**
	 * The background diff of one refresh. It loads the baseline (masterlist) and history, computes
	 * fans and not-following-back from the fetched lists, then lost = baseline minus fetched
	 * followers and gained = fetched minus baseline. Baseline {A, B, C} and fetched {B, C, D} give
	 * lost {A} and gained {D}. It then corrects the cumulative lists for users who switched sides,
	 * prepends the new groups, and writes back the followers and both histories.
	 */
	private void getintersect() {
		getOldFollower();
		tempnotfollowlist.clear();
		tempfanlist.clear();
		intersectList.clear();
		temp.clear();
		lostgainintersectlist.clear();
		lostfollowerlist.clear();
		gainedfollwerlist.clear();

		intersectList.clear();
		intersectList.addAll(fetchedFollowing);
		intersectList.retainAll(fetchedFollowers);

		tempfanlist.clear();
		tempfanlist.addAll(fetchedFollowers);
		tempfanlist.removeAll(intersectList);

		tempnotfollowlist.clear();
		tempnotfollowlist.addAll(fetchedFollowing);
		tempnotfollowlist.removeAll(intersectList);

		// Loads lostlistwithtime and gainlistwithtime, so the edits below apply to the stored
		// history and not to an older copy in memory.
		getLostFollower();
		getGainFollower();

		lostgainintersectlist.addAll(masterlist);
		lostgainintersectlist.retainAll(fetchedFollowers);

		lostfollowerlist.clear();
		lostfollowerlist.addAll(masterlist);
		lostfollowerlist.removeAll(lostgainintersectlist);

		gainedfollwerlist.clear();
		gainedfollwerlist.addAll(fetchedFollowers);
		gainedfollwerlist.removeAll(lostgainintersectlist);

		// A previously lost follower who follows again is dropped from the cumulative lost list
		// and from every timed group, and emptied groups are removed; the new losses are then
		// placed in front.
		temp.clear();
		temp.addAll(tempoldlostfollowerlist);
		temp.retainAll(gainedfollwerlist);
		tempoldlostfollowerlist.removeAll(temp);
		if (temp.size() != 0) {
			for (int i = 0; i < lostlistwithtime.size(); i++) {

				lostlistwithtime.get(i).getList().removeAll(temp);
				if (lostlistwithtime.get(i).getList().size() == 0) {
					lostlistwithtime.remove(i--);
				}
			}

		}
		temp.clear();
		temp.addAll(tempoldlostfollowerlist);

		tempoldlostfollowerlist.clear();
		tempoldlostfollowerlist.addAll(lostfollowerlist);
		tempoldlostfollowerlist.addAll(temp);

		// In the same way, a previously gained follower who is now lost leaves the cumulative
		// gained list and the gain history.
		temp.clear();
		temp.addAll(tempoldgainedfollwerlist);
		temp.retainAll(lostfollowerlist);
		tempoldgainedfollwerlist.removeAll(temp);
		if (temp.size() != 0) {
			for (int j = 0; j < gainlistwithtime.size(); j++) {

				gainlistwithtime.get(j).getList().removeAll(temp);
				if (gainlistwithtime.get(j).getList().size() == 0) {
					gainlistwithtime.remove(j--);
				}
			}

		}
		temp.clear();
		temp.addAll(tempoldgainedfollwerlist);

		tempoldgainedfollwerlist.clear();
		tempoldgainedfollwerlist.addAll(gainedfollwerlist);
		tempoldgainedfollwerlist.addAll(temp);

		UserListItem followerlist = new UserListItem();

		UserListItem lostlisttime = new UserListItem();
		UserListItem gainlisttime = new UserListItem();

		// The fetched followers become the next run's baseline.
		followerlist.setList(fetchedFollowers);

		ArrayList<UserListItem> tempuser = new ArrayList<UserListItem>();

		// A group is added only for a non-empty change, stamped with the time this fetch began.
		if (lostfollowerlist.size() != 0) {
			UserListItem lostlist = new UserListItem();
			lostlist.setTime(time);

			tempuser.addAll(lostlistwithtime);
			lostlist.setList(lostfollowerlist);
			lostlistwithtime.clear();
			lostlistwithtime.add(lostlist);
			lostlistwithtime.addAll(tempuser);
		}

		lostlisttime.setListwithtime(lostlistwithtime);

		if (gainedfollwerlist.size() != 0) {
			UserListItem gainlist = new UserListItem();
			gainlist.setTime(time);

			gainlist.setList(gainedfollwerlist);

			tempuser.clear();
			tempuser.addAll(gainlistwithtime);
			gainlistwithtime.clear();
			gainlistwithtime.add(gainlist);

			gainlistwithtime.addAll(tempuser);
		}
		gainlisttime.setListwithtime(gainlistwithtime);

		String jstringfollower = new Gson().toJson(followerlist);
		String jstringfollowerlost = new Gson().toJson(lostlisttime);
		String jstringfollowergain = new Gson().toJson(gainlisttime);

		DatabaseAdapter da = DatabaseAdapter.getInstance();

		da.openDatabase();
		// Upsert: an update count of 0 triggers an insert.
		if (da.updateapplist(MyProfile.TAG_FOLLOWER, jstringfollower) == 0)
			da.insertList(MyProfile.TAG_FOLLOWER, jstringfollower);
		if (da.updatehistorylist(MyProfile.TAG_GAINFOLLWER, jstringfollowergain) == 0)
			da.insertHistoryList(MyProfile.TAG_GAINFOLLWER, jstringfollowergain);
		if (da.updatehistorylist(MyProfile.TAG_LOSTFOLLOWER, jstringfollowerlost) == 0)
			da.insertHistoryList(MyProfile.TAG_LOSTFOLLOWER, jstringfollowerlost);

		da.closeDatabase();

	}

	/**
	 * Performs getBasicData, setId and setData as a single task: views are bound before, stored
	 * lists are loaded off the UI thread, and listeners and the first-login logic come after. Its
	 * steps mirror those methods.
	 */
	public class Loader extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			lfollowing = (LinearLayout) view.findViewById(R.id.layfollowing);
			lnotfollowingback = (LinearLayout) view.findViewById(R.id.layrequestby);
			lnotfollow = (LinearLayout) view.findViewById(R.id.laynotfollome);
			lfollogained = (LinearLayout) view.findViewById(R.id.layfollogained);
			lfollolost = (LinearLayout) view.findViewById(R.id.layfollolost);
			lextra = (RelativeLayout) view.findViewById(R.id.layextra);
			prgnotfollomeback = (ProgressBar) view.findViewById(R.id.prgnotfollomeback);
			prgfan = (ProgressBar) view.findViewById(R.id.prgfan);
			prgfollolost = (ProgressBar) view.findViewById(R.id.prgfollolost);
			prgfollowgain = (ProgressBar) view.findViewById(R.id.prgfollowgain);
			prgfollowing = (ProgressBar) view.findViewById(R.id.prgfollowing);
			prgfollower = (ProgressBar) view.findViewById(R.id.prgfollower);

			lbluserblockingme = (TextView) view.findViewById(R.id.lbluserblockingme);
			blockingme = (TextView) view.findViewById(R.id.blockingme);
			lblockingme = (LinearLayout) view.findViewById(R.id.layblockingme);
			prgblockingme = (ProgressBar) view.findViewById(R.id.prgblockingme);
			blockingmetotal = (TextView) view.findViewById(R.id.blockingmetotal);
			lblTotal_userblockingme = (TextView) view.findViewById(R.id.lblTotal_userblockingme);

			followers = (TextView) view.findViewById(R.id.follower);
			following = (TextView) view.findViewById(R.id.following);
			fans = (TextView) view.findViewById(R.id.fans);
			notFollow = (TextView) view.findViewById(R.id.notfollome);
			follogaintotal = (TextView) view.findViewById(R.id.follogainedtotal);
			followgaindiff = (TextView) view.findViewById(R.id.follogaineddiff);
			follolosttotal = (TextView) view.findViewById(R.id.follolosttotal);
			follolostdiff = (TextView) view.findViewById(R.id.follolostdiff);

			lblfollowers = (TextView) view.findViewById(R.id.lblfollowers);
			lblfollowing = (TextView) view.findViewById(R.id.lblfollowing);
			lblfans = (TextView) view.findViewById(R.id.lblfollowingim_not_back);
			lblnotFollow = (TextView) view.findViewById(R.id.lblnotfollowingback);
			lblfollolosttotal = (TextView) view.findViewById(R.id.lblTotal_FollowingGain);
			lblfollogaintotal = (TextView) view.findViewById(R.id.lblTotal_FollowingLost);
			lblfollogain = (TextView) view.findViewById(R.id.lblfollowergain);
			lblfollolost = (TextView) view.findViewById(R.id.lblfollowerlost);

			lblfollowers.setText(getString(R.string.followers).toUpperCase());
			lblfollowing.setText(getString(R.string.following).toUpperCase());

			txt_setting = (TextView) view.findViewById(R.id.txt_setting);
			txt_btnRefresh = (TextView) view.findViewById(R.id.txt_btnRefresh);
			txt_updatetime = (TextView) view.findViewById(R.id.txt_myprofile_updatetime);

			setTypeFace();

		}

		@Override
		protected String doInBackground(String... params) {

			followList = Utils.getList(hostActivity.getApplicationContext(), MyProfile.TAG_FOLLOWER);
			followingList = Utils.getList(hostActivity.getApplicationContext(), MyProfile.TAG_FOLLOWING);
			new Utils().getUnfollow(hostActivity.getApplicationContext());

			oldblockingmelist.clear();
			oldblockingmelist.addAll(Utils.getBLockingList(hostActivity.getApplicationContext()));
			blockingmelist.clear();
			blockingmelist.addAll(Utils.getBLockingList(hostActivity.getApplicationContext()));

			oldgainedfollwerlist.clear();
			oldlostfollowerlist.clear();
			getLostFollower();
			getGainFollower();
			for (int i = 0; i < lostlistwithtime.size(); i++) {
				oldlostfollowerlist.addAll(lostlistwithtime.get(i).getList());
			}
			for (int i = 0; i < gainlistwithtime.size(); i++) {
				oldgainedfollwerlist.addAll(gainlistwithtime.get(i).getList());
			}
			getfolloandnotfollowmeback();

			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			txterror = (TextView) view.findViewById(R.id.txterror);

			try {
				gd = new GestureDetector(hostActivity.getApplicationContext(), new MyGestureDetection());
				rl = (RelativeLayout) view.findViewById(R.id.layMyProfile);
				rl.setOnTouchListener(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
							case MotionEvent.ACTION_UP:
								txt_updatetime.setVisibility(View.GONE);
								break;

						}
						return gd.onTouchEvent(event);
					}
				});
			} catch (NullPointerException e) {

			}

			updateUi();

			Display display = hostActivity.getWindowManager().getDefaultDisplay();
			int screenwidth = 0;

			if (Build.VERSION.SDK_INT >= 13) {
				/* Get the size of the display in a object */
				Point size = new Point();
				display.getSize(size);
				screenwidth = size.x;
			} else { // deprecated; getSize is only available from API level 13
				screenwidth = display.getWidth();
			}

			// The background image is made a square as wide as the screen.
			imgBackground = (ImageView) view.findViewById(R.id.imgProfileBackgroud);
			imgBackground.getLayoutParams().width = screenwidth;
			imgBackground.getLayoutParams().height = screenwidth;
			setBackGroundPic();

			txt_setting.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					SlidingMenuActivity sma = (SlidingMenuActivity) hostActivity;

					sma.smMain.showMenu();

				}
			});

			txt_btnRefresh.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					refreshdata();
				}
			});

			profpic.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String udata = prefAuthodata.getString(USERDATA, null);

					try {
						DataItem d = new Gson().fromJson(udata, DataItem.class);

						if (d != null) {
							startActivity(new Intent(hostActivity, UserProfile.class).putExtra("object", d));
							hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
						}
					} catch (Exception e) {
					}
				}
			});

			lextra.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, Extra.class));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			username = prefAuthodata.getString("username", "");

			if (username.toUpperCase() != null)
				uname.setText(username.toUpperCase());

			follolosttotal.setText("" + oldlostfollowerlist.size());
			follogaintotal.setText("" + oldgainedfollwerlist.size());

			lfollower.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, MyList.class).putExtra("listname", "follower"));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			lfollowing.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, MyList.class).putExtra("listname", "following"));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			lnotfollowingback.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, FollomeAndNotFolloList.class).putExtra("listname", "fans"));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			lnotfollow.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, FollomeAndNotFolloList.class).putExtra("listname", "notfollome"));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			lfollolost.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, LostGainList.class).putExtra("listname", "followerlost"));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			lfollogained.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(hostActivity, LostGainList.class).putExtra("listname", "followergain"));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			});

			lblockingme.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Before the blocked_pack purchase, a click starts the purchase; after it, the
					// click opens the list.
					if (sp.getInt("blocked_pack", 0) != 1) {

						buyButtonClicked("blocked_pack");

					} else {
						startActivity(new Intent(hostActivity, UserBlockingMeList.class));
						hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				}
			});

			if (pref.getBoolean("firstlogindone", false)) {
				realDataFlagGhostFollowers = pref.getBoolean("firstGetGhostfollower", false);
				getTicker();
				updatefolloandnotfollowmebackUI();

				// getArguments must be set; settingView marks a fragment reopened from the
				// settings menu.
				if (!getArguments().getBoolean("settingView")) {
					refreshdata();
				} else {
					if (prgflag) {
						fans.setVisibility(View.INVISIBLE);
						notFollow.setVisibility(View.INVISIBLE);
						follolostdiff.setVisibility(View.INVISIBLE);
						followgaindiff.setVisibility(View.INVISIBLE);

						prgfollolost.setVisibility(View.VISIBLE);
						prgfan.setVisibility(View.VISIBLE);
						prgnotfollomeback.setVisibility(View.VISIBLE);
						prgfollowgain.setVisibility(View.VISIBLE);
						prgblockingme.setVisibility(View.VISIBLE);
					}
				}

			} else {
				realDataFlag = false;
				realDataFlagGhostFollowers = false;
				followers.setVisibility(View.GONE);
				following.setVisibility(View.GONE);
				prgfollower.setVisibility(View.VISIBLE);
				prgfollowing.setVisibility(View.VISIBLE);
				if (isfb)
					getfacebookfriend();
				if (android.os.Build.VERSION.SDK_INT >= 11)

				{// runs the tasks in parallel on API level 11 and higher
					new GetDetailAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					new GetFollowListsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
					new GetLikersAndCommentersAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				} else {
					new GetDetailAsyncTask().execute("");
					new GetFollowListsAsyncTask().execute("");

					new GetLikersAndCommentersAsyncTask().execute("");
				}
			}

		}
	}

	/**
	 * Shows the Last updated text on a downward drag; the touch listener hides it again on
	 * ACTION_UP.
	 */
	public class MyGestureDetection extends GestureDetector.SimpleOnGestureListener {

		private static final String DEBUG_TAG = "Gestures";

		/**
		 * Returning true from onDown lets GestureDetector report the scroll events that follow.
		 */
		@Override
		public boolean onDown(MotionEvent e) {

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			try {
				// Only a downward drag (raw Y rising) of more than 100 px triggers it. mStartTime
				// is set at the end of the last successful follow-list run.
				if (e1.getRawY() < e2.getRawY()) {
					if (Math.abs(e2.getRawY() - e1.getRawY()) > 100) {
						String msg = "Last updated " + getTime((System.currentTimeMillis() - SlidingMenuActivity.mStartTime));
						txt_updatetime.setText(msg);
						txt_updatetime.setVisibility(View.VISIBLE);
					}
				}

			} catch (Exception e) {

			}
			return true;
		}
	}

	/**
	 * Rounds half up through a BigDecimal of the float's exact binary value: round(1.26f, 1) gives
	 * 1.3. Negative places throw IllegalArgumentException.
	 */
	public static float round(float value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();

		BigDecimal bd = new BigDecimal(value);
		bd = bd.setScale(places, RoundingMode.HALF_UP);
		return (float) bd.doubleValue();
	}

	/**
	 * Tells listeners and the static screens that the follower refresh is over. Each step is
	 * guarded separately, so a missing listener or screen does not stop the others.
	 */
	public void hideprg() {
		try {
			mrfExtraPackUiListener.refreshInsightPackListUi();
		} catch (Exception e) {
		}

		try {
			FacebookLost.layprgupdatelist.setVisibility(View.GONE);
		} catch (Exception e) {
		}
		try {
			mrfUiListener.refreshFollowerListProgressBar();
		} catch (Exception e) {
		}

		try {
			UserBlockingMeList.layprgupdatelist.setVisibility(View.GONE);
		} catch (Exception e) {
		}

	}

	/**
	 * Media progress as a percentage of the account's media count: 120 read of 480 gives 25. Until
	 * photos is known, the parse throws and 0 is sent.
	 */
	public void setprogress() {
		int prg = 0;
		try {
			prg = (photosRead * 100) / Integer.parseInt(photos);
		} catch (Exception e) {
		}
		try {
			mrfUiListener.updateMediaListProgress(prg);
		} catch (Exception e) {
		}

	}

	/**
	 * Ends the like pass: refreshes both extra-pack lists and hides the media progress bar, each
	 * step guarded separately.
	 */
	public void hidelikeprg() {
		try {
			mrfExtraPackUiListener.refreshEngagementPackListUi();
		} catch (Exception e) {
		}
		try {
			mrfExtraPackUiListener.refreshInsightPackListUi();
		} catch (Exception e) {
		}

		try {
			mrfUiListener.refreshMediaListProgressBar();
		} catch (Exception e) {
		}

	}

	/**
	 * Shows the stored ticker at start-up, before any fetch. It copies the stored diffs and totals
	 * into the display arrays, takes the follower count from stored total 0, and reads the
	 * following count from UserData.
	 */
	public void getTicker() {
		MySecretAdmirers.secretadmire = pref.getInt("secreteadmire", 0);

		getOldDiffValue();
		getOldTotalValue();

		settopViewString();

		rightViewString = oldrightViewString;

		folloby = oldtopViewString[0];

		follo = pref.getString("following", "");
		FontsUtil.setTextFollowing(hostActivity, oldtopViewString[0], followers);

		if (!TextUtils.isEmpty(follo) || follo.trim().length() > 0)
			FontsUtil.setTextFollowing(hostActivity, follo, following);

		// The stored ghost count is used only after a likers pass has completed at least once.
		if (realDataFlagGhostFollowers)
			gostfollower = Integer.parseInt(oldtopViewString[7]);
	}

	/**
	 * Raw current values for indexes 0, 1, 3 and 5, the baseline for the next diff; the likers
	 * task owns the other indexes.
	 */
	private void settotalvalue(float fame) {
		oldtopViewString[0] = folloby;
		oldtopViewString[1] = photos;
		oldtopViewString[3] = String.valueOf(photoperweek);
		oldtopViewString[5] = String.valueOf(fame);

	}

	/**
	 * Display form of the same indexes. Floats get one decimal in Locale.US, so the decimal
	 * separator is a dot.
	 */
	private void setshowntotalvalue(float fame) {

		topViewString[0] = folloby;
		topViewString[1] = photos;
		topViewString[3] = String.format(Locale.US, "%.1f", round(photoperweek, 1));
		topViewString[5] = String.format(Locale.US, "%.1f", round(fame, 1));

	}

	/**
	 * Copies the stored totals to the display, rounding the float indexes 3 to 6 to one decimal;
	 * empty entries, which were never stored, leave the display value unchanged.
	 */
	private void settopViewString() {
		topViewString[0] = oldtopViewString[0];
		topViewString[1] = oldtopViewString[1];
		topViewString[2] = oldtopViewString[2];
		if (!oldtopViewString[3].equals(""))
			topViewString[3] = String.format(Locale.US, "%.1f", round(Float.parseFloat(oldtopViewString[3]), 1));
		if (!oldtopViewString[4].equals(""))
			topViewString[4] = String.format(Locale.US, "%.1f", round(Float.parseFloat(oldtopViewString[4]), 1));
		if (!oldtopViewString[5].equals(""))
			topViewString[5] = String.format(Locale.US, "%.1f", round(Float.parseFloat(oldtopViewString[5]), 1));
		if (!oldtopViewString[6].equals(""))
			topViewString[6] = String.format(Locale.US, "%.1f", round(Float.parseFloat(oldtopViewString[6]), 1));
		if (!oldtopViewString[7].equals(""))
			topViewString[7] = oldtopViewString[7];
	}

	/**
	 * Builds the ticker after a successful follow-list run. fame = (followers / (followers + 60 +
	 * following) - 0.0005) * 100, so 940 followers and 0 following give 93.95. It loads the stored
	 * totals, or uses the current values when none are stored so every diff is 0. Then it computes
	 * diffs for indexes 0, 1, 3 and 5, stores the current values as the new totals, and marks the
	 * first login done.
	 */
	public void setTicker() {

		try {
			Float.parseFloat(folloby);
			Float.parseFloat(follo);
		} catch (Exception e) {
			// The detail task has not set the counts yet: the lists just read give them.
			folloby = "" + followList.size();
			follo = "" + followingList.size();
		}
		float fame = (float) (((Float.parseFloat(folloby) / (Float.parseFloat(folloby) + 60.0 + Float.parseFloat(follo))) - 0.0005) * 100.0);

		getOldDiffValue();
		DatabaseAdapter dba = DatabaseAdapter.getInstance();
		dba.openDatabase();
		try {
			Cursor c = dba.getapplist(TAG_TOTALJSON);
			if (c != null) {
				if (c.getCount() > 0) {
					String jsn = c.getString(2);

					if (jsn == "" || jsn == null) {
						settotalvalue(fame);
					} else {

						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsn, UserListItem.class);

						if (ulist.getTotalvalue().length != 0) {
							oldtopViewString = ulist.getTotalvalue();
						} else {
							settotalvalue(fame);
						}
					}
				} else {
					settotalvalue(fame);
				}
				c.close();
			} else {
				settotalvalue(fame);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		dba.closeDatabase();
		// Releases the likers task's wait loop. Because this method runs on the UI thread, that
		// task's onPostExecute cannot run before it returns.
		checkgostfollower = true;
		try {
			// Example: stored followers 1000 and now 1050 set change 0 to "50"; a change of 0
			// keeps the previous one. A non-integer count throws and skips the remaining diffs.
			int difffollower = Integer.parseInt(folloby) - Integer.parseInt(oldtopViewString[0]);

			if (difffollower != 0) {
				oldrightViewString[0] = difffollower + "";
			}

			int diffphoto = Integer.parseInt(photos) - Integer.parseInt(oldtopViewString[1]);

			if (diffphoto != 0) {
				oldrightViewString[1] = diffphoto + "";
			}

			float diffphotoperweek = photoperweek - Float.parseFloat(oldtopViewString[3]);
			if (diffphotoperweek != 0) {
				oldrightViewString[3] = String.format(Locale.US, "%.2f", round(diffphotoperweek, 2));
			}

			float difffame = fame - Float.parseFloat(oldtopViewString[5]);
			if (difffame != 0) {
				oldrightViewString[5] = String.format(Locale.US, "%.2f", round(difffame, 2));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		rightViewString = oldrightViewString;

		// The current values replace the stored totals only after the diffs have used them.
		settotalvalue(fame);
		setshowntotalvalue(fame);
		SharedPreferences spf = hostActivity.getSharedPreferences("UserData", Context.MODE_PRIVATE);

		SharedPreferences.Editor e = spf.edit();
		e.putBoolean("firstlogindone", true);
		e.commit();
		Utils.saveValue(hostActivity.getApplicationContext(), MyProfile.TAG_DIFFERENCEJSON, oldrightViewString);
		Utils.saveValue(hostActivity.getApplicationContext(), MyProfile.TAG_TOTALJSON, oldtopViewString);
		realDataFlag = true;

	}

	/**
	 * Loads all eight stored diffs into oldrightViewString; without a stored row the array stays
	 * as it is.
	 */
	private void getOldDiffValue() {
		DatabaseAdapter dba = DatabaseAdapter.getInstance();
		dba.openDatabase();
		try {
			Cursor c = dba.getapplist(TAG_DIFFERENCEJSON);
			if (c != null) {
				if (c.getCount() > 0) {
					String jsn = c.getString(2);

					if (jsn == "" || jsn == null) {

					} else {

						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsn, UserListItem.class);

						if (ulist.getTotalvalue().length != 0) {
							oldrightViewString = ulist.getTotalvalue();

						}

					}
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dba.closeDatabase();
	}

	/**
	 * Loads the stored totals into oldtopViewString in the same way.
	 */
	private void getOldTotalValue() {
		DatabaseAdapter dba = DatabaseAdapter.getInstance();
		dba.openDatabase();

		try {
			Cursor c = dba.getapplist(TAG_TOTALJSON);

			if (c != null) {
				if (c.getCount() > 0) {
					String jsn = c.getString(2);

					if (jsn == "" || jsn == null) {

					} else {

						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsn, UserListItem.class);

						if (ulist.getTotalvalue().length != 0) {
							oldtopViewString = ulist.getTotalvalue();

						}

					}
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		dba.closeDatabase();
	}

	/**
	 * Loads only the like and ghost diffs (indexes 2, 4, 6 and 7), so the follower diffs setTicker
	 * just set are kept.
	 */
	private void getOldDiffforghostfollower() {
		DatabaseAdapter dba = DatabaseAdapter.getInstance();
		dba.openDatabase();
		try {
			Cursor c = dba.getapplist(TAG_DIFFERENCEJSON);

			if (c != null) {
				if (c.getCount() > 0) {
					String jsn = c.getString(2);

					if (jsn == "" || jsn == null) {

					} else {

						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsn, UserListItem.class);

						if (ulist.getTotalvalue().length != 0) {
							String[] tempvalue = ulist.getTotalvalue();
							oldrightViewString[2] = tempvalue[2];
							oldrightViewString[4] = tempvalue[4];
							oldrightViewString[6] = tempvalue[6];
							oldrightViewString[7] = tempvalue[7];

						}
					}
				}
				c.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.closeDatabase();
		}
	}

	/**
	 * Loads the same indexes of the stored totals; any that are still empty take the current
	 * value, so their first diff is 0.
	 */
	private void getOldtotalforghostfollower() {
		DatabaseAdapter dba = DatabaseAdapter.getInstance();
		dba.openDatabase();
		try {
			Cursor c = dba.getapplist(TAG_TOTALJSON);

			if (c != null) {
				if (c.getCount() > 0) {
					String jsn = c.getString(2);

					if (jsn == "" || jsn == null) {

					} else {

						Gson gson = new Gson();
						UserListItem ulist = gson.fromJson(jsn, UserListItem.class);

						if (ulist.getTotalvalue().length != 0) {
							String[] tempvalue = ulist.getTotalvalue();
							oldtopViewString[2] = tempvalue[2];
							oldtopViewString[4] = tempvalue[4];
							oldtopViewString[6] = tempvalue[6];
							oldtopViewString[7] = tempvalue[7];

						}
					}
					c.close();
				}
			}
			if (oldtopViewString[7].equals("")) {
				oldtopViewString[7] = gostfollower + "";
			}
			if (oldtopViewString[2].equals("")) {
				oldtopViewString[2] = likestotal + "";
			}
			if (oldtopViewString[4].equals("")) {
				oldtopViewString[4] = likesperphoto + "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dba.closeDatabase();
		}
	}

	/**
	 * Shows the blocking-me row. Without the blocked_pack purchase, the row appears only when
	 * someone blocks the account; with it, the row always shows. When the list has grown, the
	 * increase is shown and oldblockingmelist is reloaded from storage as the new baseline.
	 */
	public void updateUi() {

		if (sp.getInt("blocked_pack", 0) != 1) {

			if (blockingmelist.size() > 0) {
				if (blockingmelist.size() > oldblockingmelist.size()) {
					FontsUtil.setTextFollowing(hostActivity, "" + (blockingmelist.size() - oldblockingmelist.size()), blockingme);
					oldblockingmelist.clear();
					oldblockingmelist.addAll(Utils.getBLockingList(hostActivity.getApplicationContext()));
				}
				lblockingme.setVisibility(View.VISIBLE);
				FontsUtil.setTextFollowing(hostActivity, "" + blockingmelist.size(), blockingmetotal);
			} else {
				lblockingme.setVisibility(View.GONE);
			}
		} else {
			if (blockingmelist.size() > oldblockingmelist.size()) {
				FontsUtil.setTextFollowing(hostActivity, "" + (blockingmelist.size() - oldblockingmelist.size()), blockingme);
				oldblockingmelist.clear();
				oldblockingmelist.addAll(Utils.getBLockingList(hostActivity.getApplicationContext()));
			}
			lblockingme.setVisibility(View.VISIBLE);
			FontsUtil.setTextFollowing(hostActivity, "" + blockingmelist.size(), blockingmetotal);

		}
	}

	// In-App purchase code
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// if we were disposed of in the meantime, quit.
			if (mHelper == null)
				return;

			// A failed purchase only releases the helper's async lock, so another purchase can
			// start.
			if (result.isFailure()) {
				try {
					mHelper.flagEndAsync();
				} catch (Exception e) {
				}

				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			else if (purchase.getSku().equals("blocked_pack")) {

				// The pack flag unlocks the blocking-me list for the row click and for updateUi.
				saveData("blocked_pack");
				updateUi();

			}
		}
	};

	/**
	 * Reads the developer payload of a purchase; every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		return true;
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception e) {

		}

	}

	// In-App purchase
	public void buyButtonClicked(String pack) {
		// Starts the in-app purchase for the given product id. The result returns through
		// onActivityResult with RC_REQUEST and then reaches mPurchaseFinishedListener. The payload
		// is empty.
		try {
			SlidingMenuActivity.setActivityKey(0);
			String payload = "";
			try {
				mHelper.launchPurchaseFlow(hostActivity, pack, RC_REQUEST, mPurchaseFinishedListener, payload);
			} catch (IllegalStateException e) {

			}
		} catch (Exception e) {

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
	 * A confirmation dialog whose positive button sets the pack flag in InAppData and redraws the
	 * row.
	 */
	void alertConfirm(String message, final String pck) {
		new AlertDialog.Builder(hostActivity).setMessage(message).setPositiveButton(getString(R.string.unlock), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveData(pck);
				updateUi();
			}

		}).setNegativeButton(getString(R.string.cancel), null).create().show();
	}

	/**
	 * Callbacks from this fragment to the follower and media list screens. Every call to them here
	 * is wrapped in try/catch, so an unregistered listener is ignored.
	 */
	public interface RefreshUiListener {
		void refreshFollowerListUi();

		void updateFollowersListProgress();

		void refreshFollowerListProgressBar();

		void refreshMediaListUi();

		void updateMediaListProgress(int prg);

		void refreshMediaListProgressBar();

	}

	public interface RefreshExtraPackUiListener {
		void refreshEngagementPackListUi();

		void refreshInsightPackListUi();

	}

	/**
	 * Marks a pack as bought by storing 1 under its key in InAppData.
	 */
	void saveData(String key) {
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(key, 1);
		spe.commit();
	}

	/**
	 * Static, so the screen registered last receives the callbacks of any instance.
	 */
	public static void setOnRefreshUi(RefreshUiListener rfUiListener) {
		mrfUiListener = rfUiListener;
	}

	public static void setOnRefreshExtraPackUi(RefreshExtraPackUiListener rfExtraPackUiListener) {
		mrfExtraPackUiListener = rfExtraPackUiListener;
	}

	ImageView profpic;

	/**
	 * Loads stored data without any network call: the follower and following lists, and the
	 * blocking list twice (as baseline and as current, so updateUi starts with no new blockers).
	 * It also flattens the timed lost and gained history into the cumulative lists, then
	 * recomputes fans and not-following-back.
	 */
	private void getBasicData() {
		followList = Utils.getList(hostActivity.getApplicationContext(), MyProfile.TAG_FOLLOWER);
		followingList = Utils.getList(hostActivity.getApplicationContext(), MyProfile.TAG_FOLLOWING);
		new Utils().getUnfollow(hostActivity.getApplicationContext());

		oldblockingmelist.clear();
		oldblockingmelist.addAll(Utils.getBLockingList(hostActivity.getApplicationContext()));
		blockingmelist.clear();
		blockingmelist.addAll(Utils.getBLockingList(hostActivity.getApplicationContext()));

		oldgainedfollwerlist.clear();
		oldlostfollowerlist.clear();
		getLostFollower();
		getGainFollower();
		for (int i = 0; i < lostlistwithtime.size(); i++) {
			oldlostfollowerlist.addAll(lostlistwithtime.get(i).getList());
		}
		for (int i = 0; i < gainlistwithtime.size(); i++) {
			oldgainedfollwerlist.addAll(gainlistwithtime.get(i).getList());
		}
		getfolloandnotfollowmeback();
	}

	/**
	 * Binds the views used by the tasks and by setData; it must run before refreshdata or any task
	 * touches them.
	 */
	private void setId() {
		lfollowing = (LinearLayout) view.findViewById(R.id.layfollowing);
		lnotfollowingback = (LinearLayout) view.findViewById(R.id.layrequestby);
		lnotfollow = (LinearLayout) view.findViewById(R.id.laynotfollome);
		lfollogained = (LinearLayout) view.findViewById(R.id.layfollogained);
		lfollolost = (LinearLayout) view.findViewById(R.id.layfollolost);
		lextra = (RelativeLayout) view.findViewById(R.id.layextra);
		prgnotfollomeback = (ProgressBar) view.findViewById(R.id.prgnotfollomeback);
		prgfan = (ProgressBar) view.findViewById(R.id.prgfan);
		prgfollolost = (ProgressBar) view.findViewById(R.id.prgfollolost);
		prgfollowgain = (ProgressBar) view.findViewById(R.id.prgfollowgain);
		prgfollowing = (ProgressBar) view.findViewById(R.id.prgfollowing);
		prgfollower = (ProgressBar) view.findViewById(R.id.prgfollower);

		lbluserblockingme = (TextView) view.findViewById(R.id.lbluserblockingme);
		blockingme = (TextView) view.findViewById(R.id.blockingme);
		lblockingme = (LinearLayout) view.findViewById(R.id.layblockingme);
		prgblockingme = (ProgressBar) view.findViewById(R.id.prgblockingme);
		blockingmetotal = (TextView) view.findViewById(R.id.blockingmetotal);
		lblTotal_userblockingme = (TextView) view.findViewById(R.id.lblTotal_userblockingme);

		followers = (TextView) view.findViewById(R.id.follower);
		following = (TextView) view.findViewById(R.id.following);
		fans = (TextView) view.findViewById(R.id.fans);
		notFollow = (TextView) view.findViewById(R.id.notfollome);
		follogaintotal = (TextView) view.findViewById(R.id.follogainedtotal);
		followgaindiff = (TextView) view.findViewById(R.id.follogaineddiff);
		follolosttotal = (TextView) view.findViewById(R.id.follolosttotal);
		follolostdiff = (TextView) view.findViewById(R.id.follolostdiff);

		lblfollowers = (TextView) view.findViewById(R.id.lblfollowers);
		lblfollowing = (TextView) view.findViewById(R.id.lblfollowing);
		lblfans = (TextView) view.findViewById(R.id.lblfollowingim_not_back);
		lblnotFollow = (TextView) view.findViewById(R.id.lblnotfollowingback);
		lblfollolosttotal = (TextView) view.findViewById(R.id.lblTotal_FollowingGain);
		lblfollogaintotal = (TextView) view.findViewById(R.id.lblTotal_FollowingLost);
		lblfollogain = (TextView) view.findViewById(R.id.lblfollowergain);
		lblfollolost = (TextView) view.findViewById(R.id.lblfollowerlost);

		lblfollowers.setText(getString(R.string.followers).toUpperCase());
		lblfollowing.setText(getString(R.string.following).toUpperCase());

		txt_setting = (TextView) view.findViewById(R.id.txt_setting);
		txt_btnRefresh = (TextView) view.findViewById(R.id.txt_btnRefresh);
		txt_updatetime = (TextView) view.findViewById(R.id.txt_myprofile_updatetime);

		setTypeFace();

	}

	/**
	 * Wires the touch, click and refresh handlers and shows stored values. After a completed first
	 * login, it shows the stored ticker and refreshes, unless the fragment was opened with
	 * settingView; then it only restores the spinners of a refresh still running. Otherwise it
	 * hides the counts behind spinners and starts the fetch tasks, plus the Facebook comparison
	 * when the intent asked for it.
	 */
	@SuppressWarnings("deprecation")
	private void setData() {
		txterror = (TextView) view.findViewById(R.id.txterror);

		try {
			gd = new GestureDetector(hostActivity.getApplicationContext(), new MyGestureDetection());
			rl = (RelativeLayout) view.findViewById(R.id.layMyProfile);
			rl.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
						case MotionEvent.ACTION_UP:
							txt_updatetime.setVisibility(View.GONE);
							break;

					}
					return gd.onTouchEvent(event);
				}
			});
		} catch (NullPointerException e) {

		}

		updateUi();

		Display display = hostActivity.getWindowManager().getDefaultDisplay();
		int screenwidth = 0;

		if (Build.VERSION.SDK_INT >= 13) {
			/* Get the size of the display in a object */
			Point size = new Point();
			display.getSize(size);
			screenwidth = size.x;
		} else { // deprecated; getSize is only available from API level 13
			screenwidth = display.getWidth();
		}

		imgBackground = (ImageView) view.findViewById(R.id.imgProfileBackgroud);
		imgBackground.getLayoutParams().width = screenwidth;
		imgBackground.getLayoutParams().height = screenwidth;
		setBackGroundPic();

		txt_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				SlidingMenuActivity sma = (SlidingMenuActivity) hostActivity;

				sma.smMain.showMenu();

			}
		});

		txt_btnRefresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshdata();
			}
		});

		profpic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String udata = prefAuthodata.getString(USERDATA, null);

				try {
					DataItem d = new Gson().fromJson(udata, DataItem.class);

					if (d != null) {
						startActivity(new Intent(hostActivity, UserProfile.class).putExtra("object", d));
						hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					}
				} catch (Exception e) {
				}
			}
		});

		lextra.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, Extra.class));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		username = prefAuthodata.getString("username", "");

		if (username.toUpperCase() != null)
			uname.setText(username.toUpperCase());

		follolosttotal.setText("" + oldlostfollowerlist.size());
		follogaintotal.setText("" + oldgainedfollwerlist.size());

		lfollower.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, MyList.class).putExtra("listname", "follower"));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lfollowing.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, MyList.class).putExtra("listname", "following"));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lnotfollowingback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, FollomeAndNotFolloList.class).putExtra("listname", "fans"));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lnotfollow.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, FollomeAndNotFolloList.class).putExtra("listname", "notfollome"));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lfollolost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, LostGainList.class).putExtra("listname", "followerlost"));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lfollogained.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(hostActivity, LostGainList.class).putExtra("listname", "followergain"));
				hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
			}
		});

		lblockingme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (sp.getInt("blocked_pack", 0) != 1) {

					buyButtonClicked("blocked_pack");

				} else {
					startActivity(new Intent(hostActivity, UserBlockingMeList.class));
					hostActivity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
				}
			}
		});

		// firstlogindone is set by setTicker, so it marks that at least one follow-list run has
		// completed.
		if (pref.getBoolean("firstlogindone", false)) {
			realDataFlagGhostFollowers = pref.getBoolean("firstGetGhostfollower", false);
			getTicker();
			updatefolloandnotfollowmebackUI();
			if (!getArguments().getBoolean("settingView")) {
				refreshdata();
			} else {
				if (prgflag) {
					fans.setVisibility(View.INVISIBLE);
					notFollow.setVisibility(View.INVISIBLE);
					follolostdiff.setVisibility(View.INVISIBLE);
					followgaindiff.setVisibility(View.INVISIBLE);

					prgfollolost.setVisibility(View.VISIBLE);
					prgfan.setVisibility(View.VISIBLE);
					prgnotfollomeback.setVisibility(View.VISIBLE);
					prgfollowgain.setVisibility(View.VISIBLE);
					prgblockingme.setVisibility(View.VISIBLE);
				}
			}

		} else {
			realDataFlag = false;
			realDataFlagGhostFollowers = false;
			followers.setVisibility(View.GONE);
			following.setVisibility(View.GONE);
			prgfollower.setVisibility(View.VISIBLE);
			prgfollowing.setVisibility(View.VISIBLE);
			if (isfb)
				getfacebookfriend();
			if (android.os.Build.VERSION.SDK_INT >= 11)

			{// runs the tasks in parallel on API level 11 and higher
				new GetDetailAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				new GetFollowListsAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				new GetLikersAndCommentersAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			} else {
				new GetDetailAsyncTask().execute("");
				new GetFollowListsAsyncTask().execute("");

				new GetLikersAndCommentersAsyncTask().execute("");
			}
		}

	}

	/**
	 * Loads the basic data on a background thread, then binds and wires the UI through a Handler
	 * on the calling thread. Both steps are skipped if the fragment is no longer added. The
	 * no-argument Handler needs a Looper on the calling thread.
	 */
	private void getThreadandHandler() {

		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (isAdded()) {
					setId();
					setData();
				}
			}

		};
		stopThread();
		tLoader = new Thread(new Runnable() {
			public void run() {
				getBasicData();
				mhandler.sendEmptyMessage(0);
			}
		});
		tLoader.start();

	}

	/**
	 * Clears the tLoader reference before a new thread is assigned.
	 */
	private void stopThread() {
		try {

			if (tLoader != null) {
				tLoader = null;
			}

		} catch (Exception e) {
		}

	}

}
