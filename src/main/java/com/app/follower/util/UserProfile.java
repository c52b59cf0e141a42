/*
 * Shows one user's profile screen: the header counts, bio, website link, the relationship with the
 * signed-in user, follow and unfollow buttons, and a photo grid that opens a swipeable zoomed
 * pager. onCreate reads the DataItem passed in the intent, and loaddata starts the background
 * tasks for relationship, counts and the first media page. getMedia runs on a worker thread and
 * fills tempList, templike and the max cursor; each media task's onPostExecute then appends
 * tempList to avList, which both the grid adapter and the pager adapter read. Reaching the bottom
 * of the scroll view or the last pager page fetches the next page from max, with isrefresh
 * allowing only one load at a time. The relationship task can cancel the other two for private or
 * blocking users. The zoom-out and zoom-back animations share startBounds and startScale.
 */
package com.app.follower.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitator.followersplus.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserProfile extends BaseActivity {

	private String TAG = UserProfile.class.getSimpleName();
	/**
	 * Counts as returned by the API (followers, follows, media), kept as strings and shown as
	 * text; they stay "0" until getDetail parses a response, and the spotlight button parses them
	 * with Float.parseFloat.
	 */
	private String folloby = "0";
	private String follo = "0";
	private String media = "0";
	/**
	 * Pagination cursor from the last media response; null means no further page, which stops both
	 * the scroll-to-bottom load and the last-page load.
	 */
	private String max = null;
	private TextView followers, following, bio, btnweb, photo, privateuser,
			txtrelation, txtcaption, txtlikecount, txtcommentcount,
			txtcreatetime, txtcreatetimegrid;
	private TextView txttopname;
	private TextView uname;
	private Button loaddata;
	private LinearLayout layfooter, laymedia, layfollower, layfollowing,
			layprivate, layrelation, llview_pager, lldesc;
	Button btnfollow, btnfollowing, btnrequest;
	private ImageView profpic, imgfollower, imgfollowing;
	private TextView txt_userprofile_photolabel, txt_userprofile_followerlabel,
			txt_userprofile_followinglabel, txtLikeIcon, txtCommentIcon,
			imgspotlite;
	private DataItem d;
	private Bundle extra;
	/**
	 * Load guard: it is false from the start of any media request until its onPostExecute, so
	 * scroll and page events that arrive meanwhile do not start a second overlapping request.
	 */
	boolean isrefresh = false;
	private CustomGridView gv;
	/**
	 * Shown items in fetch order; the grid and pager adapters both receive this same list, so a
	 * change here plus notifyDataSetChanged updates both.
	 */
	private ArrayList<UserProfileData> avList = new ArrayList<UserProfileData>();
	/**
	 * Filled on the worker thread by getMedia and copied into avList on the UI thread; it is
	 * cleared at the start of each fetch, so it only ever holds the latest page.
	 */
	private ArrayList<UserProfileData> tempList = new ArrayList<UserProfileData>();
	private DisplayImageOptions options;
	private ImageAdpter1 imgAdapter;
	Network n;
	private ViewPager mviewpager;
	private MyPagerAdapter pageradpter;
	private boolean privateuserflag = false;
	private boolean blockuserflag = false;
	boolean checkvisibility = true;
	/**
	 * Grid child index last found visible by checkvisiblecount; -1 until the first match, which
	 * keeps the timestamp label unset.
	 */
	private int IndexOfVisibleChild = -1;
	/**
	 * Scroll offset recorded when IndexOfVisibleChild last changed; checkvisiblecount measures
	 * later scrolling against it in steps of mdiff.
	 */
	private int mscrolly = 0;
	boolean mforward = true;
	private MyCustomScroll scr;
	/**
	 * mdiff is one third of a grid child's height; scrolly is the offset used to bring the current
	 * thumbnail back on screen before zooming back.
	 */
	private int mdiff, scrolly = 0;
	/**
	 * Top of the in-grid timestamp label, taken after the first page loads; scrolling past it
	 * swaps in the floating timestamp.
	 */
	private int mheaderTop;
	/**
	 * Index shared by the grid and pager: set on grid tap and page change, and used to pick the
	 * thumbnail to zoom back to and the item whose like icon to colour.
	 */
	private int mposition = 0;
	/**
	 * True while the pager's description panel is hidden; each call to updatedescview flips it.
	 */
	private boolean descTap = false;
	/**
	 * userlikestotal is the like sum over all pages loaded into avList; templike is the sum for
	 * the page getMedia just parsed.
	 */
	int userlikestotal = 0, templike = 0;
	private GetDetailAsyncTask detailTask;
	private GetFirstMediaAsyncTask mediaTask;
	private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
	/**
	 * Animation currently running or prepared; each zoom method cancels it first so two zooms
	 * never fight over the same view.
	 */
	private Animator mCurrentAnimator;
	/**
	 * Thumbnail and container rectangles in container coordinates, written by zoomImageFromThumb
	 * and read again by zoomInToThumb to shrink back to the thumbnail.
	 */
	private Rect startBounds;
	private Rect finalBounds;
	/**
	 * Scale that makes the full-size pager match the thumbnail; zoomImageFromThumb computes it and
	 * zoomInToThumb animates back to it.
	 */
	private float startScale;
	private int mShortAnimationDuration;
	View mainfram;
	private Float fame = 0f, acclaimValue = 0f;
	SharedPreferences prefAuthodata;
	/**
	 * Display width in pixels; it sizes the square ViewPager and picks the image resolution in
	 * getMedia (below 600 uses the low-resolution URL).
	 */
	private int screenwidth;

	/**
	 * Back leaves the screen only when the pager is hidden; otherwise it closes the pager.
	 * zoomImageFromThumb is called first for its side effect of recomputing startBounds and
	 * startScale from the thumbnail at mposition, so that zoomInToThumb (which cancels that
	 * unstarted set) shrinks the pager back onto the right thumbnail.
	 */
	@Override
	public void onBackPressed() {
		if (llview_pager.getVisibility() == View.GONE) {
			onBackPressedActivity(this);
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
		} else {
			imgAdapter.notifyDataSetChanged();
			descTap = false;
			// If the thumbnail has scrolled out of view, scroll to it first so that its global
			// visible rect gives real on-screen bounds for the zoom.
			if (!checkvisible(mposition)) {
				scrolly = gv.getChildAt(mposition).getBottom();
				scr.scrollTo(0, scrolly);
			}
			zoomImageFromThumb(gv.getChildAt(mposition), llview_pager);
			zoomInToThumb(llview_pager);
			// Before Honeycomb, animated view properties are applied through the nineoldandroids
			// helpers, so the container is invalidated to force a redraw.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				mainfram.invalidate();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds every view, then reads the DataItem under "object" from the intent extras; the extras
	 * must be present and carry it, since getId and getFullname are called on it at once.
	 * Own-profile checks compare its id with "userid" in the "AuthoUser" preferences.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.userprofile);
		mainfram = findViewById(R.id.container);
		layfooter = (LinearLayout) findViewById(R.id.layprogressbar);
		followers = (TextView) findViewById(R.id.follower);
		following = (TextView) findViewById(R.id.following);
		layprivate = (LinearLayout) findViewById(R.id.layprivate);
		privateuser = (TextView) findViewById(R.id.txtprivate);
		uname = (TextView) findViewById(R.id.uname);
		photo = (TextView) findViewById(R.id.photo);
		bio = (TextView) findViewById(R.id.bio);
		btnweb = (TextView) findViewById(R.id.webbuttom);
		txtrelation = (TextView) findViewById(R.id.txtrelation);
		imgfollower = (ImageView) findViewById(R.id.imagefollower);
		imgfollowing = (ImageView) findViewById(R.id.imagefollowing);
		scr = (MyCustomScroll) findViewById(R.id.scrolluserprofile);
		txtcreatetime = (TextView) findViewById(R.id.txtcreatetime);
		txtcreatetimegrid = (TextView) findViewById(R.id.txtcreatetimegrid);
		loaddata = (Button) findViewById(R.id.btnloadmore);
		txt_userprofile_photolabel = (TextView) findViewById(R.id.txt_userprofile_photolabel);
		txt_userprofile_followerlabel = (TextView) findViewById(R.id.txt_userprofile_followerlabel);
		txt_userprofile_followinglabel = (TextView) findViewById(R.id.txt_userprofile_followinglabel);
		txt_userprofile_photolabel.setText(getString(R.string.photos)
				.toLowerCase());
		txt_userprofile_followerlabel.setText(getString(R.string.followers)
				.toLowerCase());
		txt_userprofile_followinglabel.setText(getString(R.string.following)
				.toLowerCase());
		laymedia = (LinearLayout) findViewById(R.id.laymedia);
		layfollower = (LinearLayout) findViewById(R.id.layfollower);
		layfollowing = (LinearLayout) findViewById(R.id.layfollowing);
		txtLikeIcon = (TextView) findViewById(R.id.iconlikeheart);
		txtCommentIcon = (TextView) findViewById(R.id.iconcommentbubble);
		loaddata.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loaddata();

			}
		});
		// Images for the pager are cached in memory and on disc and decoded as RGB_565 with
		// power-of-two subsampling, which halves bitmap memory against ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		n = new Network(this);
		extra = new Bundle();
		extra = getIntent().getExtras();
		d = (DataItem) extra.getSerializable("object");
		layrelation = (LinearLayout) findViewById(R.id.layrelation);
		prefAuthodata = getSharedPreferences("AuthoUser", MODE_PRIVATE);

		// Hide the relationship row when the profile shown is the signed-in user's own.
		if (d.getId().equals(prefAuthodata.getString("userid", ""))) {
			layrelation.setVisibility(View.GONE);
		}
		profpic = (ImageView) findViewById(R.id.profile);
		uname.setText(d.getFullname().toString());
		profpic.setTag(d.getprofile_picture());
		imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

		imageLoader.displayImage(d.getprofile_picture(), profpic);
		pageradpter = new MyPagerAdapter(getApplicationContext(), avList);

		gv = (CustomGridView) findViewById(R.id.photogrid);
		// The grid is expanded and placed inside the custom scroll view, so the scroll view, not
		// the grid, drives scrolling and the bottom-of-list check.
		gv.setExpanded(true);
		imgAdapter = new ImageAdpter1(this, avList);
		gv.setAdapter(imgAdapter);

		// Display.getSize exists from HONEYCOMB_MR2 on; older versions fall back to the deprecated
		// getWidth.
		Display display = getWindowManager().getDefaultDisplay();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point size = new Point();
			display.getSize(size);
			screenwidth = size.x;
		} else {
			screenwidth = display.getWidth();
		}
		llview_pager = (LinearLayout) findViewById(R.id.llview_pager);
		txtcommentcount = (TextView) findViewById(R.id.pagercommentcount);
		txtlikecount = (TextView) findViewById(R.id.pagerlikecount);
		txtcaption = (TextView) findViewById(R.id.pagertxtdescription);
		lldesc = (LinearLayout) findViewById(R.id.lldesc);
		lldesc.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updatedescview();
			}
		});
		// Width and height are both screenwidth, so each pager page is a full-width square.
		mviewpager = (ViewPager) findViewById(R.id.view_pager);
		mviewpager.setLayoutParams(new LinearLayout.LayoutParams(screenwidth,
				screenwidth));
		mviewpager.setAdapter(pageradpter);
		// Tapping a thumbnail selects the same index in the pager and zooms the pager out from
		// that thumbnail's bounds.
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				mviewpager.setCurrentItem(position);
				pageradpter.notifyDataSetChanged();
				zoomImageFromThumb(gv.getChildAt(position), llview_pager)
						.start();
				mposition = position;
			}
		});
		llview_pager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// Keeps the caption, like and comment counts and like-icon colour in step with the page
		// shown, and loads more media once the last loaded page is reached.
		mviewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				mposition = position;
				// Only on the last item and only when the server gave a next cursor; the toast
				// shows even when isrefresh blocks a new request because one is already running.
				if (position == avList.size() - 1 && max != null) {
					Toast.makeText(
							UserProfile.this,
							"Please wait, We are loading more images...",
							Toast.LENGTH_SHORT).show();
					if (isrefresh) {
						isrefresh = false;
						new GetMoreMediaAsyncTask().execute(max);
					}
				}
				// Like count is an int, so it is turned into text by concatenation; the comment
				// count is already a string.
				txtlikecount.setText("" + avList.get(position).getLikecount());
				txtcommentcount
						.setText(avList.get(position).getCommentcount()
								.toString());
				txtcaption.setText(avList.get(position).getCaption().toString());

				if (avList.get(position).isUserlike()) {
					txtLikeIcon.setTextColor(getResources().getColor(R.color.red));
				} else {
					txtLikeIcon.setTextColor(getResources().getColor(R.color.grey));
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}

		});
		mShortAnimationDuration = getResources().getInteger(
				android.R.integer.config_shortAnimTime);
		// Runs on every scroll change: loads the next page at the bottom, swaps the floating and
		// in-grid timestamp labels, and updates the timestamp text.
		scr.setScrollViewListener(new MyCustomScroll.ScrollViewListener() {

			@Override
			public void onScrollChanged(MyCustomScroll scrollView, int x, int y,
					int oldx, int oldy) {
				View view = scrollView.getChildAt(scrollView
						.getChildCount() - 1);
				// Distance from the viewport's bottom edge to the bottom of the scroll view's last
				// child; it is 0 exactly when scrolled to the end. For example, child bottom 2400,
				// height 800 and scrollY 1600 give 0.
				int diff = (view.getBottom() - (scrollView.getHeight() + scrollView
						.getScrollY()));
				// Reached the bottom: load the next page
				if (diff == 0 && isrefresh) {
					isrefresh = false;
					if (max != null)
						new GetMoreMediaAsyncTask().execute(max);

				}
				
				int visibility = txtcreatetime.getVisibility();
				// Above mheaderTop the in-grid label is shown; below it the floating label is
				// shown and the grid label becomes INVISIBLE, which keeps its space so mheaderTop
				// stays valid.
				if (mheaderTop < scr.getScrollY()) {
					if (visibility == View.GONE) {
						txtcreatetime.setVisibility(View.VISIBLE);
						txtcreatetimegrid.setVisibility(View.INVISIBLE);
					}
				} else {
					if (visibility == View.VISIBLE) {
						txtcreatetime.setVisibility(View.GONE);
						txtcreatetimegrid.setVisibility(View.VISIBLE);
					}
				}
				checkvisiblecount();
			}
		});
		txttopname = (TextView) findViewById(R.id.topname1);
		txttopname.setText(d.getusername().toString().toUpperCase());
		try {
			bio.setText(d.getbio().toString());
			if (d.getwebsite().toString().equals("")) {
				btnweb.setVisibility(View.GONE);
			} else {
				btnweb.setText(d.getwebsite().toString());
			}
			btnweb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent i = new Intent(android.content.Intent.ACTION_VIEW,
							Uri.parse(d.getwebsite().toString()));
					startActivity(i);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		btnfollow = (Button) findViewById(R.id.btnfollow);
		btnfollowing = (Button) findViewById(R.id.btnfollowing);
		btnrequest = (Button) findViewById(R.id.btnrequested);
		btnfollow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (n.isConnectionAvailable()) {
					btnfollow.setVisibility(View.INVISIBLE);
					new FollowAsyncTask().execute();
				} else {
					Toast.makeText(
							UserProfile.this,
							getString(R.string.error_with_relationship_request),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		btnfollowing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (n.isConnectionAvailable()) {
					btnfollowing.setVisibility(View.INVISIBLE);
					new UnfollowAsyncTask().execute();
				} else {
					Toast.makeText(
							UserProfile.this,
							getString(R.string.error_with_relationship_request),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		// Chooses the initial follow or following button from membership in
		// MyProfile.followingList; the follow tasks later correct this from the server's
		// outgoing_status.
		if (!d.getId().equals(
				prefAuthodata.getString("userid", null))) {
			if (MyProfile.followingList.contains(d)) {
				btnfollowing.setVisibility(View.VISIBLE);
			} else {
				btnfollow.setVisibility(View.VISIBLE);
			}
		}
		setrelationshipbutton();
		imgspotlite = (TextView) findViewById(R.id.txt_btnsporlite);
		setTypeFace();

		// Starts the first fetches; it does the same as the retry button and shows that button
		// instead when there is no connection.
		loaddata();

		imgspotlite.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// list is a copy of avList, so the sort below leaves the order that the grid and
				// the pager adapter read.
				ArrayList<UserProfileData> list = new ArrayList<UserProfileData>(avList);
				// Default number of thumbnails passed to the spotlight screen, lowered to the list
				// size when fewer are loaded.
				int s = 5;
				ArrayList<String> imagelink = new ArrayList<String>();
				// The comparator sorts by like count ascending and the reverse then puts the most
				// liked first; equal counts compare as 0.
				Collections.sort(list, new Comparator<UserProfileData>() {

					@Override
					public int compare(UserProfileData obj1,
							UserProfileData obj2) {
						return obj1.getLikecount() > obj2.getLikecount() ? 1
								: (obj1.getLikecount() < obj2.getLikecount() ? -1
										: 0);
					}
				});
				Collections.reverse(list);
				// Up to five most liked images
				if (list.size() > 0) {
					if (list.size() < 5)
						s = list.size();
					for (int i = 0; i < s; i++) {
						imagelink
								.add(list.get(i).getProfile_picture());
					}
				}
				// Follower share as a percentage with 60 added to the denominator. For example
				// followers "100" and follows "40" give 100/200 = 0.5, minus 0.0005, times 100 =
				// 49.95.
				fame = (float) ((Float.parseFloat(folloby) / (Float
						.parseFloat(folloby) + 60 + Float.parseFloat(follo)) - 0.0005) * 100);
				// userlikestotal holds the like sum of the pages fetched so far, the photos in
				// avList. With none loaded yet this gives 0.
				float likeperphoto = (float) userlikestotal
						/ Math.max(1, avList.size());

				// Average likes per loaded photo divided by follower count and by 0.13, capped at
				// 99.9. For example 390 likes over 30 photos is 13; with 100 followers 13/100/0.13
				// = 1.0. The cap is a double, so Math.min returns a double that is cast back to
				// float.
				acclaimValue = (float) Math.min(99.9, likeperphoto
						/ Float.parseFloat(folloby) / 0.13);

				// The spotlight screen receives the thumbnail URLs, the profile item and both
				// scores as extras.
				startActivity(new Intent(UserProfile.this, DrawSpotlite.class)
						.putExtra("list", imagelink).putExtra("object", d)
						.putExtra("fame", fame)
						.putExtra("acclaim", acclaimValue));
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);
			}
		});
	}
	
	/**
	 * Applies the light, ultra-light and icon typefaces; it must run after every listed view has
	 * been found, including imgspotlite.
	 */
	private void setTypeFace() {
		FontsUtil.setLight(this, txt_userprofile_photolabel);
		FontsUtil.setLight(this, txt_userprofile_followerlabel);
		FontsUtil.setLight(this, txt_userprofile_followinglabel);
		FontsUtil.setLight(this, privateuser);
		FontsUtil.setLight(this, uname);
		FontsUtil.setLight(this, btnweb);
		FontsUtil.setLight(this, bio);
		FontsUtil.setLight(this, txtcreatetime);
		FontsUtil.setLight(this, txtcreatetimegrid);
		FontsUtil.setLight(this, txttopname);
		FontsUtil.setLight(this, txtcommentcount);
		FontsUtil.setLight(this, txtlikecount);
		FontsUtil.setLight(this, txtcaption);
		FontsUtil.setUltraLight(this, photo);
		FontsUtil.setUltraLight(this, following);
		FontsUtil.setUltraLight(this, followers);
		FontsUtil.setTapFont(this, txtLikeIcon);
		FontsUtil.setTapFont(this, txtCommentIcon);
		FontsUtil.setTapFont(this, imgspotlite);
		FontsUtil.setLight(this, txtrelation);
		FontsUtil.setTapFont(this, btnfollow);
		FontsUtil.setTapFont(this, btnfollowing);
		FontsUtil.setTapFont(this, btnrequest);		
	}

	/**
	 * Toggles the pager's description panel between GONE and VISIBLE by flipping descTap.
	 */
	private void updatedescview() {
		descTap = !descTap;
		if (descTap) {
			lldesc.setVisibility(View.GONE);
		} else {
			lldesc.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * With a connection, starts the relationship task (skipped for the signed-in user's own
	 * profile), the counts task and the first media task in that order; the task handles are kept
	 * so the relationship task can cancel them. The empty string asks getMedia for the first page.
	 */
	private void loaddata() {
		if (n.isConnectionAvailable()) {
			gv.setVisibility(View.VISIBLE);
			loaddata.setVisibility(View.GONE);
			if (!d.getId().equals(
					prefAuthodata.getString("userid", null))) {
				new GetInstagramUserRelationshipAsyncTask().execute();
			}
			detailTask = new GetDetailAsyncTask();
			detailTask.execute();
			mediaTask = new GetFirstMediaAsyncTask();
			mediaTask.execute("");
		} else {
			Toast.makeText(this, getString(R.string.error_retrieving_feed),
					Toast.LENGTH_SHORT).show();
			gv.setVisibility(View.GONE);
			layfooter.setVisibility(View.GONE);
			loaddata.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Builds the full-size pages from the same list as the grid and handles taps on them: a single
	 * tap toggles the description, and two taps within one second like the image.
	 */
	private class MyPagerAdapter extends PagerAdapter {
		private ImageView pagerImage;
		private LayoutInflater inflater = null;
		private Context context;
		/**
		 * Tap state shared by all pages of this adapter; instantiateItem clears it, so creating
		 * any page forgets a pending first tap.
		 */
		private boolean firstTap = false;
		private long prevTime = 0;
		private ArrayList<UserProfileData> pagerList = new ArrayList<UserProfileData>();
		String lowresolutionimage = null;

		/**
		 * Holds the list passed in, not a copy, so items appended to avList show in the pager
		 * after notifyDataSetChanged.
		 */
		MyPagerAdapter(Context context, ArrayList<UserProfileData> pList) {
			this.context = context;
			this.pagerList = pList;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		public int getCount() {
			return pagerList.size();
		}

		public boolean isViewFromObject(View view, Object object) {
			return view == ((ImageView) object);
		}

		/**
		 * Inflates a page, loads the image from the item's low-resolution URL with the shared
		 * options and adds the page to the pager at index 0.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			prevTime = 0;
			firstTap = false;
			View vi = inflater.inflate(R.layout.pageradapter, null);
			pagerImage = (ImageView) vi.findViewById(R.id.pagerimage);
			final int pos = position;

			imageLoader.displayImage(pagerList.get(position)
					.getProfile_picture().toString(), pagerImage, options);

			pagerImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Every tap, first or second, posts this one-second delayed toggle of the
					// description panel; both branches make the same call.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							if (firstTap) {
								updatedescview();
							} else {
								updatedescview();
							}
						}
					}, 1000);

					// A second tap within one second likes the image
					long thistime = Calendar.getInstance().getTimeInMillis();
					// A second tap counts only when a first tap is pending and prevTime is
					// earlier. For example first tap at t=10000 and second at t=10600 gives 600,
					// which is not more than 1000, so the image is liked and the state resets; at
					// t=11500 the gap of 1500 just starts a new first tap.
					if (prevTime < thistime && firstTap) {
						if ((thistime - prevTime) > 1000) {
							firstTap = true;
							prevTime = thistime;
						} else {
							prevTime = 0;
							firstTap = false;
							new LikeMediaAsyncTask().execute(pos);
						}
					} else {
						firstTap = true;
						prevTime = thistime;
					}

				}
			});

			((ViewPager) container).addView(vi, 0);
			return vi;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}
	}

	/**
	 * One media item as parsed by getMedia: id, creation time in seconds, low- and
	 * display-resolution image URLs, comment count as text, caption, whether the signed-in user
	 * liked it, and like count.
	 */
	public class UserProfileData {
		private String mediaid;
		private long createtime;
		private String profile_picture;
		private String commentcount;
		private String caption;
		private boolean userlike;
		/**
		 * Low-resolution URL on screens narrower than 600 px and the standard-resolution URL
		 * otherwise, as chosen in getMedia.
		 */
		private String imagehighresolution;
		private int likecount;

		public UserProfileData(String mediaid, long createtime,
				String profile_picture, String imagehighresolution,
				String commentcount, String caption, boolean userlike,
				int likecount) {
			this.mediaid = mediaid;
			this.createtime = createtime;
			this.profile_picture = profile_picture;
			this.commentcount = commentcount;
			this.caption = caption;
			this.userlike = userlike;
			this.imagehighresolution = imagehighresolution;
			this.likecount = likecount;
		}

		public long getCreatetime() {
			return createtime;
		}

		public void setCreatetime(long createtime) {
			this.createtime = createtime;
		}

		public String getProfile_picture() {
			return profile_picture;
		}

		public void setProfile_picture(String profile_picture) {
			this.profile_picture = profile_picture;
		}

		public String getCaption() {
			return caption;
		}

		public void setCaption(String caption) {
			this.caption = caption;
		}

		public String getCommentcount() {
			return commentcount;
		}

		public void setCommentcount(String commentcount) {
			this.commentcount = commentcount;
		}

		public boolean isUserlike() {
			return userlike;
		}

		public void setUserlike(boolean userlike) {
			this.userlike = userlike;
		}

		public String getImagehighresolution() {
			return imagehighresolution;
		}

		public void setImagehighresolution(String imagehighresolution) {
			this.imagehighresolution = imagehighresolution;
		}

		public String getMediaid() {
			return mediaid;
		}

		public void setMediaid(String mediaid) {
			this.mediaid = mediaid;
		}

		public int getLikecount() {
			return likecount;
		}

		public void setLikecount(int likecount) {
			this.likecount = likecount;
		}
	}

	/**
	 * Picks the first grid child whose local visible rect is on screen, notes the scroll direction
	 * and offset when that child changes, and then shows the time of that child or of one or two
	 * items after it, depending on how many thirds of a child's height have been scrolled since.
	 */
	private void checkvisiblecount() {
		Rect scrollBounds = new Rect();
		scr.getDrawingRect(scrollBounds);

		try {
			int tempPosition = 0;
			for (int i = 0; i < gv.getChildCount(); i++)
				if (gv.getChildAt(i).getLocalVisibleRect(scrollBounds)) {
					tempPosition = i;
					if (tempPosition != IndexOfVisibleChild) {
						// Direction is judged only by whether the new index is above or below the
						// last one; the first match after -1 always counts as forward.
						mforward = tempPosition > IndexOfVisibleChild;
						IndexOfVisibleChild = i;
						mscrolly = scr.getScrollY();
						// For example a child height of 300 gives mdiff 100; with mscrolly 1000
						// going forward, scrollY 1050 shows that item, 1150 the next one and 1250
						// the one after.
						mdiff = (gv.getChildAt(i).getHeight() / 3);
					}
					break;
				}
			// Any exception, such as an index past the end of avList, is swallowed by the empty
			// catch, and the labels keep their previous text.
			if (IndexOfVisibleChild != -1) {
				String t = null;
				if (mforward) {
					if (scr.getScrollY() < mscrolly + mdiff) {
						t = getTime(avList.get(IndexOfVisibleChild)
								.getCreatetime());
					} else if (scr.getScrollY() < (mscrolly + (mdiff * 2))) {
						t = getTime(avList.get(IndexOfVisibleChild + 1)
								.getCreatetime());
					} else {
						t = getTime(avList.get(IndexOfVisibleChild + 2)
								.getCreatetime());
					}
				} else {
					if (scr.getScrollY() > mscrolly - mdiff) {
						t = getTime(avList.get(IndexOfVisibleChild)
								.getCreatetime());
					} else if (scr.getScrollY() > (mscrolly - (mdiff * 2))) {
						t = getTime(avList.get(IndexOfVisibleChild + 1)
								.getCreatetime());
					} else {
						t = getTime(avList.get(IndexOfVisibleChild)
								.getCreatetime());
					}
				}
				txtcreatetime.setText(t);
				txtcreatetimegrid.setText(t);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * True when the grid child at pos has any part inside the scroll view's drawing rect.
	 */
	private boolean checkvisible(int pos) {
		Rect scrollBounds = new Rect();
		scr.getDrawingRect(scrollBounds);
		if (gv.getChildAt(pos).getLocalVisibleRect(scrollBounds))
			return true;
		else
			return false;
	}

	/**
	 * Loads the first page, shows the footer spinner meanwhile, then appends the page to avList,
	 * scrolls to the top and arms paging.
	 */
	public class GetFirstMediaAsyncTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layfooter.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getMedia(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			layfooter.setVisibility(View.GONE);
			// Runs on the UI thread, so avList is only ever changed here and in the other media
			// task, never while the adapters are being read from the worker.
			avList.addAll(tempList);

			// Posted so the grid change is laid out before scrolling to the top and computing the
			// first timestamp; the animation cache is turned off around the update and then turned
			// back on.
			scr.post(new Runnable() {
				@Override
				public void run() {
					scr.setAnimationCacheEnabled(false);
					imgAdapter.notifyDataSetChanged();
					scr.scrollTo(0, 0);
					scr.setAnimationCacheEnabled(true);
					checkvisiblecount();
				}
			});
			// Replaces the total rather than adding to it, since this is the first page.
			userlikestotal = templike;
			// Taken in onPostExecute, after the header has been laid out, so it gives the label's
			// position within the scroll content.
			mheaderTop = txtcreatetimegrid.getTop();
			// Set last, so a scroll event fired during the update cannot start a second load
			// before this one's data is in avList.
			isrefresh = true;
		}
	}

	/**
	 * Fetches the page after cursor max and appends it; both adapters are notified because they
	 * share avList.
	 */
	public class GetMoreMediaAsyncTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			layfooter.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getMedia(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			layfooter.setVisibility(View.GONE);
			avList.addAll(tempList);
			imgAdapter.notifyDataSetChanged();
			pageradpter.notifyDataSetChanged();
			isrefresh = true;
			// Adds this page's likes to the running total, so the spotlight average covers every
			// loaded page.
			userlikestotal = userlikestotal + templike;
		}
	}

	/**
	 * Turns a creation time in seconds into a relative string using only the largest non-zero
	 * unit. For example 9 days 3 hours gives week 1 and the one-week string; 3 hours 20 minutes
	 * gives hour 3 and the hours string.
	 */
	private String getTime(long time) {
		Calendar thatDay = Calendar.getInstance();
		// Creation times arrive in seconds, so they are scaled to milliseconds.
		thatDay.setTimeInMillis(time * 1000L);
		Calendar today = GregorianCalendar.getInstance(TimeZone
				.getTimeZone("GMT"));

		// getTimeInMillis does not depend on a Calendar's time zone, so this is plain elapsed
		// milliseconds; a time at or after now gives t <= 0 and falls through to the seconds
		// string.
		long t = today.getTimeInMillis() - thatDay.getTimeInMillis();
		// The week length, 604800000 ms, still fits in an int, and t is long, so each remainder is
		// computed in long arithmetic before the cast.
		long week = t / (7 * 24 * 60 * 60 * 1000);
		int day = (int) ((t % (7 * 24 * 60 * 60 * 1000))
				/ (24 * 60 * 60 * 1000));
		int hour = (int) (((t % (7 * 24 * 60 * 60 * 1000)) % (24 * 60 * 60 * 1000)) / (60 * 60 * 1000));
		int minute = (int) ((((t % (7 * 24 * 60 * 60 * 1000)) % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000));
		int second = (int) (((((t % (7 * 24 * 60 * 60 * 1000)) % (24 * 60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / 1000);

		if (week > 0) {
			if (week == 1)
				return getString(R.string.one_week_ago);
			else
				return getString(R.string.weeks_ago, week);
		} else if (day > 0) {
			if (day == 1)
				return getString(R.string.one_day_ago);
			else
				return getString(R.string.days_ago, day);
		} else if (hour > 0) {
			if (hour == 1)
				return getString(R.string.one_hour_ago);
			else
				return getString(R.string.hours_ago, hour);
		} else if (minute > 0) {
			if (minute == 1)
				return getString(R.string.one_minute_ago);
			else
				return getString(R.string.minutes_ago, minute);
		} else {
			return getString(R.string.seconds_ago, second);
		}
	}

	/**
	 * Fetches the user's counts and stores them in folloby, follo and media; on a 400 code or any
	 * exception the previous values stay, starting at "0". It runs on worker threads.
	 */
	private void getDetail() {
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			String result = igram.getUserInfo(d.getId());
			JSONObject jobj = new JSONObject(result);
			JSONObject meta = jobj.getJSONObject("meta");
			if (meta.getString("code").equals("400")) {
				if (meta.getString("error_type").equals("APINotAllowedError")) {
				}
			} else {
				JSONObject data = jobj.getJSONObject("data");
				JSONObject counts = data.getJSONObject("counts");
				folloby = counts.getString("followed_by");
				follo = counts.getString("follows");
				media = counts.getString("media");

			}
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
	 * Sends a follow or unfollow request for uid and returns the raw JSON response, or null when
	 * any exception was thrown.
	 */
	private String setRelationship(String uid, String action) {
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			return igram.setUsersRelationship(uid, action);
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
		return null;
	}

	/**
	 * Sends a like for the media id and returns the raw JSON response, or null when any exception
	 * was thrown.
	 */
	private String setmedialike(String mid) {
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			return igram.getMediaLike(mid);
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
		return null;
	}

	/**
	 * Sets the relationship text and the two indicator icons from membership of d in
	 * MyProfile.followList and MyProfile.followingList: both lists, only one of them, or neither.
	 */
	private void setrelationshipbutton() {
		if (MyProfile.followList.contains(d)
				&& MyProfile.followingList.contains(d)) {
			txtrelation.setText(getString(R.string.you_are_following_each_other));
			imgfollower.setVisibility(View.VISIBLE);
			imgfollowing.setVisibility(View.VISIBLE);
		} else if (MyProfile.followList.contains(d)) {
			txtrelation.setText(getString(R.string.this_user_is_following_you_));
			imgfollower.setVisibility(View.VISIBLE);
			imgfollowing.setVisibility(View.INVISIBLE);
		} else if (MyProfile.followingList.contains(d)) {
			txtrelation.setText(getString(R.string.you_are_following_this_user));
			imgfollower.setVisibility(View.INVISIBLE);
			imgfollowing.setVisibility(View.VISIBLE);
		} else {
			txtrelation.setText(getString(R.string.no_relationship));
			imgfollower.setVisibility(View.INVISIBLE);
			imgfollowing.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Shows the blocking message and hides both relationship icons; it is used when the API
	 * answers with APINotAllowedError.
	 */
	private void setrelationshipforblocking() {
		txtrelation.setText("This user is blocking you");
		imgfollower.setVisibility(View.INVISIBLE);
		imgfollowing.setVisibility(View.INVISIBLE);
	}

	/**
	 * Sends a follow request, refreshes the counts, and updates the buttons from the response's
	 * outgoing_status.
	 */
	public class FollowAsyncTask extends
			AsyncTask<String, Void, String> {
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// The follow button was made INVISIBLE in its click handler, so it stays hidden
				// until this response sets a button state.
				result = setRelationship(d.getId(), "follow");
				getDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jobj = new JSONObject(result);
				JSONObject meta = jobj.getJSONObject("meta");
				if (meta.getString("code").equals("400")) {
					if (meta.getString("error_type").equals("APINotFoundError")) {
						Toast.makeText(UserProfile.this,
								getString(R.string.user_does_not_exist),
								Toast.LENGTH_SHORT).show();
						setrelationshipbutton();
					} else if (meta.getString("error_type").equals(
							"APINotAllowedError")) {
						setrelationshipforblocking();
					}
				} else {
					JSONObject data = jobj.getJSONObject("data");
					// "requested" leaves only the request button visible; "follows" shows the
					// following button, adds d to the shared following list and saves it through
					// Utils. A null result makes the JSON parse throw, which the catch absorbs.
					if (data.getString("outgoing_status").equals("requested")) {
						btnrequest.setVisibility(View.VISIBLE);
						btnfollowing.setVisibility(View.GONE);
						btnfollow.setVisibility(View.GONE);
					} else if (data.getString("outgoing_status").equals(
							"follows")) {
						btnfollowing.setVisibility(View.VISIBLE);
						btnfollow.setVisibility(View.GONE);
						btnrequest.setVisibility(View.GONE);
						MyProfile.followingList.add(d);
						setrelationshipbutton();
						Utils.updatefollowing(UserProfile.this);
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Sends an unfollow request, refreshes the counts, and on outgoing_status "none" shows the
	 * follow button again and removes d from the shared following list.
	 */
	public class UnfollowAsyncTask extends
			AsyncTask<String, Void, String> {
		String result;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				result = setRelationship(d.getId(), "unfollow");
				getDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				JSONObject jobj = new JSONObject(result);
				JSONObject meta = jobj.getJSONObject("meta");
				if (meta.getString("code").equals("400")) {
					if (meta.getString("error_type").equals("APINotFoundError")) {
						Toast.makeText(UserProfile.this,
								getString(R.string.user_does_not_exist),
								Toast.LENGTH_SHORT).show();
						setrelationshipbutton();
					} else if (meta.getString("error_type").equals(
							"APINotAllowedError")) {
						setrelationshipforblocking();
					}
				} else {
					JSONObject data = jobj.getJSONObject("data");
					if (data.getString("outgoing_status").equals("none")) {
						btnfollowing.setVisibility(View.GONE);
						btnfollow.setVisibility(View.VISIBLE);
						btnrequest.setVisibility(View.GONE);
						MyProfile.followingList.remove(d);
						setrelationshipbutton();
						Utils.updatefollowing(UserProfile.this);
					}
				}
				// Shows the follower count reloaded by getDetail in doInBackground; it runs
				// whatever the response status was.
				FontsUtil.setTextFollowing(UserProfile.this, folloby, followers);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Likes the item at the given avList index and, on success, marks it liked and recolours the
	 * like icon.
	 */
	public class LikeMediaAsyncTask extends
			AsyncTask<Integer, Void, String> {
		String result;
		/**
		 * Kept in a field because onPostExecute receives only the result string, not the index.
		 */
		int position;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Integer... params) {
			try {
				position = params[0];
				result = setmedialike(avList.get(params[0]).getMediaid()
						.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					JSONObject jobj = new JSONObject(result);
					JSONObject meta = jobj.getJSONObject("meta");
					if (meta.getString("code").equals("400")) {

					} else {
						avList.get(position).setUserlike(true);
						pageradpter.notifyDataSetChanged();
						// The icon turns red only if the pager is still on the liked item;
						// otherwise it is set to grey.
						if (avList.get(position).isUserlike()
								&& mposition == position) {
							txtLikeIcon.setTextColor(getResources().getColor(
									R.color.red));
						} else {
							txtLikeIcon.setTextColor(getResources().getColor(
									R.color.grey));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Worker-thread fetch of one media page, starting after cursor maxid, or from the first page
	 * when it is empty. It resets tempList and templike, sets max from the pagination's
	 * next_max_id (null when absent), and parses each item into a UserProfileData while adding its
	 * likes to templike.
	 */
	private void getMedia(String maxid) {
		tempList.clear();
		templike = 0;
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			String result = igram.getUsersMediaRecent(d.getId(), 0, null, null,
					null, maxid);
			Log.i("", result);
			JSONObject jobj = new JSONObject(result);
			JSONArray data = jobj.getJSONArray("data");
			JSONObject pagination = jobj.getJSONObject("pagination");
			// max is reset only after the response has parsed into JSON, so a failed request
			// before this point leaves the old cursor in place.
			max = null;
			if (!pagination.isNull("next_max_id")) {
				max = pagination.getString("next_max_id");
			}
			for (int i = 0; i < data.length(); i++) {
				JSONObject obj = data.getJSONObject(i);
				JSONObject likesobject = obj.getJSONObject("likes");
				int like = likesobject.getInt("count");
				templike = templike + like;
				JSONObject commentobj = obj.getJSONObject("comments");
				String mediaid = obj.getString("id");
				boolean userlike = obj.getBoolean("user_has_liked");
				String count = commentobj.getString("count");
				String caption = "";
				// A null caption becomes the empty string, so getCaption never returns null for
				// parsed items.
				if (!obj.isNull("caption")) {
					JSONObject objcaption = obj.getJSONObject("caption");
					caption = objcaption.getString("text");
				}
				JSONObject imageobject = obj.getJSONObject("images");
				String prolink = imageobject.getJSONObject("low_resolution")
						.getString("url");

				String highresolution;

				// Below 600 px both stored URLs are the low-resolution one; wider screens store
				// the standard-resolution URL as the second one.
				if (screenwidth < 600) {
					highresolution = imageobject.getJSONObject(
							"low_resolution").getString("url");
				} else {
					highresolution = imageobject.getJSONObject(
							"standard_resolution").getString("url");
				}
				long createtime = obj.getLong("created_time");
				UserProfileData ud = new UserProfileData(mediaid, createtime,
						prolink, highresolution, count, caption, userlike,
						like);
				tempList.add(ud);
			}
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
	 * Loads the counts in the background and then writes the follower, following and media numbers
	 * into the header.
	 */
	public class GetDetailAsyncTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getDetail();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			FontsUtil.setTextFollowing(UserProfile.this, folloby, followers);
			FontsUtil.setTextFollowing(UserProfile.this, follo, following);
			photo.setText(media);
		}
	}

	/**
	 * Reads the relationship in the background and, for a private user not followed or a blocking
	 * user, hides the grid and counts and cancels the media and count tasks.
	 */
	public class GetInstagramUserRelationshipAsyncTask extends
			AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				getRaltionshipStatus();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (privateuserflag) {
				gv.setVisibility(View.GONE);
				layprivate.setVisibility(View.VISIBLE);
				layfooter.setVisibility(View.GONE);
				laymedia.setVisibility(View.INVISIBLE);
				layfollower.setVisibility(View.INVISIBLE);
				layfollowing.setVisibility(View.INVISIBLE);
				// cancel(true) makes AsyncTask call onCancelled instead of onPostExecute, so a
				// media page still loading is never appended; a task that has already finished is
				// not affected.
				mediaTask.cancel(true);
				detailTask.cancel(true);
			}

			if (blockuserflag) {
				gv.setVisibility(View.GONE);
				layprivate.setVisibility(View.GONE);
				layfooter.setVisibility(View.GONE);
				laymedia.setVisibility(View.INVISIBLE);
				layfollower.setVisibility(View.INVISIBLE);
				layfollowing.setVisibility(View.INVISIBLE);
				mediaTask.cancel(true);
				detailTask.cancel(true);
				setrelationshipforblocking();
			}

		}
	}

	/**
	 * Sets blockuserflag on an APINotAllowedError; on success it clears d from the stored blocking
	 * list and sets privateuserflag when the target is private and not followed. On
	 * APINotFoundError both lists stay empty, so neither Utils call changes anything for d.
	 */
	private void getRaltionshipStatus() {
		ArrayList<DataItem> blockList = new ArrayList<DataItem>();
		ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
		Instagram igram = new Instagram(MyProfile.clientId,
				MyProfile.clientSecret, MyProfile.maccessToken,
				MyProfile.redirectUri);
		try {
			String result = igram.getUsersRelationship(d.getId());
			JSONObject jobj = new JSONObject(result);
			JSONObject meta = jobj.getJSONObject("meta");
			if (meta.getString("code").equals("400")) {
				if (meta.getString("error_type").equals("APINotAllowedError")) {
					blockuserflag = true;
					blockList.add(d);
				} else if (meta.getString("error_type").equals(
						"APINotFoundError")) {
				}
			} else {
				removeBlockList.add(d);
				JSONObject data = jobj.getJSONObject("data");
				// A private account still counts as visible when outgoing_status is "follows".
				if (data.getBoolean("target_user_is_private") && !data.getString("outgoing_status").equals("follows")) {
					privateuserflag = true;
				} else {
					privateuserflag = false;
				}
			}
			Utils.updateBlockingUser(this,blockList);
			Utils.removeBlockingUser(this,removeBlockList);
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
	 * Computes where the thumbnail sits inside the container, widens one side of those bounds to
	 * match the container's aspect ratio, makes the pager visible and builds, without starting, an
	 * animation from the thumbnail's bounds and scale to the full container.
	 */
	private Animator zoomImageFromThumb(final View thumbView,
			final View zoomView) {
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}
		final View expandedImageView = zoomView;

		startBounds = new Rect();
		finalBounds = new Rect();
		final Point globalOffset = new Point();

		thumbView.getGlobalVisibleRect(startBounds);
		findViewById(R.id.container).getGlobalVisibleRect(finalBounds,
				globalOffset);
		// Both rectangles are moved into the container's coordinates, since translationX and
		// translationY are relative to the view's own layout position.
		startBounds.offset(-globalOffset.x, -globalOffset.y);
		finalBounds.offset(-globalOffset.x, -globalOffset.y);

		// Keep the aspect ratio: widen or heighten the start bounds
		if ((float) finalBounds.width() / finalBounds.height() > (float) startBounds
				.width() / startBounds.height()) {
			startScale = (float) startBounds.height() / finalBounds.height();
			float startWidth = startScale * finalBounds.width();
			float deltaWidth = (startWidth - startBounds.width()) / 2;
			startBounds.left -= deltaWidth;
			startBounds.right += deltaWidth;
		} else {
			startScale = (float) startBounds.width() / finalBounds.width();
			float startHeight = startScale * finalBounds.height();
			float deltaHeight = (startHeight - startBounds.height()) / 2;
			startBounds.top -= deltaHeight;
			startBounds.bottom += deltaHeight;
		}
		setAlpha(thumbView, 1f);
		expandedImageView.setVisibility(View.VISIBLE);
		// With the pivot at the top-left, scaling grows from the same corner that the translation
		// moves, so start and end line up with the bounds.
		setPivotX(expandedImageView, 0f);
		setPivotY(expandedImageView, 0f);
		AnimatorSet set = new AnimatorSet();
		set.play(
				ObjectAnimator.ofFloat(expandedImageView, "translationX",
						startBounds.left, finalBounds.left))
				.with(ObjectAnimator.ofFloat(expandedImageView,
						"translationY", startBounds.top, finalBounds.top))
				.with(ObjectAnimator.ofFloat(expandedImageView, "scaleX",
						startScale, 1f))
				.with(ObjectAnimator.ofFloat(expandedImageView, "scaleY",
						startScale, 1f));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());

		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				mCurrentAnimator = null;
			}
		});
		// The set is stored but not started; the grid tap starts it, while onBackPressed only uses
		// its computed bounds.
		mCurrentAnimator = set;
		return set;

	}

	/**
	 * Animates the pager back to the last startBounds and startScale from its current values, then
	 * sets it GONE when the animation ends or is cancelled.
	 */
	private void zoomInToThumb(final View expandedImageView) {
		if (mCurrentAnimator != null) {
			mCurrentAnimator.cancel();
		}
		AnimatorSet set = new AnimatorSet();

		// One-value ofFloat animates from the property's current value, so closing works even if
		// the opening animation was cut short.
		set.play(
				ObjectAnimator.ofFloat(expandedImageView, "translationX",
						startBounds.left))
				.with(ObjectAnimator.ofFloat(expandedImageView,
						"translationY", startBounds.top))
				.with(ObjectAnimator.ofFloat(expandedImageView, "scaleX",
						startScale))
				.with(ObjectAnimator.ofFloat(expandedImageView, "scaleY",
						startScale));
		set.setDuration(mShortAnimationDuration);
		set.setInterpolator(new DecelerateInterpolator());
		set.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				Log.i("", "Expandable gone");
				expandedImageView.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					expandedImageView.clearAnimation();
					expandedImageView.invalidate();
				}
				mCurrentAnimator = null;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				expandedImageView.setVisibility(View.GONE);
				if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
					expandedImageView.clearAnimation();
					expandedImageView.invalidate();
				}
				mCurrentAnimator = null;
			}

		});
		set.start();
		mCurrentAnimator = set;
	}

	/**
	 * View.setAlpha exists only from Honeycomb, so older versions go through ViewHelper plus a
	 * zero-length AlphaAnimation that stays applied.
	 */
	@SuppressWarnings("deprecation")
	private void setAlpha(View view, float value) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ViewHelper.setAlpha(view, value);
			AlphaAnimation a = new AlphaAnimation(1.0f, 1.0f);
			a.setDuration(0);
			a.setFillAfter(true); // Tell it to persist after the animation ends
			view.startAnimation(a);
		} else {
			view.setAlpha(value);
		}
	}

	/**
	 * View.setPivotX exists only from Honeycomb; on newer versions the value argument is not used
	 * and the pivot is set to 0.
	 */
	@SuppressWarnings("deprecation")
	private void setPivotX(View view, float value) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ViewHelper.setPivotX(view, value);
		} else {
			view.setPivotX(0);
		}
	}

	/**
	 * View.setPivotY exists only from Honeycomb; on newer versions the value argument is not used
	 * and the pivot is set to 0.
	 */
	@SuppressWarnings("deprecation")
	private void setPivotY(View view, float value) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ViewHelper.setPivotY(view, value);
		} else {
			view.setPivotY(0);
		}
	}

	/**
	 * The BaseActivity hook runs before super.onStart here, and in onStop after super.onStop.
	 */
	@Override
	protected void onStart() {
		onStartActivity();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStopActivity();
	}

	/**
	 * Home routes to onBackPressed, so it closes the pager first when the pager is open; every
	 * item returns true as handled.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		}
		return true;
	}

	/**
	 * Passes focus changes to the BaseActivity hook only.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}
}
