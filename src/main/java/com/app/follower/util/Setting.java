/*
 * Drives the settings screen: after the host activity is created it finds the rows and labels,
 * styles them, starts an in-app billing helper and attaches handlers for FAQ, privacy, support
 * mail, rating, the Facebook page, purchase restore, history clearing, account switching and
 * Facebook connect. Three preference files carry shared state: FBData holds the Facebook login
 * flag, UserData is wiped on clearing, and InAppData keeps the pack unlock flags written by
 * saveData. onAttach must store the activity and onCreateView inflate the layout before
 * onActivityCreated runs. Restoring goes from the reload row through queryInventoryAsync to
 * mGotInventoryListener, which saves a flag per owned product.
 */
package com.app.follower.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TableRow;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Inventory;
import com.app.android.inappbilling.util.Purchase;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends Fragment {

	/**
	 * Layout inflated in onCreateView; onActivityCreated reads the top title label from it.
	 */
	View view;
	/**
	 * Host activity set in onAttach and used for every preference file, view lookup and intent in
	 * this fragment.
	 */
	Activity activity;
	/**
	 * spf and spffb open UserData and FBData, spinapp opens InAppData; all three are assigned in
	 * onActivityCreated, so handlers and setFbUi depend on it having run.
	 */
	SharedPreferences spf, spffb, spinapp;

	/**
	 * Gives item labels the light font and section headers (help, settings, share the love) the
	 * tap font; every label field must already be assigned by onActivityCreated.
	 */
	private void setTypeFace() {

		FontsUtil.setLight(activity.getApplicationContext(), txtfb);

		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblclearhistory);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblemailus);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblfaq);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lbllikeusonfb);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblourotherapp);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblprivacypolicy);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblreloadpurchase);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblreviewus);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lblswitchaccount);
		FontsUtil.setLight(activity.getApplicationContext(),
				txt_setting_lbltwitter);
		FontsUtil.setLight(activity.getApplicationContext(), txttopname);

		FontsUtil.setTapFont(activity.getApplicationContext(),
				txt_setting_lblhelp);
		FontsUtil.setTapFont(activity.getApplicationContext(),
				txt_setting_lblsetting);
		FontsUtil.setTapFont(activity.getApplicationContext(),
				txt_setting_lblsharethelove);

	}

	/**
	 * Wipes the UserData preferences, then in one open and close of the database adapter removes
	 * history entries and each named saved list; FBData and InAppData are untouched, so the
	 * Facebook login and unlocked packs survive.
	 */
	private void deleteData() {
		SharedPreferences spf = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);

		spf.edit().clear().commit();

		// Keys of the saved lists that deletemultiplelist removes; a list stored under a key not
		// listed here survives clear history and switch account.
		String[] deletelist = { "Followers", "Following", "Commenter", "Liker",
				"Liker_and_Commenter", "RecentFavourite", "locationlist",
				"differencejson", "totaljson" };

		// openDatabase must come before the deletions and closeDatabase after them; the same
		// adapter is also used by onClickLogout.
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		da.openDatabase();

		da.deletehistorylist();

		da.deletemultiplelist(deletelist);

		da.closeDatabase();

	}

	/** Accepts every purchase; the developer payload is read but not checked. */
	boolean verifyDeveloperPayload(Purchase p) {
		p.getDeveloperPayload();

		return true;
	}

	@Override
	public void onDestroy() {
		// Disposes the billing helper and nulls the field, so the reload handler's null check
		// skips any later query; exceptions from dispose are swallowed so teardown continues.
		super.onDestroy();
		try {
			if (mHelper != null)
				mHelper.dispose();
			mHelper = null;
		} catch (Exception ex) {

		}
	}

	/**
	 * Billing gets the first look at every result; only results it does not handle reach the
	 * fragment and the active Facebook session, which completes a login started in onClickLogin.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled by in-app billing, so pass it on to the Facebook session
			super.onActivityResult(requestCode, resultCode, data);
			Session.getActiveSession().onActivityResult(activity, requestCode,
					resultCode, data);

		}

	}

	/**
	 * Prefixes the message with "Error: " and shows it through alert.
	 */
	void complain(String message) {

		alert("Error: " + message);
	}

	/**
	 * Shows the message in a dialog whose single OK button only dismisses it.
	 */
	void alert(String message) {
		AlertDialog.Builder bld = new AlertDialog.Builder(activity
				.getApplicationContext());
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);

		bld.create().show();
	}

	/**
	 * Called when queryInventoryAsync finishes; on success it checks each known product ID, sets
	 * the matching mIs flag and saves unlock flags, then records InAPP. On failure nothing is
	 * written and earlier flags stay as they were.
	 */
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IabResult result,
				Inventory inventory) {

			if (!result.isFailure()) {

				// does the user have the premium upgrade?

				Purchase premiumPurchase = inventory
						.getPurchase("all_three_pack");
				// A product counts as owned when the inventory holds a purchase for it and
				// verifyDeveloperPayload accepts it; owning all_three_pack also unlocks the three
				// single packs inside saveData.
				mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));
				if (mIsPremium) {
					saveData("all_three_pack");
				}
				Purchase engagePurchase = inventory
						.getPurchase("engagement_pack");
				mIsEngage = (engagePurchase != null && verifyDeveloperPayload(engagePurchase));
				if (mIsEngage) {
					saveData("engagement_pack");
				}
				Purchase insightPurchase = inventory
						.getPurchase("insight_pack");
				mIsInsight = (insightPurchase != null && verifyDeveloperPayload(insightPurchase));
				if (mIsInsight) {
					saveData("insight_pack");
				}
				Purchase facebookPurchase = inventory
						.getPurchase("facebook_pack");
				mIsFacebook = (facebookPurchase != null && verifyDeveloperPayload(facebookPurchase));
				if (mIsFacebook) {

					saveData("facebook_pack");
				}

				// Premium products map onto base pack keys: facebook_premium saves facebook_pack
				// and all_three_premium saves all_three_pack, so no premium key is written to
				// InAppData.
				Purchase facebookPremiumPurchase = inventory
						.getPurchase("facebook_premium");
				mIsFacebookPremium = (facebookPremiumPurchase != null && verifyDeveloperPayload(facebookPremiumPurchase));
				if (mIsFacebookPremium) {

					saveData("facebook_pack");
				}

				Purchase allThreePremiumPurchase = inventory
						.getPurchase("all_three_premium");
				mIsallThreePremium = (allThreePremiumPurchase != null && verifyDeveloperPayload(allThreePremiumPurchase));
				if (mIsallThreePremium) {

					saveData("all_three_pack");
				}

				Purchase allBlockingMe = inventory.getPurchase("blocked_pack");
				mIsBlocking = (allBlockingMe != null && verifyDeveloperPayload(allBlockingMe));
				if (mIsBlocking) {

					saveData("blocked_pack");
				}

				// InAPP marks that an inventory query has succeeded at least once; it is written
				// even when no product is owned.
				SharedPreferences.Editor spe = spinapp.edit();
				spe.putBoolean("InAPP", true);

				spe.commit();

			}

		}
	};

	/**
	 * Stores 1 under the pack's key in InAppData and commits; all_three_pack also sets
	 * engagement_pack, insight_pack and facebook_pack but not blocked_pack. Example:
	 * saveData("all_three_pack") leaves four keys at 1. Flags are only set to 1 here; they go away
	 * only when the clear-purchase button clears the file.
	 */
	void saveData(String packSku) {
		SharedPreferences.Editor spe = spinapp.edit();
		if (packSku.equals("all_three_pack")) {
			spe.putInt("engagement_pack", 1);
			spe.putInt("insight_pack", 1);
			spe.putInt("facebook_pack", 1);
		}
		spe.putInt(packSku, 1);

		spe.commit();

	}

	/**
	 * Opens or reuses the active Facebook session, allowing the login UI; once the callback sees
	 * it open, it starts two independent async requests, one for the profile picture and one for
	 * the friend list. If the session never opens, nothing is stored and the row text stays as it
	 * was.
	 */
	private void onClickLogin() {
		Session.openActiveSession(activity, true,
				new Session.StatusCallback() {

					// callback when session changes state
					@Override
					public void call(final Session session,
							SessionState state, Exception exception) {

						if (session.isOpened()) {
							// These parameters are applied only to the friends request through
							// setParameters, asking for up to 5000 friends with id, name and
							// picture.
							Bundle params = new Bundle();
							params.putString("limit", "5000");
							params.putString("fields", "id, name, picture");

							// make request to the /me API
							Bundle bundle = new Bundle();
							// Only the picture field is requested for /me, so the response is read
							// as picture.data.url.
							bundle.putString("fields", "picture");
							Request request = new Request(session, "me",
									bundle, HttpMethod.GET,
									new Request.Callback() {

										@Override
										public void onCompleted(Response r) {

											GraphObject graphObject = r
													.getGraphObject();
											// A null graph object means the request failed; then
											// this callback stores neither the picture URL nor the
											// login flag.
											if (graphObject != null) {
												try {
													JSONObject jsonObject = graphObject
															.getInnerJSONObject();

													JSONObject pictureobject = jsonObject
															.getJSONObject("picture");

													JSONObject datas = pictureobject
															.getJSONObject("data");
													String picUrl = datas
															.getString("url");
													// Saves the picture URL under fbProfile and sets the
													// login flag that decides whether the Facebook row
													// logs in or out.
													SharedPreferences.Editor spffbeditor = spffb
															.edit();
													spffbeditor.putString(
															"fbProfile",
															picUrl);
													spffbeditor.putBoolean(
															"login", true);
													spffbeditor.commit();

												} catch (JSONException e) {
													e.printStackTrace();
												}
											}

										}

									});
							// The single request is sent in the background; the friends request
							// below does not wait for it.
							Request.executeBatchAsync(request);

							Request friendrequest = Request
									.newMyFriendsRequest(
											session,
											new Request.GraphUserListCallback() {

												@Override
												public void onCompleted(
														List<GraphUser> user,
														Response r) {
													// Any failure here, including a null graph object or
													// a friend without picture data, aborts the whole
													// list: nothing is saved and the row text is not
													// changed.
													try {
														ArrayList<DataItem> fbfriend = new ArrayList<DataItem>();

														GraphObject graphObject = r
																.getGraphObject();
														JSONObject jsonObject = graphObject
																.getInnerJSONObject();
														JSONArray jsonArray = jsonObject
																.getJSONArray("data");

														// Each friend entry becomes a DataItem holding its
														// id, name and picture.data.url.
														for (int i = 0; i < jsonArray
																.length(); i++) {
															JSONObject frnddtls = jsonArray
																	.getJSONObject(i);
															DataItem d = new DataItem();
															d.setId(frnddtls
																	.getString("id"));
															d.setFullname(frnddtls
																	.getString("name"));
															JSONObject object = frnddtls
																	.getJSONObject("picture");

															JSONObject jobj = object
																	.getJSONObject("data");
															String picUrl = jobj
																	.getString("url");

															d.setprofile_picture(picUrl);

															fbfriend.add(d);
														}

														// Saved under the FBfriends key, which onClickLogout
														// passes to deletelist on logout.
														Utils util = new Utils();
														util.savedata(activity,
																"FBfriends",
																fbfriend);
														SharedPreferences.Editor spffbeditor = spffb
																.edit();
														spffbeditor.putBoolean(
																"login", true);
														spffbeditor.commit();
														// The row switches to the log-out text only after
														// the friend list has been saved.
														txtfb.setText(getString(R.string.log_out_of_facebook));

													} catch (Exception e) {
														e.printStackTrace();
													}

												}

											});

							// Replaces this request's parameters with the limit and fields bundle
							// before it is sent.
							friendrequest.setParameters(params);
							friendrequest.executeAsync();

						}
					}
				});
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Relies on onAttach having set activity and onCreateView having set view. Rows and labels
		// are looked up through the activity, so every id must be in its attached hierarchy; a
		// missing id leaves a null field and the later setText or setOnClickListener on it throws.
		super.onActivityCreated(savedInstanceState);

		spffb = activity.getSharedPreferences("FBData", Context.MODE_PRIVATE);
		spf = activity.getSharedPreferences("UserData", Context.MODE_PRIVATE);
		txttopname = (TextView) view.findViewById(R.id.uname);

		trfaq = (TableRow) activity.findViewById(R.id.trfaq);
		trneedhelp = (TableRow) activity.findViewById(R.id.trneedhelp);
		trreload = (TableRow) activity.findViewById(R.id.trreloadpurchase);
		trclearhistory = (TableRow) activity.findViewById(R.id.trclearhistory);
		trswitchacc = (TableRow) activity.findViewById(R.id.trswitchaccount);
		trlogoutfb = (TableRow) activity.findViewById(R.id.trlogoutfb);
		trlikeapp = (TableRow) activity.findViewById(R.id.trliketheapp);
		trlikeonfb = (TableRow) activity.findViewById(R.id.trlikeonfb);
		trotherapp = (TableRow) activity.findViewById(R.id.trourotherapp);
		trprivacy = (TableRow) activity.findViewById(R.id.trprivacypolicy);

		txtfb = (TextView) activity
				.findViewById(R.id.txt_setting_lbllogoutonfb);
		txt_setting_lblclearhistory = (TextView) activity
				.findViewById(R.id.txt_setting_lblclearhistory);
		txt_setting_lblemailus = (TextView) activity
				.findViewById(R.id.txt_setting_lblemailus);
		txt_setting_lblfaq = (TextView) activity
				.findViewById(R.id.txt_setting_lblfaq);
		txt_setting_lblhelp = (TextView) activity
				.findViewById(R.id.txt_setting_lblhelp);
		txt_setting_lbllikeusonfb = (TextView) activity
				.findViewById(R.id.txt_setting_lbllikeusonfb);
		txt_setting_lblourotherapp = (TextView) activity
				.findViewById(R.id.txt_setting_lblourotherapp);
		txt_setting_lblprivacypolicy = (TextView) activity
				.findViewById(R.id.txt_setting_lblprivacypolicy);
		txt_setting_lblreloadpurchase = (TextView) activity
				.findViewById(R.id.txt_setting_lblreloadpurchase);
		txt_setting_lblreviewus = (TextView) activity
				.findViewById(R.id.txt_setting_lblreviewus);
		txt_setting_lblsetting = (TextView) activity
				.findViewById(R.id.txt_setting_lblsetting);
		txt_setting_lblsharethelove = (TextView) activity
				.findViewById(R.id.txt_setting_lblsharethelove);
		txt_setting_lblswitchaccount = (TextView) activity
				.findViewById(R.id.txt_setting_lblswitchaccount);
		txt_setting_lbltwitter = (TextView) activity
				.findViewById(R.id.txt_setting_lbltwitter);

		txttopname.setText(getString(R.string.settings).toUpperCase());
		txt_setting_lblsetting.setText(getString(R.string.settings).toUpperCase());

		// Only the logged-out case sets text here; otherwise the layout's own text is kept,
		// whereas setFbUi sets both cases.
		if (!spffb.getBoolean("login", false)) {
			txtfb.setText(getString(R.string.connect_with_facebook));

		}

		// Mode 0 is Context.MODE_PRIVATE, the same as the other two preference files.
		spinapp = activity.getSharedPreferences("InAppData", 0);

		setTypeFace();
		// The public key from resources is handed to IabHelper for checking purchase signatures.
		String base64EncodedPublicKey = getResources().getString(
				R.string.base64EncodedPublicKey);

		mHelper = new IabHelper(activity, base64EncodedPublicKey);
		mHelper.enableDebugLogging(false);

		// Setup runs asynchronously; the reload handler catches any exception queryInventoryAsync
		// throws if it is tapped before setup is usable.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				if (!result.isSuccess()) {
					// Setup problems are ignored.
				}

			}
		});
		// FAQ and privacy store their choice (0 FAQ, 1 privacy) in selector for onResume. Because
		// setSelector runs before selectorFlag is set, the row shows pressed on this tap only if
		// the flag was already true; otherwise onResume or setFbUi applies it later.
		trfaq.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				Fragment faqFragment = new Faq();
				switchContentFragment(faqFragment);
				setSelector(0);
				selector = 0;
				MainMenu.selectorFlag = true;
			}
		});
		trneedhelp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				String to = "support@followers-app.example";
				String subject = "Followers + Support";

				// ACTION_SEND with the message/rfc822 type targets apps that accept mail; if none
				// can handle it the exception is logged and nothing else happens.
				Intent i = new Intent(Intent.ACTION_SEND);
				i.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
				i.putExtra(Intent.EXTRA_SUBJECT, subject);
				i.setType("message/rfc822");
				try {
					startActivity(Intent.createChooser(i, "Send Mail"));
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}

			}
		});

		trlikeapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// Opens the store page through the market scheme; any exception, such as
					// having no store app, is ignored.
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.example.followersplus")));
				} catch (Exception e) {

				}
			}
		});

		trlikeonfb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// throws if the Facebook app is not installed
					activity.getPackageManager()
							.getPackageInfo("com.facebook.katana", 0);
					// When the Facebook app is present, the page opens through its fb scheme; any
					// exception, including one from this startActivity, falls through to the web
					// page.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("fb://page/YOUR_PAGE_ID")));
				} catch (Exception e) {

					startActivity(new Intent(Intent.ACTION_VIEW, Uri
							.parse("https://www.facebook.com/examplepage")));
				}
			}
		});
		trotherapp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		trreload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			try {
                SlidingMenuActivity.setActivityKey(4);
				// mHelper is null after onDestroy; otherwise the listener writes flags for each
				// owned product when the query returns.
				if (mHelper != null)
                    mHelper.queryInventoryAsync(mGotInventoryListener);            
				
		}catch (Exception e) {
			}
			}
		});

		trclearhistory.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Asks for confirmation, then deletes saved data, restarts SlidingMenuActivity
				// with CLEAR_TOP and finishes the current activity, so the app reloads from empty
				// data.
				new AlertDialog.Builder(activity)
						.setTitle(getString(R.string.are_you_sure))
						.setMessage(
								getString(R.string.this_clear_all_data_lost_gained_followers_tracked_from_point))
						.setPositiveButton(
								getString(R.string.proceed),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {

										deleteData();

										startActivity(new Intent(activity,
												SlidingMenuActivity.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
										getActivity().finish();

									}
								}).setNegativeButton(getString(R.string.cancel), null).create()
						.show();

			}
		});
		trswitchacc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switch account also clears the AuthoUser preferences before deleteData and then
				// returns to Main; FBData and InAppData remain.
				new AlertDialog.Builder(activity)
						.setTitle(getString(R.string.are_you_sure))
						.setPositiveButton(
								getString(R.string.log_out),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {

										SharedPreferences spf = activity
												.getSharedPreferences(
														"AuthoUser", Context.MODE_PRIVATE);
										spf.edit().clear().commit();

										deleteData();

										startActivity(new Intent(activity,
												Main.class)
												.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
										getActivity().finish();

									}
								}).setNegativeButton(getString(R.string.cancel), null).create()
						.show();

			}
		});

		trprivacy.setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {

				Fragment privacyFragment = new Privacy();
				switchContentFragment(privacyFragment);
				setSelector(1);
				selector = 1;
				MainMenu.selectorFlag = true;

			}
		});

		trlogoutfb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The FBData login flag picks the action, so the row toggles between connecting
				// and disconnecting.
				if (!spffb.getBoolean("login", false)) {
					onClickLogin();
				} else {
					onClickLogout();
				}
			}
		});

		// Clears every InAppData key, including InAPP and totalLostFb, so packs stay locked until
		// restored.
		Button clearpurchase = (Button) activity.findViewById(R.id.btncl);
		clearpurchase.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences.Editor spe = spinapp.edit();
				spe.clear().commit();
			}
		});

		// Sets all five pack flags directly through saveData, without querying billing.
		Button reload = (Button) activity.findViewById(R.id.btnrelod);
		reload.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData("facebook_pack");
				saveData("engagement_pack");
				saveData("insight_pack");
				saveData("all_three_pack");
				saveData("blocked_pack");
			}
		});

	}

	// For InApp Billing variable declaration

	IabHelper mHelper;
	int RESULT_CLOSE_ALL = 2;

	TextView txt_setting_lblsetting, txt_setting_lblreloadpurchase,
			txt_setting_lblfaq, txt_setting_lblclearhistory,
			txt_setting_lblswitchaccount, txt_setting_lblprivacypolicy,
			txt_setting_lblemailus, txt_setting_lblhelp,
			txt_setting_lblreviewus, txt_setting_lbllikeusonfb,
			txt_setting_lbltwitter, txt_setting_lblsharethelove,
			txt_setting_lblourotherapp, txtfb, txttopname;

	TableRow trfaq, trreload, trdisclaimer, trclearhistory, trneedhelp,
			trswitchacc, trlogoutfb, trlikeapp, trlikeonfb, trotherapp,
			trprivacy;

	static final String TAG = "SETTINGS";

	/**
	 * Last chosen item, 0 for FAQ and 1 for privacy; the initial 3 falls to setSelector's default
	 * and leaves both rows unpressed.
	 */
	int selector = 3;

	/************BEGIN INAPP**********************/

	boolean mIsPremium = false;

	boolean mIsEngage = false;

	boolean mIsInsight = false;

	boolean mIsFacebook = false;

	boolean mIsallThreePremium = false;

	boolean mIsFacebookPremium = false;

	boolean mIsBlocking = false;

	/************END INAPP**********************/

	@Override
	public void onResume() {
		super.onResume();

		// Reapplies selector so the chosen FAQ or privacy row shows pressed again when the
		// fragment resumes.
		setSelector(selector);
	}

	/**
	 * Sets the Facebook row text from the FBData login flag in both directions and reapplies the
	 * selection; spffb and txtfb must already be set by onActivityCreated.
	 */
	public void setFbUi() {

		if (!spffb.getBoolean("login", false)) {
			txtfb.setText(getString(R.string.connect_with_facebook));

		} else {
			txtfb.setText(getString(R.string.log_out_of_facebook));
		}

		setSelector(selector);

	}

	/**
	 * Presses at most one of the FAQ and privacy rows: key 0 FAQ, 1 privacy, any other value
	 * neither; with MainMenu.selectorFlag false both are released whatever the key. Example: key 1
	 * with the flag true presses privacy and releases FAQ.
	 */
	public void setSelector(int key) {

		if (MainMenu.selectorFlag) {
			switch (key) {
			case 0:

				trfaq.setPressed(true);
				trprivacy.setPressed(false);
				break;

			case 1:
				trfaq.setPressed(false);
				trprivacy.setPressed(true);
				break;

			default:
				trfaq.setPressed(false);
				trprivacy.setPressed(false);
				break;

			}
		} else {
			trfaq.setPressed(false);
			trprivacy.setPressed(false);
		}
	}

	/**
	 * First lifecycle step here; every later method reaches preferences, views and intents through
	 * the activity stored now.
	 */
	@Override
	public void onAttach(Activity hostActivity) {
		super.onAttach(hostActivity);
		activity = hostActivity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false because the container attaches the returned view itself.
		view = inflater.inflate(R.layout.settingpage1, container, false);

		return view;
	}

	/**
	 * Works only inside SlidingMenuActivity: it shows the content pane of the sliding menu, then
	 * swaps in the fragment; in any other host activity the call does nothing.
	 */
	private void switchContentFragment(Fragment fragment) {

		if (activity instanceof SlidingMenuActivity) {
			SlidingMenuActivity sma = (SlidingMenuActivity) activity;
			sma.sm.showContent();
			sma.switchContent(fragment);
		}

	}

	/**
	 * Only when the active session is not closed, it closes it and clears its token, resets the
	 * row text, clears FBData, deletes the FBfriends list and FBLost history and zeroes
	 * totalLostFb. Any exception, including a null active session, is logged and the remaining
	 * steps are skipped.
	 */
	private void onClickLogout() {

		try {

			Session session = Session.getActiveSession();
			if (!session.isClosed()) {
				session.closeAndClearTokenInformation();
				// clear the saved Facebook data
				txtfb.setText(getString(R.string.connect_with_facebook));

				// Clearing FBData also drops the login flag and fbProfile, so the next tap on the
				// row logs in again.
				spffb.edit().clear().commit();
				DatabaseAdapter da = DatabaseAdapter.getInstance();
				da.openDatabase();

				da.deletelist("FBfriends");
				da.deletehistorylist("FBLost");

				da.closeDatabase();

				SharedPreferences.Editor spe = spinapp.edit();
				spe.putInt("totalLostFb", 0);
				spe.commit();

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
