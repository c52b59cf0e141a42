/*
 * Builds the app's sliding side menu as a fragment. Once attached, it finds its views through the
 * host activity, shows the user name and counts from shared preferences and static profile fields,
 * and wires each row to tell a SlidingMenuActivity host which content to show. The Facebook row
 * either logs in through the Facebook SDK, starts an in-app purchase through IabHelper, or opens
 * the lost-friends screen, depending on stored login and purchase flags. The field selector and
 * the static selectorFlag decide which row looks pressed, and onResume reapplies them. The order
 * of calls matters: onAttach must store the activity before onActivityCreated looks up views and
 * creates mHelper, and onDestroy disposes the helper.
 */
package com.app.follower.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Purchase;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menu fragment. Every view lookup goes through the stored activity, so none of its methods may
 * run before onAttach.
 */
public class MainMenu extends Fragment {

	// attributes

	// The request code must be > 0. The purchase flow returns your request
	// code to you.
	public static final int RC_REQUEST = 10001;

	/**
	 * Static, so every instance shares it; when true, setSelector clears all four rows whatever
	 * key it gets. Every click handler in this class sets it back to false.
	 */
	public static boolean selectorFlag = false;

	private static final String TAG = "Mainmenu";

	// UI elements
	TextView txt_menu_imageHome;
	TextView txt_menu_imageEngage;
	TextView txt_menu_imageInsight;
	TextView txt_menu_imageSetting;
	TextView txt_menu_fblogo;
	TextView txt_menu_imagefbnotlogin;
	TextView txt_menu_username;
	TextView txt_menu_engagement;
	TextView txt_menu_insight;
	TextView txt_menu_settings;
	ImageView img_submenu_fblogo;
	TextView txt_menu_fb;
	TextView txt_menu_fbaccountError;
	LinearLayout lay_menu_fbaccountError;
	TextView txt_menu_fbaccountErrorImage;
	TextView txt_menu_secretadmire;
	TextView txt_menu_gostdescribelost;
	EditText et;
	TextWatcher searchWatcher;
	LinearLayout layoutSearch;

	SharedPreferences sp;
	SharedPreferences spffb;

	ImageView img_submenu_fbprofile;
	ImageView img_submenu_fbnotlogin;
	ProgressBar prgmainmenu;

	// LinearList item
	LinearLayout lay_Menu_UserHome;
	LinearLayout lay_Menu_engagement;
	LinearLayout lay_Menu_insight;
	LinearLayout lay_Menu_settings;
	LinearLayout lay_Menu_FbAccount;
	CustomSearchAdapter searchAdpter;
	/**
	 * Full list the search filter scans; setSearch rebuilds it each time the search box opens.
	 */
	ArrayList<DataItem> mOriginalValues;

	// search list elements
	LinearLayout txt_search;

	IabHelper mHelper;

	private String requestSku = null;
	/**
	 * Set in onAttach. findViewById on it searches the activity's whole window, which includes
	 * this fragment's layout once onCreateView has returned.
	 */
	Activity activity;
	/**
	 * Last chosen row: 0 home, 1 engagement, 2 insight, 3 Facebook, 4 a profile opened from
	 * search, which highlights no row.
	 */
	int selector = 0;

	@Override
	public void onResume() {
		super.onResume();
		// Reapplies the stored selection so the pressed row matches the shown content when the
		// fragment comes back.
		setSelector(selector);
	}

	@Override
	public void onStart() {
		super.onStart();

	}

	// set up ui elements, listeners and billing once the activity is created
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Lookups happen here because onActivityCreated runs after onCreateView, when the inflated
		// layout is already in the activity's window.
		txt_menu_username = (TextView) activity
				.findViewById(R.id.txt_menu_username);
		txt_menu_engagement = (TextView) activity
				.findViewById(R.id.txt_menu_engagement);
		txt_menu_insight = (TextView) activity
				.findViewById(R.id.txt_menu_insight);
		txt_menu_settings = (TextView) activity
				.findViewById(R.id.txt_menu_settings);
		txt_menu_secretadmire = (TextView) activity
				.findViewById(R.id.txt_menu_secretadmire);
		txt_menu_gostdescribelost = (TextView) activity
				.findViewById(R.id.txt_menu_gostdescribelost);

		lay_Menu_UserHome = (LinearLayout) activity
				.findViewById(R.id.lay_Menu_UserHome);
		lay_Menu_engagement = (LinearLayout) activity
				.findViewById(R.id.lay_Menu_engagement);
		lay_Menu_insight = (LinearLayout) activity
				.findViewById(R.id.lay_Menu_insight);
		lay_Menu_settings = (LinearLayout) activity
				.findViewById(R.id.lay_Menu_settings);

		txt_menu_fb = (TextView) activity.findViewById(R.id.txt_menu_fb);
		txt_menu_fbaccountError = (TextView) activity
				.findViewById(R.id.txt_menu_fbaccountError);
		img_submenu_fbprofile = (ImageView) activity
				.findViewById(R.id.img_submenu_fbprofile);
		txt_menu_imagefbnotlogin = (TextView) activity
				.findViewById(R.id.txt_menu_imagefbnotlogin);
		txt_menu_fblogo = (TextView) activity
				.findViewById(R.id.txt_menu_fblogo);
		lay_Menu_FbAccount = (LinearLayout) activity
				.findViewById(R.id.lay_Menu_FbAccount);

		// The "InAppData" preferences must be loaded before setFbDetail at the call below, which
		// reads totalLostFb from them.
		sp = activity.getSharedPreferences("InAppData", Context.MODE_PRIVATE);

		txt_menu_imageHome = (TextView) activity
				.findViewById(R.id.txt_menu_imageHome);
		txt_menu_imageEngage = (TextView) activity
				.findViewById(R.id.txt_menu_imageEngage);
		txt_menu_imageInsight = (TextView) activity
				.findViewById(R.id.txt_menu_imageInsight);
		txt_menu_imageSetting = (TextView) activity
				.findViewById(R.id.txt_menu_imageSetting);
		txt_menu_fbaccountErrorImage = (TextView) activity
				.findViewById(R.id.txt_menu_fbaccountErrorImage);
		lay_menu_fbaccountError = (LinearLayout) activity
				.findViewById(R.id.lay_menu_fbaccountError);
		layoutSearch = (LinearLayout) activity
				.findViewById(R.id.layoutSearch);
		prgmainmenu = (ProgressBar) activity.findViewById(R.id.prgmainmenu);

		// setFbDetail also assigns spffb, which the Facebook row's click handler reads later.
		setFbDetail();

		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"AuthoUser", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		// A missing key yields the empty default, so the row falls back to the text "Home".
		if (username != null && !username.equals("")) {
			txt_menu_username.setText(username);
		} else {
			txt_menu_username.setText("Home");
		}

		txt_search = (LinearLayout) activity.findViewById(R.id.txt_searchBox);

		// Runs only after every text view above has been found, since it styles them all.
		setTypeFace();

		txt_search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setSearch();
			}
		});

		// Lisiner for menu
		lay_Menu_UserHome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each main row switches the content by index, highlights itself and stores the
				// index so onResume can restore it.
				switchContentMainFragment(0);
				setSelector(0);
				selector = 0;
				selectorFlag = false;
			}
		});

		lay_Menu_engagement.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContentMainFragment(1);
				setSelector(1);
				selector = 1;
				selectorFlag = false;
			}
		});
		lay_Menu_insight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				switchContentMainFragment(2);
				setSelector(2);
				selector = 2;
				selectorFlag = false;
			}
		});

		lay_Menu_settings.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes null to switchMenu and leaves selector and the highlight unchanged.
				Fragment settingfragment = null;
				switchMenuFragment(settingfragment);
			}
		});
		lay_Menu_FbAccount.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Not logged in starts the Facebook login. Logged in without the pack starts a
				// purchase: "facebook_premium" when totalLostFb is above zero, else
				// "facebook_pack". For example, login true, facebook_pack 0 and totalLostFb 3 buy
				// "facebook_premium". With the pack owned, it opens FacebookLost with settingView
				// set and highlights row 3.
				if (spffb.getBoolean("login", false)) {
					if (sp.getInt("facebook_pack", 0) != 1) {
						if (sp.getInt("totalLostFb", 0) > 0) {
							buyButtonClicked("facebook_premium");
						} else {
							buyButtonClicked("facebook_pack");

						}
					} else {
						Bundle bundle = new Bundle();
						bundle.putBoolean("settingView", true);
						FacebookLost fbLostFragment = new FacebookLost();
						fbLostFragment.setArguments(bundle);
						switchContentFragment(fbLostFragment);
						setSelector(3);
						selector = 3;
						selectorFlag = false;
					}
				} else {
					onClickLogin();
				}
			}
		});

		// The key resource is handed to IabHelper when it is built; mHelper must exist before
		// buyButtonClicked or onActivityResult run.
		String base64EncodedPublicKey = getResources().getString(
				R.string.base64EncodedPublicKey);
		mHelper = new IabHelper(activity.getApplicationContext(),
				base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		// A failed setup only returns here; a later purchase attempt still goes through
		// buyButtonClicked, whose catch absorbs any exception.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					return;
				}
			}
		});
		setUi();
	}

	/**
	 * this method is called for update menu elements
	 * 
	 * @param key
	 */
	public void setSelector(int key) {
		// Keys 0 to 3 press exactly one of the home, engagement, insight and Facebook rows. Any
		// other key, such as 4, and any call while selectorFlag is true clear all four. The
		// settings row is never pressed here.
		if (!selectorFlag) {
			switch (key) {

			case 0:
				lay_Menu_UserHome.setPressed(true);
				lay_Menu_engagement.setPressed(false);
				lay_Menu_insight.setPressed(false);
				lay_Menu_FbAccount.setPressed(false);
				break;
			case 1:
				lay_Menu_UserHome.setPressed(false);
				lay_Menu_engagement.setPressed(true);
				lay_Menu_insight.setPressed(false);
				lay_Menu_FbAccount.setPressed(false);
				break;
			case 2:
				lay_Menu_UserHome.setPressed(false);
				lay_Menu_engagement.setPressed(false);
				lay_Menu_insight.setPressed(true);
				lay_Menu_FbAccount.setPressed(false);
				break;
			case 3:
				lay_Menu_UserHome.setPressed(false);
				lay_Menu_engagement.setPressed(false);
				lay_Menu_insight.setPressed(false);
				lay_Menu_FbAccount.setPressed(true);
				break;
			default:
				lay_Menu_UserHome.setPressed(false);
				lay_Menu_engagement.setPressed(false);
				lay_Menu_insight.setPressed(false);
				lay_Menu_FbAccount.setPressed(false);
				break;
			}
		} else {
			lay_Menu_UserHome.setPressed(false);
			lay_Menu_engagement.setPressed(false);
			lay_Menu_insight.setPressed(false);
			lay_Menu_FbAccount.setPressed(false);
		}
	}

	/**
	 * Refreshes selection, menu texts and Facebook details
	 */
	public void refreshUi() {
		// Reapplies the highlight, then the menu texts, then the Facebook row from the current
		// preferences and static counts.
		setSelector(selector);
		setUi();
		setFbDetail();
	}

	@Override
	public void onAttach(Activity attacedhActivity) {
		super.onAttach(attacedhActivity);
		// Stores the host before onActivityCreated, which depends on it for every lookup.
		this.activity = attacedhActivity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.mainmenu, container, false);
	}

	/**
	 * setting font for UI elements
	 */
	private void setTypeFace() {

		FontsUtil.setLight(activity, txt_menu_username);
		FontsUtil.setLight(activity, txt_menu_engagement);
		FontsUtil.setLight(activity, txt_menu_insight);
		FontsUtil.setLight(activity, txt_menu_settings);
		FontsUtil.setTapFont(activity, txt_menu_secretadmire);
		FontsUtil.setTapFont(activity, txt_menu_gostdescribelost);
		// Only the two notice texts get the shader on top of the tap font.
		FontsUtil.setShader(txt_menu_gostdescribelost);
		FontsUtil.setShader(txt_menu_secretadmire);
		FontsUtil.setLight(activity, txt_menu_fb);
		FontsUtil.setLight(activity, txt_menu_fbaccountError);

		FontsUtil.setTapFont(activity, txt_menu_imageHome);
		FontsUtil.setTapFont(activity, txt_menu_imageEngage);
		FontsUtil.setTapFont(activity, txt_menu_imageInsight);
		FontsUtil.setTapFont(activity, txt_menu_imageSetting);
		FontsUtil.setTapFont(activity, txt_menu_fbaccountErrorImage);
		FontsUtil.setTapFont(activity, txt_menu_fblogo);
		FontsUtil.setTapFont(activity, txt_menu_imagefbnotlogin);

	}

	/**
	 * Faceook detail info update
	 */
	public void setFbDetail() {

		// Reloaded on each call, so a login saved by the Facebook callbacks shows up when they
		// call this method again.
		spffb = activity.getSharedPreferences("FBData", Context.MODE_PRIVATE);
		if (spffb.getBoolean("login", false)) {

			txt_menu_imagefbnotlogin.setVisibility(View.INVISIBLE);
			lay_menu_fbaccountError.setVisibility(View.GONE);
			// Counts 0 and 1 both get the singular "Lost Friend"; any other count gets the plural,
			// so 5 shows "5 Lost Friends".
			if (sp.getInt("totalLostFb", 0) == 0) {
				txt_menu_fb.setText(sp.getInt("totalLostFb", 0) + " Lost Friend");
			} else if (sp.getInt("totalLostFb", 0) == 1) {
				txt_menu_fb.setText(sp.getInt("totalLostFb", 0) + " Lost Friend");
			} else {
				txt_menu_fb.setText(sp.getInt("totalLostFb", 0) + " Lost Friends");
			}
			// The picture is loaded only when a URL was stored by the login callback; otherwise
			// the views keep their current visibility.
			String profilepic = spffb.getString("fbProfile", null);
			if (profilepic != null) {
				img_submenu_fbprofile.setTag(profilepic);
				ImageLoader imageLoader = new ImageLoader(activity);
				imageLoader.DisplayImage(profilepic, activity,
						img_submenu_fbprofile, new ImageLoader.ImageLoadingListener() {

							@Override
							public void onLoadingFailed(boolean isLoadingFailed) {
								// A failed load hides the logo and picture and shows the
								// not-logged-in image; a successful load does the reverse.
								if (isLoadingFailed) {
									txt_menu_fblogo.setVisibility(View.INVISIBLE);
									img_submenu_fbprofile
											.setVisibility(View.INVISIBLE);
									txt_menu_imagefbnotlogin
											.setVisibility(View.VISIBLE);
								} else {
									txt_menu_fblogo
											.setVisibility(View.VISIBLE);
									img_submenu_fbprofile
											.setVisibility(View.VISIBLE);
									txt_menu_imagefbnotlogin
											.setVisibility(View.INVISIBLE);
								}
							}
						});
			}
		} else {
			// Logged out: prompt text, placeholder image and the account notice row are shown, and
			// the picture and logo are hidden.
			txt_menu_fb.setText("Track Your Lost Friends");
			txt_menu_fblogo.setVisibility(View.INVISIBLE);
			img_submenu_fbprofile.setVisibility(View.INVISIBLE);
			txt_menu_imagefbnotlogin.setVisibility(View.VISIBLE);
			lay_menu_fbaccountError.setVisibility(View.VISIBLE);

		}

	}

	/**
	 * This method is called for update ui elemets
	 */
	public void setUi() {
		SharedPreferences sharedPreferences = activity.getSharedPreferences(
				"AuthoUser", Context.MODE_PRIVATE);
		String username = sharedPreferences.getString("username", "");
		if (username != null && !username.equals("")) {
			txt_menu_username.setText(username);
		} else {
			txt_menu_username.setText("Home");
		}

		// Zero hides the notice, one uses the singular string, and any other value, negative
		// included, is formatted into the plural string, so 7 passes "7".
		if (MyProfile.gostfollower == 0) {
			txt_menu_gostdescribelost.setVisibility(View.GONE);
		} else if (MyProfile.gostfollower == 1) {
			txt_menu_gostdescribelost.setVisibility(View.VISIBLE);
			txt_menu_gostdescribelost.setText(getString(R.string.you_have_one_ghost_follower));
		} else {
			txt_menu_gostdescribelost.setVisibility(View.VISIBLE);
			txt_menu_gostdescribelost.setText(getString(R.string.you_have_ghost_followers, String.valueOf(MyProfile.gostfollower)));

		}

		// Same three-way rule as the ghost count, using the static secret-admirer count.
		if (MySecretAdmirers.secretadmire == 0) {
			txt_menu_secretadmire.setVisibility(View.GONE);
		} else if (MySecretAdmirers.secretadmire == 1) {
			txt_menu_secretadmire.setVisibility(View.VISIBLE);

			txt_menu_secretadmire.setText(getString(R.string.you_have_one_secret_admirer));
		} else {
			txt_menu_secretadmire.setVisibility(View.VISIBLE);
			txt_menu_secretadmire.setText(getString(R.string.you_have_secret_admirers, String.valueOf(MySecretAdmirers.secretadmire)));

		}

	}

	/**
	 * Method calls when switch content from activity
	 * 
	 * @param fragment
	 */

	private void switchContentFragment(Fragment fragment) {
		// The host must be a SlidingMenuActivity; any other host makes this call do nothing. The
		// two switch methods below use the same guard.
		if (activity instanceof SlidingMenuActivity) {
			SlidingMenuActivity sma = (SlidingMenuActivity) activity;
			sma.switchContent(fragment);
		}
	}

	/**
	 * Method calls when switch content from menu list
	 * 
	 * @param key
	 */
	private void switchContentMainFragment(int key) {
		if (activity instanceof SlidingMenuActivity) {
			SlidingMenuActivity sma = (SlidingMenuActivity) activity;
			sma.switchContentMainFragment(key);
		}
	}

	/**
	 * menu from menu item
	 * 
	 * @param fragment
	 */
	private void switchMenuFragment(Fragment fragment) {
		if (activity instanceof SlidingMenuActivity) {
			SlidingMenuActivity sma = (SlidingMenuActivity) activity;
			sma.switchMenu(fragment);
		}
	}

	/**
	 * This method call forFacebook login sessions comes here for callback
	 * session status, request follow request and friends request
	 */
	private void onClickLogin() {

		// The callback acts only once the session is opened; any other state leaves the menu
		// unchanged.
		Session.openActiveSession(activity, true, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {

					// Parameters for the friends request, applied by setParameters below, asking
					// for up to 5000 friends with id, name and picture.
					Bundle params = new Bundle();
					params.putString("limit", "5000");
					params.putString("fields", "id, name, picture");
					prgmainmenu.setVisibility(View.VISIBLE);

					Bundle bu = new Bundle();
					bu.putString("fields", "picture");
					// Asks the Graph API for the user's own picture; on success it stores
					// picture.data.url as fbProfile, marks login true and redraws the Facebook
					// row.
					Request request = new Request(session, "me", bu,
							HttpMethod.GET, new Request.Callback() {
								@Override
								public void onCompleted(Response response) {
									// The spinner is hidden as soon as this request finishes,
									// whatever the friends request is doing.
									prgmainmenu.setVisibility(View.GONE);
									GraphObject graphObject = response
											.getGraphObject();
									if (graphObject != null) {
										JSONObject JO;
										try {
											JO = graphObject
													.getInnerJSONObject().getJSONObject(
															"picture");
											JO = JO.getJSONObject("data");
											String url = JO.getString("url");
											SharedPreferences.Editor spffbeditor = spffb
													.edit();
											spffbeditor.putString("fbProfile",
													url);
											spffbeditor.putBoolean("login", true);
											spffbeditor.commit();
											setFbDetail();
										} catch (JSONException e) {
											e.printStackTrace();
										}

									}
								}
							});
					// Both requests run asynchronously and independently; each marks login true
					// and calls setFbDetail, so whichever finishes last draws the final state.
					Request.executeBatchAsync(request);
					Request friendrequest = Request.newMyFriendsRequest(
							session, new Request.GraphUserListCallback() {

								@SuppressWarnings("deprecation")
								@Override
								public void onCompleted(List<GraphUser> users,
										Response response) {
									try {
										ArrayList<DataItem> fbfriend = new ArrayList<DataItem>();
										GraphObject graphObject = response
												.getGraphObject();
										// Reads the raw JSON rather than the users list. A null
										// graph object throws inside the try, which the catch
										// turns into a hidden spinner and nothing saved.
										JSONArray array = graphObject
												.getInnerJSONObject()
												.getJSONArray("data");
										// Each friend becomes one DataItem with id, name and
										// picture URL. A friend without a picture throws a
										// JSONException, which drops the whole list before it is
										// saved.
										for (int i = 0; i < array.length(); i++) {
											JSONObject friend = array
													.getJSONObject(i);
											JSONObject JO;
											DataItem d = new DataItem();
											d.setId(friend.getString("id"));
											d.setFullname(friend
													.getString("name"));
											JO = friend
													.getJSONObject("picture");
											JO = JO.getJSONObject("data");
											d.setprofile_picture(JO
													.getString("url"));
											fbfriend.add(d);
										}

										// The list is saved under the key "FBfriends" before login
										// is marked true.
										new Utils()
												.savedata(activity,
														"FBfriends",
														fbfriend);

										SharedPreferences.Editor spffbeditor = spffb
												.edit();

										spffbeditor.putBoolean("login", true);
										spffbeditor.commit();
										setFbDetail();

									} catch (Exception e) {
										e.printStackTrace();
										prgmainmenu.setVisibility(View.GONE);
									}
								}
							});
					friendrequest.setParameters(params);
					friendrequest.executeAsync();
				}
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// handleActivityResult returns true when the helper consumed the result; only unclaimed
		// results reach the superclass.
		if (!mHelper
				.handleActivityResult(requestCode, resultCode, data)) {

			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// The helper is nulled after dispose so a second call skips it; any exception from dispose
		// is swallowed.
		try {
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception e) {
		}
	}

	// Starts the purchase flow for the given item
	public void buyButtonClicked(String sku) {
		try {
			// An empty payload is sent, and verifyDeveloperPayload below accepts it.
			String payload = "";

			// The host's activity key is set to 3 before the purchase screen opens.
			SlidingMenuActivity.setActivityKey(3);
			this.mHelper.launchPurchaseFlow(activity, sku, RC_REQUEST,
					mPurchaseFinishedListener, payload);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			// flagEndAsync clears the helper's busy state so another purchase can start after a
			// failed or cancelled one.
			if (result.isFailure()) {
				try {
					mHelper.flagEndAsync();
				} catch (Exception e) {

				}
			} else if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
			} else {
				// Either SKU ends with facebook_pack stored as 1, which the Facebook row checks to
				// open FacebookLost instead of buying.
				if (purchase.getSku().equals("facebook_pack")) {
					saveData("facebook_pack");
				}
				if (purchase.getSku().equals("facebook_premium")) {
					saveData("facebook_pack");
				}

			}
		}
	};

	/**
	 * Verifies the developer payload of a purchase. The payload is not
	 * checked; every purchase is accepted.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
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
	 * The unlock button calls saveData with the key directly, with no purchase flow; cancel only
	 * closes the dialog.
	 */
	void alertConfirm(String message, final String key) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity)
				.setMessage(message)
				.setPositiveButton(getString(R.string.unlock),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								saveData(key);
							}
						})
				.setNegativeButton(getString(R.string.cancel), null);
		bld.create().show();
	}

	// the premium item unlocks the same pack as the basic one
	void saveData(String key) {
		// commit writes synchronously, so the next tap on the Facebook row already sees the flag
		// set to 1.
		SharedPreferences.Editor spe = sp.edit();
		if (key.equals("facebook_premium")) {

			spe.putInt("facebook_pack", 1);
		} else {
			spe.putInt(key, 1);
		}
		spe.commit();
	}

	/**
	 * Shows the filtered results in vList, which starts empty. The filter reads the outer
	 * mOriginalValues, so setSearch must fill that list before any text is typed.
	 */
	class CustomSearchAdapter extends BaseAdapter implements Filterable {
		private class ViewHolder {
			TextView fullname, uname, folo, folowing;
			ImageView image, imagewarning;
		}

		private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
		private DisplayImageOptions options;
		private ArrayList<DataItem> vList = new ArrayList<DataItem>();
		private Activity activity;
		private LayoutInflater inflater = null;

		public CustomSearchAdapter(Activity act) {
			activity = act;
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Rows show a default picture while loading, images are cached in memory and on disk,
			// and they are decoded as RGB_565.
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.defaultprofileimage)
					.cacheInMemory(true).cacheOnDisc(true)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
					.bitmapConfig(Bitmap.Config.RGB_565).build();
			imageLoader = com.nostra13.universalimageloader.core.ImageLoader
					.getInstance();
		}

		public int getCount() {
			return vList.size();
		}

		public Object getItem(int position) {
			return vList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			View vi = convertView;
			// Recycled rows reuse the views saved in the tag. The fullname view gets the username
			// and the uname view gets the full name.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.list, null);
				holder = new ViewHolder();
				holder.uname = (TextView) vi.findViewById(R.id.item_title);
				holder.fullname = (TextView) vi
						.findViewById(R.id.item_fullname);
				holder.image = (ImageView) vi.findViewById(R.id.image);

				holder.folo = (TextView) vi.findViewById(R.id.imagefollowing);
				holder.folowing = (TextView) vi.findViewById(R.id.imagefollow);
				holder.imagewarning = (ImageView) vi
						.findViewById(R.id.imagewarning);

				vi.setTag(holder);

			} else

				holder = (ViewHolder) vi.getTag();
			holder.fullname.setText(vList.get(position).getusername());
			holder.uname.setText(vList.get(position).getFullname());
			String thumbTag = (String) holder.image.getTag();
			// The image tag holds the URL last requested for this view, so a recycled row showing
			// the same person does not load again.
			if (thumbTag == null
					|| !thumbTag.equals(vList.get(position)
							.getprofile_picture().toString())) {

				imageLoader.displayImage(vList.get(position)
						.getprofile_picture(), holder.image, options);
			}
			holder.image.setTag(vList.get(position).getprofile_picture()
					.toString());
			return vi;
		}

		@Override
		public Filter getFilter() {
			Filter filter = new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Replaces the shown list with the filter's result and redraws the list.
					vList = (ArrayList<DataItem>) results.values; // has the
																	// filtered
																	// values
					notifyDataSetChanged(); // notifies the data
											// with new filtered values
				}

				@Override
				protected FilterResults performFiltering(
						CharSequence constraint) {
					FilterResults results = new FilterResults(); // Holds
																	// the
																	// results
																	// of
																	// a
																	// filtering
																	// operation
																	// in
																	// values
					ArrayList<DataItem> FilteredArrList = new ArrayList<DataItem>();

					// A null or empty query yields an empty list, so clearing the box empties the
					// results rather than listing everyone.
					if (constraint == null || constraint.length() < 1) {
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					} else {
						// Matching is a case-insensitive substring test on full name or username;
						// for example, "sky" matches "Blue Sky".
						constraint = constraint.toString().toLowerCase();
						for (int i = 0; i < mOriginalValues.size(); i++) {
							DataItem data = mOriginalValues.get(i);
							{
								if (data.getFullname().toLowerCase()
										.contains(constraint.toString())
										|| data.getusername()
												.toLowerCase()
												.contains(constraint.toString())) {

									FilteredArrList.add(data);
								}
							}
						}
						results.count = FilteredArrList.size();
						results.values = FilteredArrList;
					}
					return results;
				}
			};

			return filter;
		}

	}

	private void setSearch() {

		layoutSearch.setVisibility(View.VISIBLE);
		// Drops follower entries equal to some following entry, then appends the whole following
		// list, so anyone in both lists appears once. Equality here is DataItem's equals.
		mOriginalValues = new ArrayList<DataItem>();
		mOriginalValues.addAll(MyProfile.followList);
		mOriginalValues.removeAll(MyProfile.followingList);
		mOriginalValues.addAll(MyProfile.followingList);
		ListView lv = (ListView) activity.findViewById(R.id.listnearby);

		et = (EditText) activity.findViewById(R.id.edtsearch);
		et.requestFocus(View.FOCUS_DOWN);
		// The watcher of an earlier open is taken off, so a keystroke filters once.
		et.removeTextChangedListener(searchWatcher);
		searchWatcher = new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Each change filters the trimmed text; filtering runs asynchronously, and
				// publishResults redraws the list when it is done.
				searchAdpter.getFilter().filter(s.toString().trim());
				searchAdpter.notifyDataSetInvalidated();
				searchAdpter.notifyDataSetChanged(); // notify to customer
														// list view
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		};
		et.addTextChangedListener(searchWatcher);
		et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus)
					setImeVisibility(true);
				else
					setImeVisibility(false);
			}
		});
		TextView btnCancle = (TextView) activity.findViewById(R.id.btnCancel);
		btnCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher with an empty query, which empties the
				// results before the panel hides. Tapping the panel does the same.
				et.setText("");
				layoutSearch.setVisibility(View.GONE);

			}
		});
		layoutSearch.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et.setText("");
				layoutSearch.setVisibility(View.GONE);

			}
		});

		// A new adapter is built on each open, so the list stays empty until text is typed.
		searchAdpter = new CustomSearchAdapter(activity);
		lv.setAdapter(searchAdpter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				try {
					// The tapped DataItem goes to UserProfile under "object"; selector 4 then
					// clears every row's highlight. Exceptions are swallowed.
					startActivity(new Intent(activity, UserProfile.class).putExtra("object",
							(DataItem) parent.getItemAtPosition(position)));
					activity.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					setSelector(4);
					selector = 4;
					selectorFlag = false;
				} catch (Exception e) {
				}

			}

		});

	}

	/**
	 * Shows or hides the soft keyboard for the search field; nothing happens when the input
	 * service is unavailable.
	 */
	private void setImeVisibility(final boolean visible) {

		InputMethodManager imm = (InputMethodManager) activity
				.getSystemService(Activity.INPUT_METHOD_SERVICE);

		if (visible) {
			if (imm != null)
				imm.showSoftInput(et, 0);
		} else {
			if (imm != null)
				imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		}
	}

}
