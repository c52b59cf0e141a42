/*
 * Builds the insights screen, which locks eight list entries until the "insight_pack" purchase
 * flag in the "InAppData" preferences equals 1 and unlocks them once it does. onActivityCreated
 * binds the views, wires every entry to either the purchase flow or its list screen, and starts
 * billing setup. When the pack is unlocked it may start two background loads: liked media grouped
 * by user, and feed posts that have a location, each with a distance from the device. Both loads
 * fill fields of this fragment, save their result through Utils and report to the static
 * RefreshUiListener. While the pack is locked, a Timer moves a blinking star around the header.
 */
package com.app.follower.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsightPackage extends Fragment {
	IabHelper mHelper;
	/**
	 * Request code passed to launchPurchaseFlow; onActivityResult hands results to mHelper so it
	 * can match them to this code.
	 */
	public static final int RC_REQUEST = 10001;
	Location lastKnownLocation;
	LinearLayout llseasoned, llnewest, llearliest, llilikenotfollowing,
			llmysecretadmirer, llunfollowed, llpostingnear, llpostingfar;
	private ProgressBar prg_insightpack_early, prg_insightpack_newest,
			prg_insightpack_seasoned, prg_insightpack_secretadmire,
			prg_insightpack_unfollowed;
	/**
	 * Static, so code outside this fragment can reach the unfollow counter; it is re-bound each
	 * time onActivityCreated runs.
	 */
	public static TextView txttotalunfollowed;
	ImageView imgLockFarMe, imgLockNearMe, imgLockUserImnotFollow,
			imgLockSecreteadmire, imgLockSeasoned, imgLockNewest,
			imgLockearlyest, imgLockUnFollow,imgstar;
	ProgressBar prgilikebutnotfollowing, prgnearme, prgfarme;
	/**
	 * templist collects users from liked media with a running like count; templistlocation
	 * collects feed authors with a distance. Each background task writes one list and then sorts
	 * and saves it in its onPostExecute.
	 */
	private ArrayList<DataItem> templist, templistlocation;
	static final String TAG = "INSIGHTPACKAGE";
	SharedPreferences sp;
	/**
	 * Shared by every instance and set through setOnRefreshUi; every call on it is wrapped in
	 * try/catch, so a null listener only prints a stack trace.
	 */
	static RefreshUiListener mrfUiListener;
	static boolean prgbar = false;
	/**
	 * Running count of feed posts read by getuserselffeed, across all posts and not only those
	 * with a location; onPreExecute resets it to 0 and paging stops once it reaches 180.
	 */
	int len = 0;
	/**
	 * Device coordinates from the last location fix; they stay 0.0 until gotLocation succeeds, and
	 * distances are measured from them.
	 */
	double curntlat, curntlng;
	/**
	 * True when the geocoded country code of the current fix is "US"; it picks miles instead of
	 * kilometres in getuserselffeed.
	 */
	public static boolean isus = false;
	/**
	 * Set to true when a paging loop throws; onPostExecute then skips sorting, saving and listener
	 * updates. No shown code sets them back to false.
	 */
	Boolean errorlocation = false, errorrecent = false;
	RelativeLayout animationrelative;
	TextView txtinsighttitle, txt_arroundmeheader,
			txt_insightpack_friendpostnearme, txt_insightpack_friendpostfarme,
			txt_insightpack_discoverheader,
			txt_insight_users_i_like_but_not_followingheader,
			txt_insight_mysecretadmirers, txt_insightpack_earlyadapterheader,
			txt_insight_seasoned_instagramheader, txt_insight_newestuserrheader,
			txt_insightpack_history, txt_insight_earliesheader,
			txt_insight_unfollowedheader;

	TextView btninsightpurchase;
	Activity activity;
	/**
	 * At most one star-moving timer; updateAnimationHeaderUi cancels any existing one before
	 * making another, and onDestroy cancels it.
	 */
	Timer t=null;
	
	/**
	 * Size of the animation header in pixels, filled by a global layout listener; both stay 0
	 * until the first layout pass.
	 */
	int width,height;
	
	/**
	 * Keeps the host activity, since every later view lookup and dialog in this fragment goes
	 * through this field rather than getActivity().
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;

	}

	/**
	 * Views are looked up on the activity rather than on the inflated view, so the fragment layout
	 * must already be attached when this runs.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		llseasoned = (LinearLayout) activity.findViewById(R.id.llseasoneduser);
		llnewest = (LinearLayout) activity.findViewById(R.id.llnewestuser);
		llearliest = (LinearLayout) activity
				.findViewById(R.id.llearlyestfollower);
		llilikenotfollowing = (LinearLayout) activity
				.findViewById(R.id.llilikebutnotfollowing);
		llmysecretadmirer = (LinearLayout) activity
				.findViewById(R.id.llsecretadmire);
		llunfollowed = (LinearLayout) activity
				.findViewById(R.id.llunfollowed);
		llpostingnear = (LinearLayout) activity
				.findViewById(R.id.llpostingnearme);
		llpostingfar = (LinearLayout) activity
				.findViewById(R.id.llpostingfarme);
		txttotalunfollowed = (TextView) activity
				.findViewById(R.id.txtunfollowedtotal);
		// Shows the unfollow total held in Utils; onRestart sets it again to pick up later
		// changes.
		txttotalunfollowed.setText(""+Utils.unfollow);
		prgilikebutnotfollowing = (ProgressBar) activity
				.findViewById(R.id.prgilikebutnotfollowing);
		prgnearme = (ProgressBar) activity.findViewById(R.id.prgpostingnearme);
		prgfarme = (ProgressBar) activity.findViewById(R.id.prgpostingfarme);

		templist = new ArrayList<DataItem>();
		templistlocation = new ArrayList<DataItem>();
		imgLockFarMe = (ImageView) activity.findViewById(R.id.imgLockFarMe);
		imgLockNearMe = (ImageView) activity.findViewById(R.id.imgLockNearMe);
		imgLockUserImnotFollow = (ImageView) activity
				.findViewById(R.id.imgLockUserImNotFollow);
		imgLockSecreteadmire = (ImageView) activity
				.findViewById(R.id.imgLocksecreteadmire);
		imgLockSeasoned = (ImageView) activity
				.findViewById(R.id.imgLockSeasoned);
		imgLockNewest = (ImageView) activity.findViewById(R.id.imgLockNewest);
		imgLockearlyest = (ImageView) activity
				.findViewById(R.id.imgLockearlyest);
		imgLockUnFollow = (ImageView) activity.findViewById(R.id.imgLockUFollowed);
		btninsightpurchase = (TextView) activity.findViewById(R.id.btninsightpurchase);
		animationrelative = (RelativeLayout) activity.findViewById(R.id.llanimationrelative);

		txtinsighttitle = (TextView) activity.findViewById(R.id.txtinsighttitle);
		txt_arroundmeheader = (TextView) activity.findViewById(R.id.txt_arroundmeheader);
		txt_insightpack_friendpostnearme = (TextView) activity.findViewById(R.id.txt_insightpack_friendpostnearme);
		txt_insightpack_friendpostfarme = (TextView) activity.findViewById(R.id.txt_insightpack_friendpostfarme);
		txt_insightpack_discoverheader = (TextView) activity.findViewById(R.id.txt_insightpack_discoverheader);
		txt_insight_users_i_like_but_not_followingheader = (TextView) activity.findViewById(R.id.txt_insight_users_i_like_but_not_followingheader);
		txt_insight_mysecretadmirers = (TextView) activity.findViewById(R.id.txt_insight_mysecretadmirers);
		txt_insightpack_earlyadapterheader = (TextView) activity.findViewById(R.id.txt_insightpack_earlyadapterheader);
		txt_insight_seasoned_instagramheader = (TextView) activity.findViewById(R.id.txt_insight_seasoned_instagramheader);
		txt_insight_newestuserrheader = (TextView) activity.findViewById(R.id.txt_insight_newestuserrheader);
		txt_insightpack_history = (TextView) activity.findViewById(R.id.txt_insightpack_history);
		txt_insight_earliesheader = (TextView) activity.findViewById(R.id.txt_insight_earliesheader);
		txt_insight_unfollowedheader = (TextView) activity.findViewById(R.id.txt_insight_unfollowedheader);
		
		prg_insightpack_secretadmire=(ProgressBar)activity.findViewById(R.id.prg_insightpack_secretadmire);
		prg_insightpack_seasoned=(ProgressBar)activity.findViewById(R.id.prg_insightpack_seasoned);
		prg_insightpack_newest=(ProgressBar)activity.findViewById(R.id.prg_insightpack_newest);
		prg_insightpack_early=(ProgressBar)activity.findViewById(R.id.prg_insightpack_early);
		prg_insightpack_unfollowed=(ProgressBar)activity.findViewById(R.id.prg_insightpack_unfollowed);
		
		txtinsighttitle.setText(getString(R.string.insights).toUpperCase());
		
		final TextView setting = (TextView)activity.findViewById(R.id.img_insights_setting);
		FontsUtil.setTapFont(activity, setting);
		
		// The fragment must be created with an arguments Bundle; a null Bundle throws here, and a
		// missing "settingView" key reads as false, which hides the settings button.
		Bundle settingDate = getArguments();	
		if(!settingDate.getBoolean("settingView"))
			setting.setVisibility(View.GONE);
		
		setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SlidingMenuActivity sma = (SlidingMenuActivity) activity;
				sma.smMain.showMenu();
			}
		});
		
		// Purchase clicks only start the billing flow while the flag is not 1; once unlocked, the
		// button and header do nothing.
		btninsightpurchase.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}
			}
		});
		animationrelative.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}
			}
		});

		// Each list entry follows one rule: locked starts the purchase flow, unlocked opens its
		// list screen with a slide transition.
		llseasoned.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, SeasonedList.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		llnewest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, NewestList.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		llearliest.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, MyEarliestFollowers.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		llilikenotfollowing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity,
						Usersihavelikednotfollowing.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		llilikenotfollowing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity,
						Usersihavelikednotfollowing.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		llmysecretadmirer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, MySecretAdmirers.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});
		
		llunfollowed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, UnfollowedList.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});
		
		llpostingfar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, PostingFarFromMe.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		llpostingnear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(sp.getInt("insight_pack", 0)!=1)
				{
					buyButtonClicked("insight_pack");
				}else{
				startActivity(new Intent(activity, PostingNearMe.class));
				activity.overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
				}
			}
		});

		// sp is assigned after the listeners above use it, which works because those listeners
		// only read it on a click, after this method has finished.
		sp = activity.getSharedPreferences("InAppData", Context.MODE_PRIVATE);

		String base64EncodedPublicKey = getResources().getString(
				R.string.base64EncodedPublicKey);

		mHelper = new IabHelper(activity, base64EncodedPublicKey);

		mHelper.enableDebugLogging(false);

		// A failed setup is ignored; a later launchPurchaseFlow that throws is caught in
		// buyButtonClicked, so a purchase attempt then does nothing.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// setup failures are ignored

				}
			}
		});

		// Only a locked pack fills the header texts; the count argument is the string "8",
		// matching the eight locked entries.
		if (sp.getInt("insight_pack", 0) != 1) {
			TextView txtanimheadername = (TextView) activity
					.findViewById(R.id.txtanimheadername);
			TextView txtanimheaderlistcount = (TextView) activity
					.findViewById(R.id.txtanimheaderlistcount);
			
			FontsUtil.setLight(activity,txtanimheaderlistcount);
			FontsUtil.setLight(activity, txtanimheadername);
			
			txtanimheadername.setText(getString(R.string.unlock_the_pack,getString(R.string.insights)));
			txtanimheaderlistcount.setText(getString(R.string.new_lists,"8"));

			
		}

		setTypeFace();
		// updateUi must run after sp is assigned, since it reads the flag to choose lock or unlock
		// visibility.
		updateUi();
		
		// Data loads start only when unlocked and only if MyProfile marks that list as stale; each
		// task clears its flag after a successful run.
		if (sp.getInt("insight_pack", 0) == 1) {
			showprogressindicator();
			if (MyProfile.refreshilike) {
				new GetLikedMediaAsyncTask().execute("");
			}
			if (MyProfile.refreshposition) {
				getLocation();
			}
		}
		
		updateAnimationHeaderUi();
		
		// Registers a callback through which MyProfile can hide the five spinners and show the
		// unfollow count again; view errors, such as after the fragment is gone, are swallowed.
		MyProfile
				.setOnRefreshExtraPackUi(new MyProfile.RefreshExtraPackUiListener() {

					@Override
					public void refreshInsightPackListUi() {
						try {
							prg_insightpack_secretadmire.setVisibility(View.INVISIBLE);
							prg_insightpack_seasoned.setVisibility(View.INVISIBLE);
							prg_insightpack_newest.setVisibility(View.INVISIBLE);
							prg_insightpack_early.setVisibility(View.INVISIBLE);
							prg_insightpack_unfollowed.setVisibility(View.INVISIBLE);
							txttotalunfollowed.setVisibility(View.VISIBLE);
						} catch (Exception ex) {}
					}

					@Override
					public void refreshEngagementPackListUi() {

					}
				});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.insightpackage, container, false);
	}

	/**
	 * Shows the five list spinners and hides the count only while MyProfile.prglikeflag is true;
	 * refreshInsightPackListUi in onActivityCreated reverses this.
	 */
	private void showprogressindicator() {
		try {
			if(MyProfile.prglikeflag){
			txttotalunfollowed.setVisibility(View.INVISIBLE);
			prg_insightpack_secretadmire.setVisibility(View.VISIBLE);
			prg_insightpack_seasoned.setVisibility(View.VISIBLE);
			prg_insightpack_newest.setVisibility(View.VISIBLE);
			prg_insightpack_early.setVisibility(View.VISIBLE);
			prg_insightpack_unfollowed.setVisibility(View.VISIBLE);
			}
		} catch (Exception ex) {}	
	}

	private void setTypeFace() {
		
		FontsUtil.setLight(activity,txtinsighttitle);
		FontsUtil.setLight(activity,txt_arroundmeheader);
		FontsUtil.setLight(activity,txt_insightpack_friendpostnearme);
		FontsUtil.setLight(activity,txt_insightpack_friendpostfarme);
		FontsUtil.setLight(activity,txt_insightpack_discoverheader);
		FontsUtil.setLight(activity,txt_insight_users_i_like_but_not_followingheader);
		FontsUtil.setLight(activity,txt_insight_mysecretadmirers);
		FontsUtil.setLight(activity,txt_insightpack_earlyadapterheader);
		FontsUtil.setLight(activity,txt_insight_seasoned_instagramheader);
		FontsUtil.setLight(activity,txt_insight_newestuserrheader);
		FontsUtil.setLight(activity,txt_insightpack_history);
		FontsUtil.setLight(activity,txt_insight_earliesheader);
		FontsUtil.setLight(activity,txt_insight_unfollowedheader);
		FontsUtil.setLight(activity,txttotalunfollowed);
		
		// The tap font is applied after the light font, so these four headers end up with the tap
		// font.
		FontsUtil.setTapFont(activity,txt_arroundmeheader);
		FontsUtil.setTapFont(activity,txt_insightpack_discoverheader);
		FontsUtil.setTapFont(activity,txt_insightpack_earlyadapterheader);
		FontsUtil.setTapFont(activity,txt_insightpack_history);
	}

	/**
	 * While locked, it captures the header size, restarts the star timer and starts the blink
	 * animation; once unlocked, it only stops the timer.
	 */
	private void updateAnimationHeaderUi() {
		if (sp.getInt("insight_pack", 0)!=1) 
		{
			ViewTreeObserver vto = animationrelative.getViewTreeObserver();    
			// The listener stays registered, so width and height follow every later layout pass.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			    @Override
			    public void onGlobalLayout() {
			        width  = animationrelative.getWidth();
			        height = animationrelative.getHeight();   
			    }
			});
			
			// Cancelling first keeps repeated calls, such as one from onActivityCreated and one
			// after a purchase, from leaving two timers running.
			if(t!=null)
			{
				t.cancel();
				t=null;
			}
			
			
			t = new Timer();
			
			// First move after 100 ms, then one every 1500 ms at a fixed rate, on the Timer's own
			// thread.
			t.scheduleAtFixedRate(new UpdateTimeTask(),100, 1500);
			
			imgstar=(ImageView) activity.findViewById(R.id.imagestar);
			
			Animation myFadeInAnimation = AnimationUtils.loadAnimation(activity,R.anim.blink);
			imgstar.startAnimation(myFadeInAnimation);
		}else{
			if(t!=null)
			{
				t.cancel();
				t=null;
			}
		}
	}
	
	// moves the star to a random spot inside the animation header
	private class UpdateTimeTask extends TimerTask {

		/**
		 * The Handler binds to the looper of the thread that builds the task;
		 * updateAnimationHeaderUi runs on the UI thread, so layout calls posted through it run
		 * there and not on the Timer thread.
		 */
		private Handler mHandler = new Handler();
		
        public void run() {
        	mHandler.post(new Runnable() {
    			
				@Override
				public void run() {
					try{
					// The star is laid out as a 17-pixel square, so the header must be larger than
					// 17 on both sides; this also skips moves before the first layout, when both
					// are 0.
					if(width>17 && height>17){
						Random r = new Random();
			            // With a 300 by 100 header, left is drawn from 0 to 282 and top from 0 to
			            // 82, so the 17-pixel square always stays inside.
			            int left = r.nextInt(width-17);
			            int top = r.nextInt(height-17);
						imgstar.layout(left, top, left+17, top+17);
					}
					}catch(Exception ex)
					{
					}
				}
			});
        }
    }

	/**
	 * Refreshes the unfollow counter and, if the location list is stale, requests a new fix; this
	 * is a plain public method, not a Fragment lifecycle callback.
	 */
	public void onRestart() {
		txttotalunfollowed.setText(""+Utils.unfollow);
		if (MyProfile.refreshposition) 
		{
			getLocation();
		}
	}

	/**
	 * Asks MyLocation for a fix and starts the feed task from the callback, because the distances
	 * need coordinates that may arrive after this method returns.
	 */
	private void getLocation() {
		MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
			@Override
			public void gotLocation(Location location) {
				try {
					// A null location throws here and the catch below takes it, leaving the
					// previous coordinates in place; the feed task below still starts.
					curntlat = location.getLatitude();
					curntlng = location.getLongitude();


					Geocoder gcd = new Geocoder(activity, Locale.getDefault());
					List<Address> addresses;

					// Reverse geocoding asks for one address; an empty result leaves isus
					// unchanged.
					addresses = gcd.getFromLocation(curntlat, curntlng, 1);
					if (addresses.size() > 0) {
						isus = addresses.get(0).getCountryCode().equals("US");
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				// The feed's distances need this fix, which may come after getLocation returns.
				if (MyProfile.refreshposition) {
					new GetSelfFeedAsyncTask().execute("");
				}
			}
		};


		MyLocation myLocation = new MyLocation();

		// A false return from getLocation leads to the settings alert instead of waiting for a
		// callback.
		if (!myLocation.getLocation(activity, locationResult)) {
			myLocation.showSettingsAlert(activity);
		}
	}

	/**
	 * Loads every page of liked media on a worker thread and reports progress as a count of media
	 * read, so listeners can advance a bar.
	 */
	public class GetLikedMediaAsyncTask extends
			AsyncTask<String, Integer, String> {
		ProgressDialog progress;

		@Override
		protected String doInBackground(String... params) {
			try {
				// The first two arguments are unused by getselfMedialike; it always pages from the
				// start using its own maxid.
				getselfMedialike("", 500, this);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			super.onProgressUpdate(values);
			// values[0] is the size of one page, so Extra.incinsight adds up the total media
			// processed in this run; onPreExecute resets it to 0.
			Extra.incinsight = Extra.incinsight + values[0];
			try {
				mrfUiListener.updateILikeListProgress(values[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				EngagementPackage.mrfUiListener.updateILikeListProgress(values[0]);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void doProgress(int value) {
			publishProgress(value);
		}

		/**
		 * Runs on the UI thread after the paging loop ends, whether it ended normally or by an
		 * exception.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			EngagementPackage.prgbar = false;

			if (!errorrecent)
			{
				// Passing the list through a HashSet removes repeated users as DataItem's equals
				// and hashCode define them, and the order is lost, which the sort below restores.
				HashSet<DataItem> set = new HashSet<DataItem>(templist);
				templist.clear();
				templist.addAll(set);

				// Likecount is a String parsed on every comparison; a value that is not a number
				// makes parseInt throw here.
				Collections.sort(templist, new Comparator<DataItem>() {
					@Override
					public int compare(DataItem obj1, DataItem obj2) {

						return (Integer.parseInt(obj1.getLikecount()) > Integer
								.parseInt(obj2.getLikecount())) ? 1
								: (Integer.parseInt(obj1.getLikecount()) < Integer
										.parseInt(obj2.getLikecount())) ? -1 : 0;
					}
				});
				// Sorting ascending and then reversing gives a descending order: counts 3, 1, 5
				// sort to 1, 3, 5 and end as 5, 3, 1.
				Collections.reverse(templist);

				new Utils().savedata(
						activity.getApplicationContext(),
						"RecentFavourite", templist);

				// Clearing the flag only after saving means a failed run leaves the list marked
				// stale for the next attempt.
				MyProfile.refreshilike = false;
				try {
					mrfUiListener.refreshILikeListUi(templist);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				try {
					EngagementPackage.mrfUiListener.refreshILikeListUi(templist);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			// Spinners are hidden whether or not the run failed, so the screen never keeps a
			// spinner after the task ends.
			prgilikebutnotfollowing.setVisibility(View.INVISIBLE);
			try {
				mrfUiListener.refreshILikeListProgressBar();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			try {
				EngagementPackage.mrfUiListener.refreshILikeListProgressBar();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			EngagementPackage.prgbar = true;
			prgilikebutnotfollowing.setVisibility(View.VISIBLE);
			Extra.incinsight = 0;
		}
	}

	/**
	 * Loads the user's feed page by page and keeps one entry per author of a post that has
	 * coordinates, with the distance from the current fix.
	 */
	public class GetSelfFeedAsyncTask extends
			AsyncTask<String, Void, String> {
		ProgressDialog progress;

		@Override
		protected String doInBackground(String... params) {
			try {
				getuserselffeed("", 500, this);

			} catch (Exception ex) {
				ex.printStackTrace();
			}
			return params[0];
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
			// Each page adds a fixed 14 to the position progress, whatever the page size.
			Extra.incinsightposition = Extra.incinsightposition + 14;
			try {
				mrfUiListener.updatePostingListProgress(14);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		public void doProgress() {
			publishProgress();
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// Clears this class's static prgbar flag, while the liked-media task clears
			// EngagementPackage's flag.
			prgbar = false;

			if (!errorlocation) {
				HashSet<DataItem> set = new HashSet<DataItem>(templistlocation);
				templistlocation.clear();
				templistlocation.addAll(set);

				Collections.sort(templistlocation, new Comparator<DataItem>() {
					@Override
					public int compare(DataItem obj1, DataItem obj2) {
						// getDistance is compared as a number, so the list runs from nearest to
						// farthest author.
						return (obj1.getDistance() > obj2.getDistance()) ? 1
								: (obj1.getDistance() < obj2.getDistance()) ? -1
										: 0;
					}
				});

				new Utils().savedata(
						activity.getApplication(),
						"locationlist", templistlocation);

				// Like the liked-media task, the stale flag is cleared only after a successful
				// save.
				MyProfile.refreshposition = false;
				try {
					mrfUiListener.refreshPostingListUi(templistlocation);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			prgnearme.setVisibility(View.INVISIBLE);
			prgfarme.setVisibility(View.INVISIBLE);
			try {
				mrfUiListener.refreshPostingListProgressBar();
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			prgbar = true;
			prgnearme.setVisibility(View.VISIBLE);
			prgfarme.setVisibility(View.VISIBLE);
			Extra.incinsightposition = 0;
			// len must start at 0 for every run, or the 180-post cap in getuserselffeed would
			// carry over from earlier runs.
			len = 0;
		}
	}

	/**
	 * Runs on the AsyncTask worker thread and writes to templist, which only onPostExecute reads
	 * afterwards on the UI thread.
	 */
	private void getselfMedialike(String Next_MAX_ID, int imageResolution,
			GetLikedMediaAsyncTask proObj) {
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);

		try {
			String maxid = null;

			// Each request passes the previous page's next_max_like_id; a null or absent value
			// ends the loop, so the first request has no cursor.
			do {
				String result = igram.getUsersFeedLiked(imageResolution, maxid);

				JSONObject jobj = new JSONObject(result);
				JSONArray data = jobj.getJSONArray("data");

				JSONObject pagination = jobj.getJSONObject("pagination");

				maxid = null;

				// maxid is reset before this check, so a page with no next cursor always ends the
				// loop.
				if (!pagination.isNull("next_max_like_id"))
					maxid = pagination.getString("next_max_like_id");

				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					JSONObject userobject = obj.getJSONObject("user");

					DataItem d = new DataItem();
					d.setId(userobject.getString("id"));
					d.setusername(userobject.getString("username"));
					d.setprofile_picture(userobject
							.getString("profile_picture"));
					String fullname = userobject.getString("full_name");
					// An empty full name is replaced by the username, so the list always has a
					// display name.
					if (fullname.equals(""))
						fullname = userobject.getString("username");

					d.setFullname(fullname);
					d.setbio(userobject.getString("bio"));
					d.setwebsite(userobject.getString("website"));

					// contains and indexOf use DataItem's equals; the first like from a user sets
					// the count to "1" and later likes add one, so three liked posts by one user
					// give "3".
					if (!templist.contains(d)) {
						d.setLikecount("1");
						templist.add(d);
					} else {
						int index = templist.indexOf(d);
						DataItem dt = templist.get(index);
						dt.setLikecount(""
								+ (Integer.parseInt(dt.getLikecount()) + 1));
						templist.add(index, dt);
					}
				}
				// Reports the page size through publishProgress, which delivers it to
				// onProgressUpdate on the UI thread.
				proObj.doProgress(data.length());
			} while (maxid != null);

		} catch (Exception ex) {
			ex.printStackTrace();
			errorrecent = true;
		}
	}

	/**
	 * Like getselfMedialike, this runs on the worker thread; any exception ends paging and sets
	 * errorlocation.
	 */
	private void getuserselffeed(String Next_MAX_ID, int imgRes,
			GetSelfFeedAsyncTask proObj) {
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			String maxid = null;

			do {
				String result = igram.getSelfFeed(imgRes, null, maxid);

				JSONObject jobj = new JSONObject(result);
				JSONArray data = jobj.getJSONArray("data");

				JSONObject pagination = jobj.getJSONObject("pagination");

				// Counts all posts on the page, including those without a location, toward the
				// 180-post cap.
				len += data.length();

				maxid = null;

				if (!pagination.isNull("next_max_id"))
					maxid = pagination.getString("next_max_id");

				for (int i = 0; i < data.length(); i++) {
					JSONObject obj = data.getJSONObject(i);
					// Posts without a location, or with a location but no latitude, are skipped
					// and add no entry.
					if (!obj.isNull("location")) {
						JSONObject locationobject = obj
								.getJSONObject("location");
						if (!locationobject.isNull("latitude")) {

							double lat = locationobject.getDouble("latitude");
							double lng = locationobject.getDouble("longitude");

							JSONObject userobject = obj.getJSONObject("user");

							DataItem d = new DataItem();
							d.setId(userobject.getString("id"));
							d.setusername(userobject.getString("username"));
							d.setprofile_picture(userobject
									.getString("profile_picture"));

							String fullname = userobject.getString("full_name");
							if (fullname.equals(""))
								fullname = userobject.getString("username");

							d.setFullname(fullname);
							d.setbio(userobject.getString("bio"));
							d.setwebsite(userobject.getString("website"));

							// Only an author's first located post sets the distance; later posts
							// by the same author are ignored. The unit is kilometres unless the
							// fix geocoded to the US, in which case distance gets 'M' and returns
							// miles.
							if (!templistlocation.contains(d)) {
								if (!isus)
									d.setDistance(distance(curntlat, curntlng, lat, lng, 'K'));
								else
									d.setDistance(distance(curntlat, curntlng, lat, lng, 'M'));
								templistlocation.add(d);
							}
						}
					}
				}
				// Sends one progress step per page, which onProgressUpdate turns into +14.
				proObj.doProgress();
			} while (maxid != null && len < 180);

		} catch (Exception ex) {
			ex.printStackTrace();
			errorlocation = true;
		}
	}

	/**
	 * Spherical law of cosines: the central angle in degrees times 60 nautical miles per degree
	 * times 1.1515 gives statute miles; 'K' converts to kilometres, 'N' to nautical miles, and any
	 * other unit returns miles.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2,
			char unit) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2))
				+ Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2))
				* Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		// Example: points at latitude 0 and 1 on the same meridian give an angle of 1 degree, so
		// 60 × 1.1515 = 69.09 miles, or about 111.19 km with 'K'.
		dist = dist * 60 * 1.1515;
		if (unit == 'K') {
			dist = dist * 1.609344;
		} else if (unit == 'N') {
			dist = dist * 0.8684;
		}
		return (dist);
	}

	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	private double rad2deg(double rad) {
		return (rad * 180 / Math.PI);
	}

	/**
	 * Returns the distance in metres from android.location.Location.distanceTo, using two Location
	 * objects that carry only coordinates.
	 */
	public static float distanceBetween(double currentLat2,
			double currentLong2, double mallLat2, double mallLong2) {

		Location loc1 = new Location("");
		loc1.setLatitude(currentLat2);
		loc1.setLongitude(currentLong2);
		Location loc2 = new Location("");
		loc2.setLatitude(mallLat2);
		loc2.setLongitude(mallLong2);
		return  loc1.distanceTo(loc2);
	}

	/**
	 * Called by IabHelper when a purchase flow ends; on success for "insight_pack" it stores the
	 * flag and then repeats the unlock steps from onActivityCreated.
	 */
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {

			// flagEndAsync marks the helper's async operation as finished so another purchase can
			// be launched; its exceptions are ignored.
			if (result.isFailure()) {
				try {
					mHelper.flagEndAsync();
				} catch (Exception ex) {
				}
			} else if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
			} else {
				String sku = purchase.getSku();
				if (sku.equals("insight_pack")) 
				{
					// The flag is saved before updateUi and updateAnimationHeaderUi run, because
					// both read it to choose the unlocked views and to stop the star timer.
					saveData("insight_pack");
					updateUi();
					updateAnimationHeaderUi();
					showprogressindicator();
					if (MyProfile.refreshilike) {
						new GetLikedMediaAsyncTask().execute("");
					}
					if (MyProfile.refreshposition) {
						getLocation();
					}
				}
			}
		}
	};

	public interface RefreshUiListener {
		public void updateILikeListProgress(int value);

		public void refreshILikeListUi(ArrayList<DataItem> list);

		public void refreshILikeListProgressBar();

		public void updatePostingListProgress(int value);

		public void refreshPostingListUi(ArrayList<DataItem> list);

		public void refreshPostingListProgressBar();
	}

	/**
	 * Any exception from launchPurchaseFlow, such as unfinished setup or a disposed helper, is
	 * swallowed, so the click simply has no effect.
	 */
	public void buyButtonClicked(String pack) {
		String payload = "";
		SlidingMenuActivity.setActivityKey(2);
		try {
			mHelper.launchPurchaseFlow(activity, pack, RC_REQUEST,
					mPurchaseFinishedListener, payload);
		} catch (Exception ex) {
		}
	}

	/**
	 * mHelper gets the result first; only results it does not handle reach the Fragment default.
	 * This relies on mHelper not yet being nulled by onDestroy.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();
		return true;
	}

	/**
	 * Releases the billing helper and stops the star timer; the timer's star updates would
	 * otherwise keep firing after the fragment is gone.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception ex) {
		}
		try {
			if(t!=null)
			{
				t.cancel();
				t=null;
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * The flag chooses between two complete visibility states: locked shows the header, all eight
	 * lock icons and the buy button and hides the count; unlocked does the reverse.
	 */
	public void updateUi() {
		if (sp.getInt("insight_pack", 0) != 1) 
		{
			animationrelative.setVisibility(View.VISIBLE);
			imgLockFarMe.setVisibility(View.VISIBLE);
			imgLockNearMe.setVisibility(View.VISIBLE);
			imgLockUserImnotFollow.setVisibility(View.VISIBLE);
			imgLockSecreteadmire.setVisibility(View.VISIBLE);
			imgLockSeasoned.setVisibility(View.VISIBLE);
			imgLockNewest.setVisibility(View.VISIBLE);
			imgLockearlyest.setVisibility(View.VISIBLE);
			imgLockUnFollow.setVisibility(View.VISIBLE);
			btninsightpurchase.setVisibility(View.VISIBLE);
			txttotalunfollowed.setVisibility(View.INVISIBLE);
		}
		else{
			animationrelative.setVisibility(View.GONE);
			imgLockFarMe.setVisibility(View.GONE);
			imgLockNearMe.setVisibility(View.GONE);
			imgLockUserImnotFollow.setVisibility(View.GONE);
			imgLockSecreteadmire.setVisibility(View.GONE);
			imgLockSeasoned.setVisibility(View.GONE);
			imgLockNewest.setVisibility(View.GONE);
			imgLockearlyest.setVisibility(View.GONE);
			imgLockUnFollow.setVisibility(View.GONE);
			btninsightpurchase.setVisibility(View.GONE);
			txttotalunfollowed.setVisibility(View.VISIBLE);
		}
	}

	void complain(String message) {
		alert("Error: " + message);
	}

	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * The positive button sets the flag directly and refreshes the same views as a finished
	 * purchase, but it starts neither data load.
	 */
	void alertConfirm(String message,final String pck) {
		new AlertDialog.Builder(activity).setMessage(message)
				.setPositiveButton(getString(R.string.unlock),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {

								saveData(pck);

								updateUi();
								updateAnimationHeaderUi();
								showprogressindicator();

							}

						}).setNegativeButton(getString(R.string.cancel), null).create().show();
	}

	/**
	 * commit writes synchronously, so the flag can be read back by updateUi on the very next line
	 * of the callers.
	 */
	void saveData(String key) {
		SharedPreferences.Editor spe = sp.edit();
		spe.putInt(key, 1);
		spe.commit();
	}

	/**
	 * Replaces the single static listener that both background tasks report to; passing null turns
	 * their calls into caught exceptions.
	 */
	public static void setOnRefreshUi(RefreshUiListener rfUiListener) {
		mrfUiListener = rfUiListener;
	}
}
