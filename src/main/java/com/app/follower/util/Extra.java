/*
 * Shows the extras screen, which has three tiles whose captions depend on ghost-follower,
 * lost-Facebook-friend and secret-admirer counts, and an in-app billing helper that buys and
 * restores packs. Unlocked packs are stored as int flags equal to 1 in the private InAppData
 * preferences, keyed by the SKU strings, and saveData is the only writer of those flags. onCreate
 * starts billing setup asynchronously. Once setup succeeds, the inventory is queried only while
 * the InAPP marker is unset, and each owned SKU is mapped onto its flag. A purchase started from
 * the Facebook tile comes back through onActivityResult to the helper, which calls the purchase
 * listener, and onDestroy releases the helper.
 */
package com.app.follower.util;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Inventory;
import com.app.android.inappbilling.util.Purchase;
import com.mitator.followersplus.R;

public class Extra extends BaseActivity {

	// debug tag, for logging
	static final String TAG = "EXTRA";
	/**
	 * These three views only receive fonts, in setTypeFace; nothing here sets their text.
	 */
	private TextView txt_extra_engageImage,txt_extra_facebookImage,txt_extra_insightImage;
	// SKUs for our products
	public static final String INSIGHTPACK = "insight_pack";
	public static final String ENGAGEMENTPACK = "engagement_pack";
	public static final String FACEBOOK = "facebook_pack";
	public static final String ALL_THREE = "all_three_pack";
	/**
	 * The SKU strings double as preference keys in InAppData, and each premium SKU shares a flag
	 * with its base pack: saveData stores FACEBOOK_PREMIUM under facebook_pack and
	 * ALL_THREE_PREMIUM under all_three_pack.
	 */
	public static final String FACEBOOK_PREMIUM = "facebook_premium";
	public static final String ALL_THREE_PREMIUM = "all_three_premium";
	public static final String BLOCKED_PACK = "blocked_pack";
	
	private String requestSku = null;
	public static  int incinsight = 0, incinsightposition = 0;

	TextView engageghostdesc,secreatedescribe,facebooklostdescribe,txt_extra_engagement,txt_extra_insights ,txt_extra_facebook,txtextratitle,engageghostdesclost,secreatedescribelost,facebooklostdescribelost,txt_extra_buythree,txt_keep_the_record;
	LinearLayout lengagement, linsight, lfacebook,lthree;
	// (arbitrary) request code for the purchase flow
	public static final int RC_REQUEST = 10001;
	/**
	 * Ownership results of the last inventory query, set in mGotInventoryListener.
	 */
	boolean mIsPremium = false;
	boolean mIsEngage = false;
	boolean mIsInsight = false;
	boolean mIsFacebook = false;
	boolean mIsallThreePremium = false;
	boolean mIsFacebookPremium = false;
	
	boolean mIsBlocking= false;
	
	/**
	 * Opened in onCreate before anything reads it. It holds the pack flags (1 means unlocked), the
	 * InAPP marker and the totalLostFb counter used for the Facebook caption and SKU choice.
	 */
	SharedPreferences sp;
	// The helper object
	IabHelper mHelper;
	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; the activity finishes itself so that the slide
		// animation override that follows applies to this exit.
		onBackPressedActivity(this);
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.extra1);

		this.txt_extra_engageImage=(TextView) findViewById(R.id.txt_extra_engageImage);
		this.txt_extra_facebookImage=(TextView) findViewById(R.id.txt_extra_facebookImage);
		this.txt_extra_insightImage=(TextView) findViewById(R.id.txt_extra_insightImage);
		
		this.engageghostdesc = (TextView) findViewById(R.id.gostdescribe);
		this.secreatedescribe = (TextView) findViewById(R.id.secreatedescribe);
		this.lengagement = (LinearLayout) findViewById(R.id.extraengagement);
		this.linsight = (LinearLayout) findViewById(R.id.extrainsight);
		this.lfacebook = (LinearLayout) findViewById(R.id.extrafacebook);
		txtextratitle = (TextView) findViewById(R.id.txtextratitle);
		txt_extra_engagement = (TextView) findViewById(R.id.txt_extra_engagement);
		txt_extra_insights = (TextView) findViewById(R.id.txt_extra_insights);
		txt_extra_facebook = (TextView) findViewById(R.id.txt_extra_facebook);
		this.facebooklostdescribe = (TextView) findViewById(R.id.facebooklostdescribe);

		this.engageghostdesclost = (TextView) findViewById(R.id.gostdescribelost);
		this.secreatedescribelost = (TextView) findViewById(R.id.secreatedescribelost);
		this.facebooklostdescribelost = (TextView) findViewById(R.id.facebooklostdescribelost);
		// Must be opened before the caption branches below and before any billing callback,
		// because all of them read or write these preferences.
		sp = getSharedPreferences("InAppData", MODE_PRIVATE);

		// Runs after every view lookup above, since it styles those views.
		setTypeFace();

		txtextratitle.setText(getString(R.string.extra).toUpperCase());
		
		// All three caption pairs follow one rule: a count of 0 shows the promotional text and
		// hides the count view, 1 shows the singular message, and any other value, negatives
		// included, shows the plural message with the count. For example, gostfollower 5 fills
		// you_have_ghost_followers with "5". INVISIBLE keeps both views' space reserved.
		if (MyProfile.gostfollower==0) {
			this.engageghostdesc.setVisibility(View.VISIBLE);
			this.engageghostdesclost.setVisibility(View.INVISIBLE);
			this.engageghostdesc.setText(getString(R.string.use_this_pack_discover_most_engaged_followers));
		} else if(MyProfile.gostfollower==1) {
			
			this.engageghostdesc.setVisibility(View.INVISIBLE);
			this.engageghostdesclost.setVisibility(View.VISIBLE);
			
			this.engageghostdesclost.setText(getString(R.string.you_have_one_ghost_follower));
		}else{
			this.engageghostdesc.setVisibility(View.INVISIBLE);
			this.engageghostdesclost.setVisibility(View.VISIBLE);
			
			this.engageghostdesclost.setText(getString(R.string.you_have_ghost_followers,String.valueOf(MyProfile.gostfollower))
					);
		}
		// totalLostFb defaults to 0 when it was never stored, and it is read again in each branch.
		if(sp.getInt("totalLostFb", 0)==0){
			this.facebooklostdescribe.setVisibility(View.VISIBLE);
			this.facebooklostdescribelost.setVisibility(View.INVISIBLE);
			this.facebooklostdescribe.setText(getString(R.string.keep_track_people_unfriend_facebook));
		} else if(sp.getInt("totalLostFb", 0)==1){
			
			this.facebooklostdescribe.setVisibility(View.INVISIBLE);
			this.facebooklostdescribelost.setVisibility(View.VISIBLE);
			
			this.facebooklostdescribelost.setText(getString(R.string.you_lost_one_facebook_friends));
		}else {
			this.facebooklostdescribe.setVisibility(View.INVISIBLE);
			this.facebooklostdescribelost.setVisibility(View.VISIBLE);
			
			this.facebooklostdescribelost.setText(getString(R.string.you_lost_facebook_friends,String.valueOf(sp.getInt("totalLostFb", 0)))
					);
		}
		if(MySecretAdmirers.secretadmire==0){
			this.secreatedescribe.setVisibility(View.VISIBLE);
			this.secreatedescribelost.setVisibility(View.INVISIBLE);
			this.secreatedescribe.setText(getString(R.string.find_out_about_your_community));
		} else if(MySecretAdmirers.secretadmire==1){
			
			this.secreatedescribe.setVisibility(View.INVISIBLE);
			this.secreatedescribelost.setVisibility(View.VISIBLE);
			
			this.secreatedescribelost.setText(getString(R.string.you_have_one_secret_admirer));
		}else {
			this.secreatedescribe.setVisibility(View.INVISIBLE);
			this.secreatedescribelost.setVisibility(View.VISIBLE);
			
			this.secreatedescribelost.setText(getString(R.string.you_have_secret_admirers,String.valueOf(MySecretAdmirers.secretadmire))
					);
		}

		// The engagement and insight tiles open their activities directly, with no purchase check
		// in this class.
		this.lengagement.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent engage = new Intent(Extra.this, EngagementPackageActivity.class);
				startActivity(engage);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);

			}
		});
		this.linsight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent insight = new Intent(Extra.this, InsightPackageActivity.class);

				startActivity(insight);
				overridePendingTransition(R.anim.push_right_in,
						R.anim.push_left_out);

			}
		});
		this.lfacebook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any value other than 1 in the facebook_pack flag, including a missing key,
				// starts a purchase. With totalLostFb at 3 the FACEBOOK_PREMIUM SKU is bought, and
				// at 0 the plain FACEBOOK SKU. Once the flag is 1, the tile opens
				// FacebookLostActivity instead.
				if (sp.getInt(FACEBOOK, 0)!=1) {
					if (sp.getInt("totalLostFb", 0)>0) {
						buyButtonClicked(FACEBOOK_PREMIUM);
					}else{
					buyButtonClicked(FACEBOOK);
					}
				} else {

					Intent faceboook = new Intent(Extra.this,
							FacebookLostActivity.class);
					startActivity(faceboook);
					overridePendingTransition(R.anim.push_right_in,
							R.anim.push_left_out);
				}

			}
		});

		// Create the helper, passing it our context and the public key to
		// verify signatures with
		String base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);
		// Created before startSetup; onActivityResult, buyButtonClicked and onDestroy all use this
		// field afterwards.
		mHelper = new IabHelper(this, base64EncodedPublicKey);

		// enable debug logging (for a production application, you should set
		// this to false).
		mHelper.enableDebugLogging(false);

		// Start setup. This is asynchronous and the specified listener
		// will be called once setup completes.
		mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
			public void onIabSetupFinished(IabResult result) {

				// On a setup failure no inventory query runs, and the stored flags keep their
				// previous values.
				if (!result.isSuccess()) {
					// Oh noes, there was a problem.
					complain("Problem setting up in-app billing: " + result);
					return;
				}

				// Query the inventory only once; the result is kept in preferences.
				if (sp.getBoolean("InAPP", false) != true) {

					// InAPP is written only after a successful query. A failed query is therefore
					// retried on the next onCreate, and after one success, later launches rely on
					// the stored flags alone.
					mHelper.queryInventoryAsync(mGotInventoryListener);
				}
			}
		});
		updateUi();

	}

	/**
	 * Descriptive texts get the light font. The count views get the tap font plus a shader, which
	 * is red for the Facebook count.
	 */
	private void setTypeFace() {

		FontsUtil.setLight(Extra.this, txt_extra_engagement);
		FontsUtil.setLight(Extra.this, txt_extra_facebook);
		FontsUtil.setLight(Extra.this, txt_extra_insights);
		
		FontsUtil.setLight(Extra.this, txtextratitle);
		
		FontsUtil.setTapFont(Extra.this, secreatedescribelost);
		FontsUtil.setTapFont(Extra.this, facebooklostdescribelost);
		FontsUtil.setTapFont(Extra.this, engageghostdesclost);
		
		FontsUtil.setShader(engageghostdesclost);
		FontsUtil.setShader(secreatedescribelost);
		FontsUtil.setShaderRed(facebooklostdescribelost);
		
		FontsUtil.setLight(Extra.this, secreatedescribe);
		FontsUtil.setLight(Extra.this, facebooklostdescribe);
		FontsUtil.setLight(Extra.this, engageghostdesc);
		
		FontsUtil.setTapFont(Extra.this, txt_extra_engageImage);
		FontsUtil.setTapFont(Extra.this, txt_extra_facebookImage);
		FontsUtil.setTapFont(Extra.this, txt_extra_insightImage);
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Each SKU is checked on its own, so owning several sets several flags. A SKU counts as
		// owned when the inventory has a purchase for it and verifyDeveloperPayload accepts it. A
		// failed query returns before anything is saved, including the InAPP marker.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {

			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}

			// Do we have the all three pack?
			Purchase premiumPurchase = inventory.getPurchase(ALL_THREE);
			mIsPremium = (premiumPurchase != null && verifyDeveloperPayload(premiumPurchase));

			if (mIsPremium) {
				saveData(ALL_THREE);
			}

			
			Purchase engagementPremium = inventory.getPurchase(ENGAGEMENTPACK);
			mIsEngage = (engagementPremium != null && verifyDeveloperPayload(engagementPremium));
			if (mIsEngage) {
				saveData(ENGAGEMENTPACK);
			}
			Purchase insightPremium = inventory.getPurchase(INSIGHTPACK);
			mIsInsight = (insightPremium != null && verifyDeveloperPayload(insightPremium));
			if (mIsInsight) {
				saveData(INSIGHTPACK);
			}
			
			Purchase facebookPremium = inventory.getPurchase(FACEBOOK);
			mIsFacebook = (facebookPremium != null && verifyDeveloperPayload(facebookPremium));
			if (mIsFacebook) {
				saveData(FACEBOOK);
			}

			Purchase facebookPremiumgom = inventory.getPurchase(FACEBOOK_PREMIUM);
			mIsFacebookPremium = (facebookPremiumgom != null && verifyDeveloperPayload(facebookPremiumgom));
			// FACEBOOK_PREMIUM is saved under the plain FACEBOOK flag, which is the one the
			// Facebook tile's click handler reads.
			if (mIsFacebookPremium) {
				saveData(FACEBOOK);
			}

			Purchase premiumallThree = inventory.getPurchase(ALL_THREE_PREMIUM);
			mIsallThreePremium = (premiumallThree != null && verifyDeveloperPayload(premiumallThree));

			if (mIsallThreePremium) {
				// ALL_THREE_PREMIUM likewise maps to ALL_THREE, so either SKU unlocks all three
				// individual flags through saveData.
				saveData(ALL_THREE);
			}
			Purchase Blockingpack = inventory.getPurchase(BLOCKED_PACK);
			mIsBlocking = (Blockingpack != null && verifyDeveloperPayload(Blockingpack));

			if (mIsBlocking) {
				saveData(BLOCKED_PACK);
			}

			// The marker is written only here, after every owned SKU has been saved.
			SharedPreferences.Editor spe = sp.edit();
			spe.putBoolean("InAPP", true);
			// commit writes synchronously, so the flags are on disk before updateUi runs.
			spe.commit();
			
			
			updateUi();

		}
	};

	// Callback for when a purchase is finished
	IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			
			if (result.isFailure()) {
				// On failure, the helper's pending async operation is ended so that a later
				// launchPurchaseFlow can start. Any exception from that call is ignored, and
				// nothing is saved.
				try{
				mHelper.flagEndAsync();
				}catch (Exception e) {
				}
				return;
			}
			if (!verifyDeveloperPayload(purchase)) {
				complain("Error purchasing. Authenticity verification failed.");
				return;
			}

			// These are independent ifs, and at most one matches a given SKU. BLOCKED_PACK has no
			// branch here, so its flag is set only by the inventory query or alertConfirm.
			if (purchase.getSku().equals(ENGAGEMENTPACK)) {
				// bought the engagement pack!
				alert("Thank you for upgrading ENGAGEMENTPACK !");
				saveData(ENGAGEMENTPACK);
			}
			if (purchase.getSku().equals(INSIGHTPACK)) {
				// bought the insight pack!
				alert("Thank you for upgrading INSIGHTPACK !");
				saveData(INSIGHTPACK);
			}
			if (purchase.getSku().equals(FACEBOOK)) {
				// bought the facebook pack!
				alert("Thank you for upgrading FACEBOOK !");
				saveData(FACEBOOK);
			}
			if (purchase.getSku().equals(FACEBOOK_PREMIUM)) {
				// bought the facebook premium pack!
				alert("Thank you for upgrading FACEBOOK !");
				saveData(FACEBOOK);
			}
			if (purchase.getSku().equals(ALL_THREE)) {
				// bought the all three pack!
				alert("Thank you for upgrading FACEBOOK !");
				saveData(ALL_THREE);
			}
			if (purchase.getSku().equals(ALL_THREE_PREMIUM)) {
				// bought all three pack premium upgrade!
				alert("Thank you for upgrading FACEBOOK !");
				saveData(ALL_THREE);
			}

			updateUi();

		}
	};

	/**
	 * The helper picks out its own RC_REQUEST result here and dispatches it to
	 * mPurchaseFinishedListener. Other results fall through to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Pass on the activity result to the helper for handling
		if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
			// not handled, so handle it ourselves (here's where you'd
			// perform any handling of activity results not related to in-app
			// billing...
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Verifies the developer payload of a purchase.
	 */
	boolean verifyDeveloperPayload(Purchase p) {
		String payload = p.getDeveloperPayload();

		// Every payload is accepted.
		return true;
	}

	// We're being destroyed. It's important to dispose of the helper here!
	@Override
	public void onDestroy() {
		super.onDestroy();

		// very important:
		try {
			// Nulling the field after dispose stops a second onDestroy from disposing it again.
			// Exceptions from dispose are ignored.
			if (mHelper != null) {
				mHelper.dispose();
				mHelper = null;
			}
		} catch (Exception e) {
		}

	}

	// Nothing to refresh on this screen.
	public void updateUi() {
	}

	void complain(String message) {
		// Prefixes the message with "Error: " and shows it through the same one-button dialog.
		alert("Error: " + message);
	}

	void alert(String message) {
		// Builds a dialog with a single neutral OK button whose null listener simply dismisses it.
		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}

	/**
	 * Unlocks a pack locally without any billing flow. Tapping the unlock button calls
	 * saveData(pack) and then updateUi, and cancel only closes the dialog.
	 */
	void alertConfirm(String message,final String pack) {
		

		AlertDialog.Builder bld = new AlertDialog.Builder(this);
		bld.setMessage(message);
		bld.setPositiveButton(getString(R.string.unlock)	, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				saveData(pack);
				updateUi();
			}
		});
		bld.setNegativeButton(getString(R.string.cancel),null);
		bld.create().show();
	}

	/**
	 * Example: ALL_THREE sets engagement_pack, insight_pack and facebook_pack to 1, then
	 * all_three_pack. ALL_THREE_PREMIUM sets the same three and is then stored as all_three_pack.
	 * FACEBOOK_PREMIUM is stored as facebook_pack. Any other SKU only gets its own key set to 1.
	 * Flags are never cleared here.
	 */
	void saveData(String sku) {
		SharedPreferences.Editor spe = sp.edit();
		if (sku.equals(ALL_THREE)) {
			spe.putInt(ENGAGEMENTPACK, 1);
			spe.putInt(INSIGHTPACK, 1);
			spe.putInt(FACEBOOK, 1);
		} 
		if (sku.equals(ALL_THREE_PREMIUM)) {
			spe.putInt(ENGAGEMENTPACK, 1);
			spe.putInt(INSIGHTPACK, 1);
			spe.putInt(FACEBOOK, 1);
			sku=ALL_THREE;
			
		}
		if (sku.equals(FACEBOOK_PREMIUM)) {
			sku=FACEBOOK;
		}
		spe.putInt(sku, 1);
		spe.commit();

	}

	/**
	 * Opens the billing UI under RC_REQUEST, and the result returns through onActivityResult into
	 * mPurchaseFinishedListener. An IllegalStateException from the launch is ignored and other
	 * exceptions are only printed, so a launch that fails leaves the screen unchanged.
	 */
	public void buyButtonClicked(String sku) {
		try {
			String payload = "";
			try{
			mHelper.launchPurchaseFlow(this, sku, RC_REQUEST, mPurchaseFinishedListener, payload);
			}catch (IllegalStateException e) {
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onStart() {
		// onStartActivity runs before super.onStart, while onStopActivity below runs after
		// super.onStop.
		onStartActivity();

		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		onStopActivity();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Both menu callbacks treat the home button as back. Every item, matched or not, returns
		// true, so it is reported as consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				break;
		}
		return true;
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Delegates only to the inherited onWindowFocusChangedActivity; super.onWindowFocusChanged
		// is not called.
		onWindowFocusChangedActivity(hasFocus);

	}
	@Override
	protected void onRestart() {
		super.onRestart();
		updateUi();
	}
}
