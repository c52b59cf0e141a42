/*
 * Runs Instagram's implicit OAuth login in an in-app dialog and keeps the outcome in the
 * "AuthoUser" preferences. The basic and the extra scope sets are requested separately, and each
 * path sets its own granted flag once the dialog returns a token. Both paths save the token and
 * report to the caller through the single onLogin callback, with mode 0 for success and 1 for
 * failure. The class also reads the "InAppData" flags that SettingFragment writes, to tell whether
 * the user has bought pro features.
 */
package com.app.instagram;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.mitator.followersplus.R;

public class LoginWithInstagram {
	private String mAuthUrl;
	private InstagramDialog mDialog;

    /**
     * Static, and reassigned from string resources by every constructor call, so all instances
     * share the values read last.
     */
    public static String client_id ;
    public static String redirectUri ;
    public static final String TOKEN_URL = "https://api.instagram.com/oauth/access_token";
    public static final String API_URL = "https://api.instagram.com/v1";
    public static final String AUTH_URL = "https://api.instagram.com/oauth/authorize/";
    public static final String PROFILEPIC = "profilepic";
    public static final String USERNAME = "username";
    public static final String USERID = "userid";
    public static final String TOKEN = "token";
    public static final String BASIC_PERMISSION = "READ_PERMISSION";
    public static final String EXTRA_PERMISION = "EXTRA_PERMISION";
	public static final String IF_USER_NEED_REAUTHO="IF_USER_NEED_REAUTHO";

    private Activity mActivity;
    private onLogin mCallBack;

    public LoginWithInstagram(Activity activity){
        this.mActivity = activity;
        mCallBack = null;

        redirectUri = activity.getResources().getString(R.string.redirectUri);
        client_id = activity.getResources().getString(R.string.new_clientId);

    }

	public boolean checkBasicPermission(){
        return  mActivity.getSharedPreferences("AuthoUser",Context.MODE_PRIVATE).getBoolean(BASIC_PERMISSION,false);
    }

    public boolean checkExtraPermission(){

        return mActivity.getSharedPreferences("AuthoUser",Context.MODE_PRIVATE).getBoolean(EXTRA_PERMISION,false);
    }
	/**
	 * The URL asks for response_type=token, so the token comes back in the redirect; the
	 * instagram.auth system property can replace the base address.
	 */
	public void getBasicPermission(onLogin callback){
        mCallBack = callback;
        mAuthUrl = System.getProperty("instagram.auth", AUTH_URL) + "?client_id=" + client_id + "&redirect_uri="+redirectUri+"&response_type=token&display=touch&scope=basic+public_content+follower_list";

        // Both listener methods use the mCallBack field, so a later call with another callback
        // changes where an earlier dialog reports.
        InstagramDialog.OAuthDialogListener listener = new InstagramDialog.OAuthDialogListener(){
            @Override
            public void onComplete(String accessToken) {
                mActivity.getSharedPreferences("AuthoUser",Context.MODE_PRIVATE).edit().putBoolean(BASIC_PERMISSION,true).apply();
                saveAccessToken(accessToken);
                mCallBack.onLoginSuccess(0,"Loged In");
            }

            @Override
            public void onError(String error) {
                mCallBack.onLoginSuccess(1,"Authorization failed");
            }
        };
        mDialog  = new InstagramDialog(mActivity, mAuthUrl, listener,false);
        mDialog.show();
    }
	public void getExtraPermission(onLogin callback){
        mCallBack = callback;
        mAuthUrl = System.getProperty("instagram.auth", AUTH_URL) + "?client_id=" + client_id + "&redirect_uri="+redirectUri+"&response_type=token&display=touch&scope=comments+relationships+likes";
        Log.i("LOGIN", mAuthUrl);

        InstagramDialog.OAuthDialogListener listener = new InstagramDialog.OAuthDialogListener(){

            @Override
            public void onComplete(String accessToken) {
                mActivity.getSharedPreferences("AuthoUser",Context.MODE_PRIVATE).edit().putBoolean(EXTRA_PERMISION,true).apply();
                saveAccessToken(accessToken);
                mCallBack.onLoginSuccess(0,"Loged In");
            }

            @Override
            public void onError(String error) {
                mCallBack.onLoginSuccess(1,"Authorization failed");
            }
        };

        mDialog  = new InstagramDialog(mActivity, mAuthUrl, listener,true);
        mDialog.show();
    }

    // The token's leading segment before the first dot is the user id
    private void saveAccessToken(String accessToken){

        SharedPreferences pref = mActivity.getSharedPreferences("AuthoUser",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();

        editor.putString(TOKEN,accessToken);
        // For a token "123.abc.def", splitting on a literal dot gives "123"; a token with no dot
        // is stored whole.
        editor.putString(USERID,accessToken.split("\\.")[0]);
        // Every new token resets the profile picture and username to empty and sets the reauth
        // flag to true.
        editor.putString(PROFILEPIC,"");
		editor.putString(USERNAME,"");
        editor.putBoolean(IF_USER_NEED_REAUTHO,true);
        editor.apply();
    }

    /**
     * Returns null when no token has been saved, including after logout clears these preferences.
     */
    public String getAccessTokenString(){
        SharedPreferences pref = mActivity.getSharedPreferences("AuthoUser",Context.MODE_PRIVATE);
        return pref.getString(TOKEN,null);
    }

    /**
     * True only when pro_subscribe is stored as 1, which a restore writes for any owned key
     * containing "pro".
     */
    public boolean isProUserSubNew(){
        SharedPreferences sp = mActivity.getSharedPreferences("InAppData",Context.MODE_PRIVATE);

        return sp.getInt("pro_subscribe", 0)==1;
    }


    /**
     * True if any one of the listed pack flags or pro_subscribe equals 1; the pro tier keys are
     * not checked directly, but owning one also sets pro_subscribe during a restore.
     */
    public boolean isProUserSub(){
        SharedPreferences sp = mActivity.getSharedPreferences("InAppData",Context.MODE_PRIVATE);

        return (sp.getInt("engagement_pack",0)==1||sp.getInt("all_three_premium",0)==1||
                sp.getInt("facebook_pack",0)==1||sp.getInt("blocked_pack",0)==1||
                sp.getInt("insight_pack",0)==1||sp.getInt("all_three_pack",0)==1||
                sp.getInt("facebook_premium",0)==1||sp.getInt("pro_subscribe",0)==1
        );
    }


    /**
     * mode is 0 on success and 1 on failure; message is a fixed text, not the error text that the
     * dialog passes in.
     */
    public interface onLogin{
        void onLoginSuccess(int mode, String message);
    }
}
