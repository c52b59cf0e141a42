/*
 * Shows a selectable list of users who were lost or gained as followers, loaded from stored
 * history, and lets the user follow or unfollow the selected ones in a background task. onCreate
 * reads the "listname" extra to pick the mode, fills oldlostfollowerlist or oldgainedfollwerlist
 * from the database and binds the matching adapter, which shares mSelectedItemPosition, errorID
 * and listFollowing with the activity. Tapping rows toggles positions in mSelectedItemPosition and
 * shows the action bar. The follow button passes the list and selection to UserFollowUnFollowTask,
 * which changes MyProfile.followingList and then clears the selection. A listener registered with
 * MyProfile reloads the list when the follower lists are refreshed and shows their progress
 * meanwhile.
 */
package com.app.follower.util;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.foound.widget.AmazingListView;
import com.google.gson.Gson;
import com.mitator.followersplus.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Shows either lost or gained followers, chosen by the "listname" extra. "followerlost" selects
 * the lost list and adapter; any other value selects the gained list and gainedAdapter. Only
 * the adapter for the chosen mode is ever created.
 */
public class LostGainList extends BaseActivity {
 
    /**
     * Created only in gained mode, so it stays null while the lost list is shown.
     */
    private FollowerAdpter gainedAdapter;
    /**
     * Copy of MyProfile.followingList given to both adapters; it is refilled in place with clear
     * and addAll so the adapter keeps seeing the same list object.
     */
    private ArrayList<DataItem> listFollowing;
    /**
     * The follow task now running, if any; it is cancelled and its dialog dismissed before a new
     * one starts or the list is reloaded.
     */
    private UserFollowUnFollowTask asynfollow;
    /**
     * Ids of users whose follow request failed or is still pending; the task adds to it and the
     * adapters get the same list, and nothing in this class clears it after onCreate.
     */
    private List<String> errorID;
    private Button btnprofile;
    AmazingListView lst;
    /**
     * The intent extras, kept so onRestart can read the mode.
     */
    private Bundle b; 
    View footer;
    private LostFollowerAdapter adapter;
    /**
     * Rows of the lost list in display order; list positions in mSelectedItemPosition index into
     * it directly.
     */
    private ArrayList<DataItem> oldlostfollowerlist = new ArrayList<DataItem>();
    private ArrayList<DataItem> oldgainedfollwerlist = new ArrayList<DataItem>();
    
    private Button btnfollow;
    private int lstselectedpos;
    /**
     * Bar holding the follow and profile buttons, visible only while at least one row is selected.
     */
    private RelativeLayout rl;
    /**
     * Selected list positions in tap order, so the last entry is the most recently tapped row.
     */
    private List<Integer> mSelectedItemPosition;
    private TextView txttopname;
    private ProgressBar prgupdatelist;
    private LinearLayout layprgupdatelist;
    
    @Override
    protected void onRestart() {
        // Refills listFollowing because follow state may have changed on another screen while this
        // one was stopped; any exception during the copy is ignored.
        if(b.getString("listname").equals("followerlost")){
        	 try {
             listFollowing.clear();
             listFollowing.addAll(MyProfile.followingList);
             }catch (Exception e) {
			}
        	 adapter.notifyDataSetChanged();
        	 lst.setAdapter(adapter);
     }else {
    	 try {
             listFollowing.clear();
             listFollowing.addAll(MyProfile.followingList);
             }catch (Exception e) {
			}
    	 gainedAdapter.notifyDataSetChanged();
    	 lst.setAdapter(gainedAdapter);
     }
        super.onRestart();
    }
    @Override
	public void onBackPressed() {
		onBackPressedActivity(this);
		finish();
		// Replaces the default transition so the screen slides out to the right.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_demo);
        lst = (AmazingListView) this.findViewById(R.id.lssection);
       
        // The mode is chosen by comparing the extra each time; getExtras() returning null would
        // throw here.
        if(getIntent().getExtras().getString("listname").equals("followerlost")){
        TextView myList = (TextView) findViewById(R.id.empty1);
        myList.setText(getString(R.string.begin_tracking_your_lost_friends, getString(R.string.followersplus)));
        }else {
        	 TextView myList = (TextView) findViewById(R.id.empty1);
             myList.setText(getString(R.string.begin_tracking_your_gained_friends, getString(R.string.followersplus)));
		}
        
        
       txttopname = (TextView) findViewById(R.id.topname1);
        if(getIntent().getExtras().getString("listname").equals("followerlost")){
        	txttopname.setText(getString(R.string.lost).toUpperCase());
        } else {
        	txttopname.setText(getString(R.string.gained).toUpperCase());
        }
        layprgupdatelist =(LinearLayout)findViewById(R.id.layprgfollowerlistupdate);
        prgupdatelist =(ProgressBar)findViewById(R.id.prgfollowerlistupdate);
        
        // When a follower list update is already running, the progress bar is shown at its current
        // value so it can continue from there.
        if(MyProfile.prgflag){
        	try {
             layprgupdatelist.setVisibility(View.VISIBLE);
             prgupdatelist.setProgress(MyProfile.followListsProgress);
        	}catch (Exception e) {
			}
        }
        b = getIntent().getExtras();
    	lst.setEmptyView(findViewById(R.id.empty1));
        View header = LayoutInflater.from(this).inflate(R.layout.item_composer_header, lst, false);
        lst.setPinnedHeaderView(header);
        
        // The footer is added before setAdapter because older ListView versions only accept
        // footers added before an adapter is set; it is removed again once the adapter is bound
        // and added back only when rows are selected.
        footer = getLayoutInflater().inflate(R.layout.listfooter, null);
        lst.addFooterView(footer);
        
        mSelectedItemPosition = new ArrayList<Integer>();
        mSelectedItemPosition.clear();
        rl = (RelativeLayout) findViewById(R.id.footer);
        btnfollow = (Button) findViewById(R.id.btnfollow);
        btnprofile = (Button) findViewById(R.id.btnprofile);
		   FontsUtil.setLight(this, btnfollow);
		   FontsUtil.setTapFont(this, btnprofile);
		   FontsUtil.setLight(this, txttopname);
		   btnfollow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only one follow task may run: the previous one loses its dialog and is cancelled
				// first, and any error doing so is ignored.
				try{if(asynfollow!=null)
			    {
			    	asynfollow.dismissdialog();
			    	asynfollow.cancel(true);
			    	asynfollow=null;
			    }}
			    catch(Exception ex){}
				if(getIntent().getExtras().getString("listname").equals("followerlost")){
					
					// The task copies this list and the selection, so a later reload does not
					// change which users it acts on.
					asynfollow=new UserFollowUnFollowTask(oldlostfollowerlist,mSelectedItemPosition);
					asynfollow.execute("");
					
				} else {
					asynfollow=new UserFollowUnFollowTask(oldgainedfollwerlist,mSelectedItemPosition);
					asynfollow.execute("");
					
				}
				
			}
		});
		   
		   btnprofile.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the profile of the most recently selected user
				if(getIntent().getExtras().getString("listname").equals("followerlost")){
				// With selection [3, 0] this opens the user at position 0, the last one tapped; an
				// empty selection or a stale position throws and the tap does nothing.
				try{startActivity(new Intent(LostGainList.this,UserProfile.class).putExtra("object",oldlostfollowerlist.get(mSelectedItemPosition.get(mSelectedItemPosition.size()-1))));
				overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);}catch (Exception e) {
				}} else {
					try{startActivity(new Intent(LostGainList.this,UserProfile.class).putExtra("object",oldgainedfollwerlist.get(mSelectedItemPosition.get(mSelectedItemPosition.size()-1))));
					overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
					} catch (Exception e) {
		} }
			}
		});
        
        lst.setChoiceMode(AmazingListView.CHOICE_MODE_MULTIPLE);
        errorID = new ArrayList<String>();
    	errorID.clear();
    	 listFollowing = new ArrayList<DataItem>();
    	   // Filled before the adapter is created so rows can show follow state at once.
    	   listFollowing.addAll(MyProfile.followingList);
    	   
        if(getIntent().getExtras().getString("listname").equals("followerlost")){
        	// The list is loaded before the adapter is built, so the adapter starts with the
        	// stored rows.
        	getLostFollower();
        	adapter = new LostFollowerAdapter(this,oldlostfollowerlist,mSelectedItemPosition,errorID,MyProfile.followList,listFollowing);
            lst.setAdapter(adapter);
        }else{
        	getGainFollower();
            gainedAdapter = new FollowerAdpter(this,oldgainedfollwerlist,mSelectedItemPosition,errorID,MyProfile.followList,listFollowing);
       	lst.setAdapter(gainedAdapter);
        }
        // No row is selected yet, so the footer added earlier is taken off.
        lst.removeFooterView(footer);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				
				if (mSelectedItemPosition.contains(pos)) {
					// Boxing pos makes remove drop the matching value; remove(int) would instead
					// drop the entry at that index.
					mSelectedItemPosition.remove(new Integer(pos));
					
					lst.invalidateViews();
				} else {
					mSelectedItemPosition.add(pos);
					
					lst.invalidateViews();
				}

				// When the last selection is removed, the bar and footer go away; otherwise the
				// footer is re-added only if missing, as a non-selectable view, so it is never
				// added twice.
				if (mSelectedItemPosition.size() == 0) {

					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				} else {
					if(lst.getFooterViewsCount()==0){
					lst.addFooterView(footer, null, false);}
					rl.setVisibility(View.VISIBLE);
					// The button label follows the most recent tap: after tapping 2 then 5 it
					// reads "unfollow" only if the user at 5 is in MyProfile.followingList.
					if(getIntent().getExtras().getString("listname").equals("followerlost")){
					if(!MyProfile.followingList.contains(oldlostfollowerlist.get(mSelectedItemPosition.get(mSelectedItemPosition.size()-1)))){
						btnfollow.setText(getString(R.string.follow));
					} else {
						btnfollow.setText(getString(R.string.unfollow));
					}
					}else{
					if(!MyProfile.followingList.contains(oldgainedfollwerlist.get(mSelectedItemPosition.get(mSelectedItemPosition.size()-1)))){
							btnfollow.setText(getString(R.string.follow));
						} else {
							btnfollow.setText(getString(R.string.unfollow));
						}
					}
				}

			}
		});
         
        // MyProfile calls these methods to report follower list updates; only the follower methods
        // do anything here.
        MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {
			
			@Override
			public void refreshMediaListUi() {
				
			}
			
			@Override
			public void refreshFollowerListUi() {
				// A finished list update stops any running follow task first, because the list it
				// was started with is about to be replaced.
				try {
	            	 if(asynfollow!=null)
	                 {
	             	asynfollow.dismissdialog();
	             	asynfollow.cancel(true);
	             	asynfollow=null;
	                 }
	                 }
	                 catch(Exception ex){}
                 try{
                	 	listFollowing.clear();
                 	   listFollowing.addAll(MyProfile.followingList);
                 	   mSelectedItemPosition.clear();
                	rl.setVisibility(View.GONE);
                     if(getIntent().getExtras().getString("listname").equals("followerlost")){
                    	 getLostFollower();
                    	 // A new adapter is built around the reloaded list, selection and
                    	 // following copy, instead of notifying the old one.
                    	 adapter =  new LostFollowerAdapter(LostGainList.this,oldlostfollowerlist,mSelectedItemPosition,errorID,MyProfile.followList,listFollowing);
                    	 lst.setAdapter(adapter);
                     }else{
                    	 getGainFollower();
                    	  gainedAdapter= new FollowerAdpter(LostGainList.this,oldgainedfollwerlist,mSelectedItemPosition,errorID,MyProfile.followList,listFollowing);
                     	 lst.setAdapter(gainedAdapter);
                     }
                mSelectedItemPosition.clear();
              lst.removeFooterView(footer);
              
                // The update is over, so its progress bar is hidden.
                layprgupdatelist.setVisibility(View.GONE);
                 }catch (Exception e) {e.printStackTrace();
				}
			}
			
			@Override
			public void updateFollowersListProgress() {
				
			// Moves the bar to the progress value MyProfile has stored.
			prgupdatelist.setProgress(MyProfile.followListsProgress);
			}
			
			@Override
			public void refreshFollowerListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);
			}
			
			@Override
			public void refreshMediaListProgressBar() {
				
			}
			
			@Override
			public void updateMediaListProgress(int prg) {
				
			}
		});
  
    } 
    /**
     * Reads the first "lostfollower" history row. Column 2 holds a UserListItem as JSON, and the
     * users of every timed entry are appended in stored order. An empty value leaves the list
     * empty. Exceptions are swallowed, and the cursor and the database are closed either way.
     */
    private void getLostFollower() { 
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        Cursor c = null;
        try {
        	da.openDatabase();
        ArrayList<UserListItem> lostlistwithtime = new ArrayList<UserListItem>();
        c = da.gethistorylist("lostfollower");
        if(c!=null && c.moveToFirst() && c.getCount()>0){
           String jsnlost = c.getString(2);
           if(!"".equals(jsnlost)){
          UserListItem ulist = new Gson().fromJson(jsnlost, UserListItem.class);
          lostlistwithtime=ulist.getListwithtime();
           }}		
      // This is reached only if reading and parsing succeeded, so an exception leaves the previous
      // list content in place.
      oldlostfollowerlist.clear();
       for(int i=0;i<lostlistwithtime.size();i++){
    	   oldlostfollowerlist.addAll(lostlistwithtime.get(i).getList());
       }
        } catch (Exception e) {
		}
        finally{
	if (c != null)
		c.close();
	// Closed in finally so each openDatabase call is paired with a close even when reading fails.
	da.closeDatabase();
        }
	}
    
    /**
     * Loads the gained list the same way as getLostFollower, but from the
     * gethistorylistBeforeFirst query and reading the JSON from the "listvalue" column by name.
     */
    private void getGainFollower() {
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        Cursor c = null;
        try {
        	da.openDatabase();
        ArrayList<UserListItem> gainlistwithtime = new ArrayList<UserListItem>();
        c =  da.gethistorylistBeforeFirst("gainfollower");
        if(c!=null && c.moveToFirst()){
        if(c.getCount()>0){
        	 String jsngain = c.getString(c.getColumnIndex("listvalue"));
        	if(!"".equals(jsngain)){
        	 UserListItem ulist = new Gson().fromJson(jsngain, UserListItem.class);
 	         gainlistwithtime = ulist.getListwithtime();}
        }
        }	      
      // Reached only after a successful read; on an exception the earlier list is kept.
      oldgainedfollwerlist.clear();
       for(int i=0;i<gainlistwithtime.size();i++){
    	   oldgainedfollwerlist.addAll(gainlistwithtime.get(i).getList());
       }
        } catch (Exception e) {
		}
        finally{
	if (c != null)
		c.close();
	da.closeDatabase();
        }
    }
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
	 * The home button acts like back; every item is reported as handled because true is always
	 * returned.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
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
	public boolean onOptionsItemSelected(MenuItem item) {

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

		onWindowFocusChangedActivity(hasFocus);
	}
	/**
	 * Follows each selected user not yet followed and unfollows each one already followed, showing
	 * a blocking dialog meanwhile and refreshing the list afterwards.
	 */
	private class UserFollowUnFollowTask extends
	AsyncTask<String, Void, String> {

private ProgressDialog progress;
	private ArrayList<DataItem> listData;
	private List<Integer> mSelectedItemPositionAsyn;
/**
 * listData and the selection are copied, so a refresh that reloads the list does not move them.
 */
public UserFollowUnFollowTask (ArrayList<DataItem> listData, List<Integer> selectedItem) {

this.listData = new ArrayList<DataItem>(listData);
mSelectedItemPositionAsyn=new ArrayList<Integer>();
mSelectedItemPositionAsyn.addAll(selectedItem);

}

@Override
protected String doInBackground(String... params) {
	try {
		 ArrayList<DataItem> blockList = new ArrayList<DataItem>();
			ArrayList<DataItem> removeBlockList = new ArrayList<DataItem>();
		// Both mode branches run the same steps; they differ only in which list listData was
		// copied from.
		if(getIntent().getExtras().getString("listname").equals("followerlost")){
		
		for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
			try {
			
		// Whether the user is followed decides the call, so one tap on a mixed selection can
		// follow some users and unfollow others.
		if(!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i)))){
			String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "follow");
			JSONObject jobj = new JSONObject(result);
			JSONObject JMeta=jobj.getJSONObject("meta");
			// A "400" code marks the user as failed; an APINotAllowedError also adds them to
			// blockList, while an APINotFoundError only marks them.
			if(JMeta.getString("code").equals("400")){
				
				errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
				
 		      if (JMeta.getString("error_type").equals("APINotAllowedError")) {
 		    	  blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
                       	
 		        }else if (JMeta.getString("error_type").equals("APINotFoundError")) {
                            		
 		        }
				
			}else{
				// A successful request adds the user to removeBlockList, which the update after
				// the loop passes to removeBlockingUser.
				removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
		
			JSONObject data = jobj.getJSONObject("data");
			String outgoing_status = data.getString("outgoing_status");
			// "requested" means the follow is pending, so the user is marked in errorID; "follows"
			// adds them to the local following list right away.
			if(outgoing_status.equals("requested")){
				errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
			}else if(outgoing_status.equals("follows")){
				MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
			}}
			}else{
				String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "unfollow");
				JSONObject jobj = new JSONObject(result);
				JSONObject JMeta=jobj.getJSONObject("meta");
				if(JMeta.getString("code").equals("400")){
					
					errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					
 			      if (JMeta.getString("error_type").equals("APINotAllowedError")) {
 			    	  blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
                           	
 			        }else if (JMeta.getString("error_type").equals("APINotFoundError")) {
                                		
 			        }
					
				}else{
					removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
				JSONObject data = jobj.getJSONObject("data");
				String outgoing_status = data.getString("outgoing_status");
				// Only a reported status of "none" removes the user from the local following list.
				if(outgoing_status.equals("none")){
					MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
				}
				}
				
	    }
			
			} catch (Exception e) {
				errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
			}
		}
		}else{
			
			for (int i = 0; i < mSelectedItemPositionAsyn.size(); i++) {
				try {
				
				if(!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i)))){
					String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "follow");
					JSONObject jobj = new JSONObject(result);
					JSONObject JMeta=jobj.getJSONObject("meta");
					if(JMeta.getString("code").equals("400")){
						
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
						
		 		      if (JMeta.getString("error_type").equals("APINotAllowedError")) {
		 		    	  blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
		                           	
		 		        }else if (JMeta.getString("error_type").equals("APINotFoundError")) {
		                                		
		 		        }
						
					}else{
						removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
				
					JSONObject data = jobj.getJSONObject("data");
					String outgoing_status = data.getString("outgoing_status");
					if(outgoing_status.equals("requested")){
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}else if(outgoing_status.equals("follows")){
						MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
					}}
					}else{
						String result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(), "unfollow");
						JSONObject jobj = new JSONObject(result);
						JSONObject JMeta=jobj.getJSONObject("meta");
						if(JMeta.getString("code").equals("400")){
							
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							
		 			      if (JMeta.getString("error_type").equals("APINotAllowedError")) {
		 			    	 blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
		                           	
		 			        }else if (JMeta.getString("error_type").equals("APINotFoundError")) {
		                                		
		 			        }
							
						}else{
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
						JSONObject data = jobj.getJSONObject("data");
						String outgoing_status = data.getString("outgoing_status");
						if(outgoing_status.equals("none")){
							MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
						}
						}
						
			    }
					
				} catch (Exception e) {
					errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
				}
				}
		}
		// These updates run once after the loop. A failed request or unparsable JSON marks only
		// that user in errorID, and the loop goes on with the others.
		Utils.updatefollowing(LostGainList.this);
		Utils.updateBlockingUser(LostGainList.this,blockList);
		Utils.removeBlockingUser(LostGainList.this,removeBlockList);
		Fetchdata.getDetail(LostGainList.this);
		
} catch (Exception e) {
	e.printStackTrace();
}
	// The first argument is returned unchanged; onPostExecute does not use it.
	return params[0];
}

@Override
protected void onPostExecute(String result) {
try {
	// Dismissal errors are ignored so the list still gets refreshed.
	if (progress.isShowing())
		{
		progress.dismiss();
		} 
}catch (Exception e) {
	
}
// listFollowing is refilled from the following list that the task changed, so rows show the new
// follow state.
listFollowing.clear();
listFollowing.addAll(MyProfile.followingList);
mSelectedItemPosition.clear();
rl.setVisibility(View.GONE);

// The existing adapter for the current mode is notified; the list object it holds was not
// reloaded.
if(getIntent().getExtras().getString("listname").equals("followerlost")){
    adapter.notifyDataSetChanged();
}else{
	 gainedAdapter.notifyDataSetChanged();
}
mSelectedItemPosition.clear();
lst.removeFooterView(footer);
}

@Override
protected void onPreExecute() {
// The dialog cannot be cancelled by the user, so it blocks the screen until the task ends or
// dismissdialog is called.
progress = new ProgressDialog(LostGainList.this);
progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
progress.setMessage("Please Wait...");
progress.setCancelable(false);
progress.show();

}

/**
 * Used before the task is cancelled; the catch also covers progress still being null when
 * onPreExecute has not run.
 */
public void dismissdialog(){
	 try {
			if (progress.isShowing())
				{
				progress.dismiss();
				} 
	}catch (Exception e) {
		
	}
}
}
}
