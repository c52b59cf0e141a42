/*
 * Shows one sorted, multi-select list of users: followers who are not followed back, plus everyone
 * in MyProfile.followingList. Tapping rows toggles their positions in a shared selection list;
 * while anything is selected, a bottom bar offers follow/unfollow and profile buttons. The follow
 * button starts a background task that calls Fetchdata.setRelationship for each selected user,
 * updates MyProfile.followingList and the error and block lists, and then rebuilds the rows. The
 * row list, the selection, errorID and listFollowing are the same instances the adapter holds, so
 * they are changed in place and followed by notifyDataSetChanged. A MyProfile refresh listener
 * rebuilds the list and cancels any running task.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitator.followersplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class SeasonedList extends BaseActivity {
    
    /**
     * Holds positions into list in the order they were tapped, as boxed Integers. The last entry
     * decides the follow button label and which profile opens. The adapter and the task read this
     * same instance.
     */
    private List<Integer> mSelectedItemPositionSeasoned;
    private ArrayList<DataItem> list;
    /**
     * The adapter's copy of MyProfile.followingList; it is re-copied on restart, on a refresh
     * callback and when the task ends.
     */
    private ArrayList<DataItem> listFollowing;
    /**
     * Ids of users whose relationship call failed; it is passed to the adapter and only cleared
     * when the activity is created.
     */
    private List<String> errorID;
    private TextView txttopname;
    private SeasonedAdapter adapter;
    private LinearLayout layprgupdatelist;
    private ProgressBar prgupdatelist;
    private RelativeLayout rl;
    private Button btnfollow,btnprofile;
    private UserFollowUnFollowTask asynfollow;
    ListView lst;
    private int lstselectedpos;
    View footer;
    @Override
    protected void onRestart() {
        try
        {
            // Re-copies the following list so the rows reflect changes made to
            // MyProfile.followingList while stopped; a failure is ignored, and the adapter is
            // still notified.
            listFollowing.clear();
            listFollowing.addAll(MyProfile.followingList);    
        }catch(Exception e) {}
        adapter.notifyDataSetChanged();
        super.onRestart();
    }
    @Override
    public void onBackPressed()
    {
        // Runs the shared back handling before finishing, then replaces the default exit with a
        // slide-right animation.
        onBackPressedActivity(this);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follolist);
        txttopname = (TextView)findViewById(R.id.topname1);
        txttopname.setText(getString(R.string.seasoned).toUpperCase());
        layprgupdatelist = (LinearLayout)findViewById(R.id.layprgfollowerlistupdate);
        prgupdatelist = (ProgressBar)findViewById(R.id.prgfollowerlistupdate);
        // The progress strip is shown only while MyProfile.prgflag is set; it starts at the
        // current value and is moved by the listener callbacks.
        if(MyProfile.prgflag)
        {
            try
            {
                layprgupdatelist.setVisibility(View.VISIBLE);
                prgupdatelist.setProgress(MyProfile.followListsProgress);
            }catch(Exception e) {}
        }
        // followers that are not followed back, plus everyone being followed
        list = new ArrayList<DataItem>();
        // Example: followList {A,B,C}, followingList {B,D}: templist becomes {B}, list becomes
        // {A,C}, then {A,C,B,D}, sorted. Without removing the overlap, B would appear twice. This
        // relies on DataItem equality and ordering.
        ArrayList<DataItem> templist = new ArrayList<DataItem>();
        list.addAll(MyProfile.followList);
        templist.addAll(MyProfile.followList);
        templist.retainAll(MyProfile.followingList);
        list.removeAll(templist);
        list.addAll(MyProfile.followingList);
        Collections.sort(list);
        listFollowing = new ArrayList<DataItem>();
        listFollowing.addAll(MyProfile.followingList);
        lst = (ListView)findViewById(R.id.lstfollo);
        lst.setEmptyView(findViewById(R.id.empty));
        // The footer is added before setAdapter and removed right after, because older ListView
        // versions only accept footers added before an adapter is set. This lets the click handler
        // add it again later.
        footer = getLayoutInflater().inflate(R.layout.listfooter, null);
        lst.addFooterView(footer);
        mSelectedItemPositionSeasoned = new ArrayList<Integer>();
        mSelectedItemPositionSeasoned.clear();
        rl = (RelativeLayout)findViewById(R.id.footer);
        btnfollow = (Button)findViewById(R.id.btnfollow);
        btnprofile = (Button)findViewById(R.id.btnprofile);
        FontsUtil.setLight(this, btnfollow);
        FontsUtil.setTapFont(this, btnprofile);
        FontsUtil.setLight(this, txttopname);
        btnfollow.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Any earlier task is dismissed and cancelled first. A cancelled AsyncTask
                    // does not reach onPostExecute, so its dialog has to be closed here.
                    if(asynfollow!=null)
                    {
                        asynfollow.dismissdialog();
                        asynfollow.cancel(true);
                        asynfollow=null;
                    }
                }catch(Exception e){}
                // The task copies list at this moment, so the selected positions index into that
                // snapshot even if list changes.
                asynfollow = new UserFollowUnFollowTask(list,mSelectedItemPositionSeasoned);
                asynfollow.execute("");
            }
        });
        btnprofile.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
                try
                {
                    // Opens the profile of the most recently selected row. With an empty
                    // selection, get(-1) throws, the exception is swallowed, and nothing opens.
                    startActivity(new Intent(SeasonedList.this,UserProfile.class).putExtra("object",(Serializable)list.get(mSelectedItemPositionSeasoned.get(mSelectedItemPositionSeasoned.size()-1))));
                    SeasonedList.this.overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
                }catch(Exception e){}
            }
        });
        lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        errorID = new ArrayList<String>();
        errorID.clear();
        adapter = new SeasonedAdapter(this,list,mSelectedItemPositionSeasoned,errorID,MyProfile.followList,listFollowing);
        lst.setAdapter(adapter);
        lst.removeFooterView(footer);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() 
        {
            public void onItemClick(AdapterView<?> arg0, View arg1, int pos,long arg3) 
            {
                // Toggles pos. remove is given a boxed Integer so it removes by value; remove(pos)
                // with an int would remove by index.
                if(mSelectedItemPositionSeasoned.contains(pos))
                {
                    mSelectedItemPositionSeasoned.remove(new Integer(pos));
                    lst.invalidateViews();
                }
                else 
                {
                    mSelectedItemPositionSeasoned.add(pos);
                    lst.invalidateViews();
                }
                // An empty selection hides the bar and footer. Otherwise the footer is added,
                // non-selectable, only if it is absent, so repeated taps never stack footers.
                if(mSelectedItemPositionSeasoned.size()==0)
                {
                    rl.setVisibility(View.GONE);
                    lst.removeFooterView(footer);
                }
                else 
                {
                    rl.setVisibility(View.VISIBLE);
                    if(lst.getFooterViewsCount() == 0)
                        lst.addFooterView(footer, null, false);
                    // The label depends only on the last selected row. A mixed selection is still
                    // handled per item by the task.
                    if(!MyProfile.followingList.contains(list.get(mSelectedItemPositionSeasoned.get(mSelectedItemPositionSeasoned.size()-1))))
                    {
                        btnfollow.setText(getString(R.string.follow));
                    }
                    else 
                    {
                        btnfollow.setText(getString(R.string.unfollow));
                    }
                }
            }
        });
        // All media callbacks are empty; only the follower-list callbacks act on this screen.
        MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {
            @Override
            public void refreshMediaListUi() 
            {
            }
            @Override
            public void refreshFollowerListUi() 
            {
                try
                {
                    // A reload invalidates the selected positions, so any running task is stopped
                    // before the rows are rebuilt with the same rule as onCreate.
                    if(asynfollow!=null)
                    {
                        asynfollow.dismissdialog();
                        asynfollow.cancel(true);
                        asynfollow=null;
                    }
                }catch(Exception e){}
                listFollowing.clear();
                listFollowing.addAll(MyProfile.followingList);
                ArrayList<DataItem> templist = new ArrayList<DataItem>();
                list.clear();
                list.addAll(MyProfile.followList);
                templist.addAll(MyProfile.followList);
                templist.retainAll(MyProfile.followingList);
                list.removeAll(templist);
                list.addAll(MyProfile.followingList);
                Collections.sort(list);
                rl.setVisibility(View.GONE);
                mSelectedItemPositionSeasoned.clear();
                adapter.notifyDataSetChanged();
                mSelectedItemPositionSeasoned.clear();
                lst.removeFooterView(footer);
                layprgupdatelist.setVisibility(View.GONE);
            }
            @Override
            public void updateFollowersListProgress()
            {
                // Moves the strip to the shared MyProfile.followListsProgress value.
                prgupdatelist.setProgress(MyProfile.followListsProgress);
            }
            @Override
            public void refreshFollowerListProgressBar()
            {
                layprgupdatelist.setVisibility(View.GONE);
            }
            @Override
            public void refreshMediaListProgressBar()
            {
            }
            @Override
            public void updateMediaListProgress(int prg)
            {
            }
        });
    }
    @Override
    protected void onStart() {
        // The shared start hook runs before super.onStart, while the stop hook runs after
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
    public boolean onMenuItemSelected(int featureId, MenuItem item) 
    {
        // Only the home item is handled (it acts like back), yet true is returned for every item.
        switch (item.getItemId()) 
        {
            case android.R.id.home:
                onBackPressed();
            break;
            default:
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) 
        {
            case android.R.id.home:
                onBackPressed();
            break;
            default:
        }
        return true;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Forwards to the shared base handling without calling super.
        onWindowFocusChangedActivity(hasFocus);
    }
    private class UserFollowUnFollowTask extends AsyncTask<String, Void, String> {
        /**
         * A snapshot of the rows taken when the task is created. Positions are read from the
         * activity's selection field, not from the constructor argument.
         */
        private ArrayList<DataItem> listData = new ArrayList<DataItem>();
        private ProgressDialog progress;
        public UserFollowUnFollowTask(ArrayList<DataItem> lData,List<Integer> selectedItem) {
            listData.addAll(lData);
        }
        @Override
        protected String doInBackground(String... params) {
            try
            {
                String result="";
                ArrayList<DataItem> removeList = new ArrayList<DataItem>();
                ArrayList<DataItem> blockList = new ArrayList<DataItem>();
                ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
                // For each selected position, a user not in followingList gets "follow" and one
                // already followed gets "unfollow". A "400" meta code records the id, and
                // APINotAllowedError also adds the user to blockList. Any other code adds the user
                // to removeBlockList and reads data.outgoing_status.
                for (int i = 0; i < mSelectedItemPositionSeasoned.size(); i++) 
                {
                    try
                    {
                    if(!MyProfile.followingList.contains(listData.get(mSelectedItemPositionSeasoned.get(i))))
                    {
                        result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionSeasoned.get(i)).getId(),"follow");
                        JSONObject jobj = new JSONObject(result);
                        JSONObject meta = jobj.getJSONObject("meta");
                        if(meta.getString("code").equals("400"))
                        {
                            errorID.add(listData.get(mSelectedItemPositionSeasoned.get(i)).getId());
                            if(meta.getString("error_type").equals("APINotAllowedError"))
                            {
                                blockList.add(listData.get(mSelectedItemPositionSeasoned.get(i)));
                            }
                            else if(meta.getString("error_type").equals("APINotFoundError"))
                            {
                                
                            }
                        }
                        else 
                        {
                            removeBlockList.add(listData.get(mSelectedItemPositionSeasoned.get(i)));
                            JSONObject data = jobj.getJSONObject("data");
                            // "requested" leaves followingList unchanged; only "follows" adds the
                            // user.
                            if(data.getString("outgoing_status").equals("requested"))
                            {
                            }
                            else if(data.getString("outgoing_status").equals("follows"))
                            {
                                MyProfile.followingList.add(listData.get(mSelectedItemPositionSeasoned.get(i)));
                            }
                        }
                    }
                    else 
                    {
                        result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionSeasoned.get(i)).getId(),"unfollow");
                        JSONObject jobj = new JSONObject(result);
                        JSONObject meta = jobj.getJSONObject("meta");
                        if(meta.getString("code").equals("400"))
                        {
                            errorID.add(listData.get(mSelectedItemPositionSeasoned.get(i)).getId());
                            if(meta.getString("error_type").equals("APINotAllowedError"))
                            {
                                blockList.add(listData.get(mSelectedItemPositionSeasoned.get(i)));
                            }
                            else if(meta.getString("error_type").equals("APINotFoundError"))
                            {
                                
                            }
                        }
                        else 
                        {
                            removeBlockList.add(listData.get(mSelectedItemPositionSeasoned.get(i)));
                            JSONObject data = jobj.getJSONObject("data");
                            // On "none" the user leaves followingList. If they are not a follower
                            // either, they no longer belong in the list. Example: D from the
                            // earlier trace is unfollowed, is not in followList, so D goes to
                            // removeList.
                            if(data.getString("outgoing_status").equals("none"))
                            {
                                MyProfile.followingList.remove(listData.get(mSelectedItemPositionSeasoned.get(i)));
                                if(!MyProfile.followList.contains(listData.get(mSelectedItemPositionSeasoned.get(i))))
                                {
                                    removeList.add(listData.get(mSelectedItemPositionSeasoned.get(i))); 
                                }
                            }
                        }
                    }
                    }
                    catch (Exception e)
                    {
                        // Any failure for one user, such as a network or JSON error or a missing
                        // key, records that user's id and moves on to the next position.
                        errorID.add(listData.get(mSelectedItemPositionSeasoned.get(i)).getId());
                    }
                }
                // Removal happens after the loop, so positions keep indexing the unchanged
                // snapshot during the loop.
                listData.removeAll(removeList);
                Utils.updatefollowing(SeasonedList.this);
                Utils.updateBlockingUser(SeasonedList.this,blockList);
                Utils.removeBlockingUser(SeasonedList.this,removeBlockList);
                Fetchdata.getDetail(SeasonedList.this);
            }catch(Exception e){
                e.printStackTrace();
            }
            // Returns the argument given to execute; onPostExecute does not use it.
            return params[0];
        }
        @Override
        protected void onPostExecute(String result) {
            try
            {
                if(progress.isShowing())
                    progress.dismiss();
            }catch(Exception e){}
            rl.setVisibility(View.GONE);
            list.clear();
            list.addAll(listData);
            listFollowing.clear();
            listFollowing.addAll(MyProfile.followingList);
            mSelectedItemPositionSeasoned.clear();
            adapter.notifyDataSetChanged();
            mSelectedItemPositionSeasoned.clear();
            lst.removeFooterView(footer);
        }
        @Override
        protected void onPreExecute() {
            // A spinner that cannot be cancelled blocks input until onPostExecute or dismissdialog
            // closes it.
            progress = new ProgressDialog(SeasonedList.this);
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setMessage("Please Wait...");
            progress.setCancelable(false);
            progress.show();
        }
        public void dismissdialog()
        {
            try
            {
                // progress is only set in onPreExecute; any exception here, including an unset
                // dialog, is ignored.
                if(progress.isShowing())
                    progress.dismiss();
            }catch(Exception e){}
        }
    }
}
