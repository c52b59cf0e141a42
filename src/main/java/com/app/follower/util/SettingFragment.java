/*
 * Builds the settings screen and sends each tapped row to its action: restoring in-app purchases,
 * showing help and policy pages in the sliding-menu content area, starting a support email,
 * opening the store listing or a social page, and wiping local data on clear-history or logout.
 * Restoring purchases runs in three asynchronous steps: a tap creates the billing helper and
 * starts setup, a successful setup queries owned items, and the query result rewrites the
 * "InAppData" preferences that LoginWithInstagram reads to decide pro status. The preferences
 * handle is obtained in onActivityCreated, so the restore flow relies on that having run before a
 * query result arrives. Clear-history and logout both call deleteData, then start a top-level
 * activity and finish the current one.
 */
package com.app.follower.util;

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
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.TextView;

import com.app.android.inappbilling.util.IabHelper;
import com.app.android.inappbilling.util.IabResult;
import com.app.android.inappbilling.util.Inventory;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment implements View.OnClickListener,
        IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

    /**
     * Billing helper, built anew on each restore tap; it stays null until the first tap and is
     * disposed in onDestroy.
     */
    private IabHelper mHelper;

    /**
     * Opened in onActivityCreated; holds one int flag per owned product key, with 1 meaning owned.
     */
    SharedPreferences spInApp;
    /**
     * Set to 0 whenever a web page fragment is shown from this screen.
     */
    int selector = 3;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.settingpage_new, container, false);
        bindViews(view);
        return view;
    }

    /**
     * Looks up all eight rows and sends every click to onClick on this fragment, which tells them
     * apart by view id.
     */
    private void bindViews(View view) {


        TextView tvRestorePurchase = (TextView) view.findViewById(R.id.tvSettingRestorePurchase);
        TextView tvFAQ = (TextView) view.findViewById(R.id.tvSettingFAQ);
        TextView tvReportProblem = (TextView) view.findViewById(R.id.tvSettingReportProblem);

        TextView tvLeaveReview = (TextView) view.findViewById(R.id.tvSettingReview);
        TextView tvLikeFB = (TextView) view.findViewById(R.id.tvSettingLikeFB);

        TextView tvClearHistory = (TextView) view.findViewById(R.id.tvSettingClearHistory);
        TextView tvLogout = (TextView) view.findViewById(R.id.tvSettingLogout);
        TextView tvTermsPolicy = (TextView) view.findViewById(R.id.tvSettingTermsPolicy);

        tvClearHistory.setOnClickListener(this);
        tvFAQ.setOnClickListener(this);
        tvLeaveReview.setOnClickListener(this);
        tvLikeFB.setOnClickListener(this);
        tvLogout.setOnClickListener(this);
        tvReportProblem.setOnClickListener(this);
        tvRestorePurchase.setOnClickListener(this);
        tvTermsPolicy.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        spInApp = getActivity().getSharedPreferences("InAppData",
                Context.MODE_PRIVATE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tvSettingRestorePurchase:

                // The public key is read from string resources and passed to the helper's
                // constructor.
                String base64EncodedPublicKey = getResources().getString(R.string.base64EncodedPublicKey);

                mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

                // Owned items are queried once setup has finished
                mHelper.startSetup(this);

                break;

            case R.id.tvSettingFAQ:

                // Web pages open in an FPWebView fragment that receives its address and heading
                // through the "url" and "title" arguments.
                Fragment faqFragment = new FPWebView();
                Bundle bundle = new Bundle();
                bundle.putString("url", "http://appmaker.example/support");
                bundle.putString("title", getString(R.string.faq));
                faqFragment.setArguments(bundle);

                // The fragment is shown only when the host is a SlidingMenuActivity; under any
                // other host the tap changes nothing on screen.
                switchContentFragment(faqFragment);
                setSelector(0);
                selector = 0;
                // Sets the shared MainMenu flag that setSelector checks before looking at its key.
                MainMenu.selectorFlag = true;

                break;

            case R.id.tvSettingReportProblem:

                String to = "support@appmaker.example";
                String subject = "Followers + Support";

                // ACTION_SEND with the message/rfc822 type limits the chooser to mail apps; if no
                // activity can take it, the exception is only printed and nothing visible happens.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[]{to});
                i.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);

                i.setType("message/rfc822");
                try {
                    startActivity(Intent.createChooser(i, "Send Mail"));
                } catch (ActivityNotFoundException ex) {

                    ex.printStackTrace();
                }
                break;

            case R.id.tvSettingReview:

                startActivity(new Intent(Intent.ACTION_VIEW, Uri
                        .parse("market://details?id=com.example.app")));
                break;

            case R.id.tvSettingLikeFB:

                // Open the page in the Facebook app if it is installed, otherwise in the browser
                try {
                    // getPackageInfo throws when the package is not installed, which sends control
                    // to the catch block and the web address.
                    getActivity().getPackageManager().getPackageInfo(
                            "com.facebook.katana", 0);
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("fb://page/000000000000000")));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/examplepage")));
                }
                break;

            case R.id.tvSettingClearHistory:

                // Data is wiped only after the user confirms; the cancel button just dismisses the
                // dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.are_you_sure))
                        .setMessage(
                                getString(R.string.this_clear_all_data_lost_gained_followers_tracked_from_point))
                        .setPositiveButton(getString(R.string.proceed),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        deleteData();
                                        // FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
                                        // existing SlidingMenuActivity in the task, and finish
                                        // closes the current one.
                                        startActivity(new Intent(
                                                getActivity(),
                                                SlidingMenuActivity.class)
                                                .addFlags(
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        getActivity().finish();
                                    }

                                }).setNegativeButton(getString(R.string.cancel), null)
                        .create().show();
                break;

            case R.id.tvSettingTermsPolicy:

                Fragment privacyFragment = new FPWebView();
                Bundle prvbundle = new Bundle();
                prvbundle.putString("url",
                        "http://appmaker.example/followers/privacy");
                prvbundle.putString("title", getString(R.string.privacy_policy));
                privacyFragment.setArguments(prvbundle);

                switchContentFragment(privacyFragment);
                setSelector(0);
                selector = 0;
                MainMenu.selectorFlag = true;
                break;

            case R.id.tvSettingLogout:

                new AlertDialog.Builder(getActivity())
                        .setTitle(getString(R.string.are_you_sure))
                        .setPositiveButton(getString(R.string.log_out),
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        // Logout first clears "AuthoUser", which holds the token,
                                        // user id and permission flags written by
                                        // LoginWithInstagram, then deletes the same data as
                                        // clear-history and returns to Main.
                                        SharedPreferences authPrefs = getActivity().getSharedPreferences("AuthoUser",
                                                Context.MODE_PRIVATE);
                                        authPrefs.edit().clear().apply();

                                        deleteData();
                                        startActivity(new Intent(
                                                getActivity(), Main.class)
                                                .addFlags(
                                                        Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                        getActivity().finish();
                                    }

                                }).setNegativeButton(getString(R.string.cancel), null)
                        .create().show();
                break;

            default:
                break;
        }

    }

    /**
     * Gives the billing helper the first chance to handle the result; anything it does not handle
     * goes to the default handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onIabSetupFinished(IabResult result) {

        // When setup fails the flow stops here with no query and no message.
        if (result.isSuccess()) {

            // Product keys to look up; each owned key is later stored under its own name by
            // saveData.
            List<String> skuList = new ArrayList<String>();
            skuList.add("all_three_premium");
            skuList.add("all_three_pack");
            skuList.add("engagement_pack");
            skuList.add("insight_pack");
            skuList.add("facebook_pack");
            skuList.add("facebook_premium");
            skuList.add("blocked_pack");

            skuList.add("pro_tier1a");
            skuList.add("pro.tier1.12mo");
            skuList.add("pro.tier1.6mo");

            mHelper.queryInventoryAsync(true, skuList,
                    SettingFragment.this);
        }
    }

    @Override
    public void onQueryInventoryFinished(IabResult result,
                                         Inventory inv) {

        if (result.isSuccess() && inv != null) {

            List<String> skuList = inv.getAllOwnedSkus();

            // Old flags are cleared before the owned ones are written, so a product no longer
            // owned loses its flag; apply updates the in-memory values at once, so the later
            // writes land on the emptied set.
            SharedPreferences.Editor spe = spInApp.edit();
            spe.clear();
            spe.apply();

            // With no owned items the store stays empty and no message is shown. For example,
            // owned "insight_pack" and "pro.tier1.6mo" give insight_pack=1, pro.tier1.6mo=1 and
            // pro_subscribe=1.
            if (skuList.size() > 0) {

                for (int i = 0; i < skuList.size(); i++) {

                    saveData(skuList.get(i));

                    // Any owned "pro" item also marks the subscription
                    if (skuList.get(i).contains("pro")) {
                        saveData("pro_subscribe");
                    }

                }

                alert("Congrats...!\nYour purchase has been restored.");
            }

        }
    }

    /**
     * Marks one key as owned by storing 1; the readers in LoginWithInstagram treat a missing key
     * as 0, which means not owned.
     */
    void saveData(String key) {

        SharedPreferences.Editor spe = spInApp.edit();
        spe.putInt(key, 1);
        spe.apply();
    }

    /**
     * Shows a plain message with an OK button that only dismisses it.
     */
    void alert(String message) {
        android.app.AlertDialog.Builder bld = new android.app.AlertDialog.Builder(
                getActivity());
        bld.setMessage(message);
        bld.setPositiveButton(android.R.string.ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                });
        bld.create().show();
    }

    /**
     * Does something only when the host is a SlidingMenuActivity: it calls showContent on its sm
     * field and then switchContent with the given fragment.
     */
    private void switchContentFragment(Fragment fragment) {

        if (getActivity() instanceof SlidingMenuActivity) {
            SlidingMenuActivity sma = (SlidingMenuActivity) getActivity();
            sma.sm.showContent();
            sma.switchContent(fragment);
        }
    }

    /**
     * Looks at the key only when MainMenu.selectorFlag is set; the only listed case, 0, takes no
     * action.
     */
    public void setSelector(int key) {
        if (MainMenu.selectorFlag) {
            switch (key) {

                case 0:
                    break;
            }
        }
    }

    /**
     * Clears the "UserData" and "eoyvideo2015" preferences, all WebView cookies, the history table
     * and the named lists; "InAppData" is not touched, and "AuthoUser" is cleared only by the
     * logout path.
     */
    private void deleteData() {

        SharedPreferences spf = null;
        spf = getActivity().getSharedPreferences("UserData",
                Context.MODE_PRIVATE);

        spf.edit().clear().apply();

        spf = getActivity().getSharedPreferences("eoyvideo2015",
                Context.MODE_PRIVATE);

        spf.edit().clear().apply();

        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager
                .getInstance();
        cookieManager.removeAllCookie();

        String deletelist[] = {"Followers", "Following", "Commenter",
                "Liker", "Liker_and_Commenter", "RecentFavourite", "locationlist", "differencejson", "totaljson"};

        // The shared adapter is opened before the two deletes and closed after them.
        DatabaseAdapter da = DatabaseAdapter.getInstance();

        da.openDatabase();
        da.deletehistorylist();
        da.deletemultiplelist(deletelist);
        da.closeDatabase();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();

        // Errors from dispose are swallowed so destruction finishes; the helper exists only if
        // restore was tapped.
        try {
            if (mHelper != null) {
                mHelper.dispose();
                mHelper = null;
            }
        } catch (Exception e) {
        }
    }
}
