/*
 * Shows up to 25 users from the stored "Commenter" list, ranked by comment count, and lets the
 * user select rows to follow, unfollow or open a profile. Commenters already in MyProfile's
 * follower or following list reuse those shared objects. The others are shown as stored and queued
 * in getDetailList, which GetDetailAsyntask fetches in the background. That task replaces each
 * queued row with fresh details or drops it on failure, then sorts the whole list by count,
 * highest first. The list, the selected positions, the error ids and a copy of the following list
 * are shared with the adapter, so each change ends with notifyDataSetChanged.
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

import com.app.instagram.Instagram;
import com.mitator.followersplus.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class MostCommentsToMe extends BaseActivity{
	
	private ProgressBar prgupdatelist;
	private LinearLayout layprgupdatelist;
	private TextView txttopname;
	View footer;
	private MostCommentAdapter adpter;
	/**
	 * Backs the adapter, and the selected positions index into it, so every rebuild or reorder
	 * also clears the selection.
	 */
	private ArrayList<DataItem> list;
	ListView lst;
	/**
	 * A copy of MyProfile.followingList given to the adapter, refilled on restart, on refresh and
	 * after each follow batch.
	 */
	private ArrayList<DataItem> listFollowing;
	/**
	 * Holds the rows not found in either profile list that still wait for a detail fetch.
	 */
	private ArrayList<DataItem> getDetailList = new ArrayList<DataItem>();
	GetDetailAsyntask gdAsyntask;
	private RelativeLayout rl;
	private Button btnfollow;
	private Button btnprofile;
	private int lstselectedpos;
	/**
	 * Kept in tap order; the last entry sets the follow button text and picks which profile opens.
	 */
	private List<Integer> mSelectedItemPositionmostcomment;
	/**
	 * Shared with the adapter; a listed id shows the warning icon on its row.
	 */
	private List<String> errorID;
	private ArrayList<DataItem>commenterlist=new ArrayList<DataItem>();
	private UserFollowUnFollowTask asynfollow;
 
	@Override
	protected void onRestart() {
		try{
			// The following list may have changed while another screen was on top; if the refill
			// throws, the old copy stays.
			listFollowing.clear();
	    	listFollowing.addAll(MyProfile.followingList);
		}catch (Exception e) {
			
		}
        adpter.notifyDataSetChanged();
        super.onRestart();
	}
	/**
	 * Runs the BaseActivity back helper, closes the screen and slides it out to the right.
	 */
	@Override
	public void onBackPressed() {
		onBackPressedActivity(this);
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.follolist);
        txttopname = (TextView) findViewById(R.id.topname1);
        txttopname.setText(getString(R.string.most_omments).toUpperCase());
        list=new ArrayList<DataItem>();
        errorID=new ArrayList<String>();
        errorID.clear();
        
        commenterlist.clear();
        commenterlist.addAll(Utils.getList(MostCommentsToMe.this, "Commenter"));
        
        // if less then 25 item get all and show
        // if more then 25 then show only 25
        int size = 25;
        if(commenterlist.size()< 25){
          size = commenterlist.size();
        }
        
        for(int i = 0; i<size; i++){
          DataItem dlike  = commenterlist.get(i);
          // A commenter already in a profile list is replaced by that shared object and given the
          // commenter's count, so the object inside MyProfile's list changes too; only the
          // remaining commenters need a fetch.
          if(MyProfile.followList.contains(dlike)){
            int index = MyProfile.followList.indexOf(dlike);
            DataItem dfollow = MyProfile.followList.get(index);
            dfollow.setCommentcount(dlike.getCommentcount());
            list.add(dfollow);
          }
          else if(MyProfile.followingList.contains(dlike)){
            int index = MyProfile.followingList.indexOf(dlike);
            DataItem dfollow = MyProfile.followingList.get(index);
            dfollow.setCommentcount(dlike.getCommentcount());
            list.add(dfollow);
          }
          else{
            list.add(dlike);
            getDetailList.add(dlike);
          }
        }
        
        listFollowing = new ArrayList<DataItem>();
        listFollowing.addAll(MyProfile.followingList);
        layprgupdatelist = (LinearLayout)findViewById(R.id.layprgfollowerlistupdate);
        prgupdatelist = (ProgressBar)findViewById(R.id.prgfollowerlistupdate);
        if(MyProfile.prglikeflag){
        	try{
	        	layprgupdatelist.setVisibility(View.VISIBLE);
	        	// Percent done is photosRead*100/photos; for example, 30 of 120 gives 25. A
	        	// non-numeric or zero photo count throws, and the bar keeps its value.
	        	prgupdatelist.setProgress((MyProfile.photosRead*100)/Integer.parseInt(MyProfile.photos));
        	}catch (Exception e) {
				
			}
        }
        lst = (ListView) findViewById(R.id.lstfollo);
        lst.setEmptyView(findViewById(R.id.empty));
        footer=getLayoutInflater().inflate(R.layout.listfooter, null);
        // Adding the footer before setAdapter makes ListView wrap the adapter for footers, which
        // older Android needs before it allows a later addFooterView; the footer is removed right
        // away and comes back only while rows are selected.
        lst.addFooterView(footer);
        
        mSelectedItemPositionmostcomment = new ArrayList<Integer>();
        mSelectedItemPositionmostcomment.clear();
        rl = (RelativeLayout) findViewById(R.id.footer);
        btnfollow = (Button) findViewById(R.id.btnfollow);
        btnprofile = (Button) findViewById(R.id.btnprofile);
        FontsUtil.setLight(this, btnfollow);
        FontsUtil.setTapFont(this, btnprofile);
        FontsUtil.setLight(this, txttopname);
        // Cancels any running batch, closing its dialog first because a cancelled task never
        // reaches onPostExecute, then starts a new batch on the current rows and selection.
        btnfollow.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				try{
					if (asynfollow!=null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow=null;
					}
				}catch (Exception e) {
					
				}
				
				asynfollow=new UserFollowUnFollowTask(list,mSelectedItemPositionmostcomment);
				asynfollow.execute("");
			}

		});
        
        btnprofile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				try {
					// Opens the most recently selected row; with nothing selected, get(-1) throws
					// and the catch leaves the screen as it is.
					startActivity(new Intent(MostCommentsToMe.this, UserProfile.class)
							.putExtra("object", (Serializable) list.get(mSelectedItemPositionmostcomment.get(mSelectedItemPositionmostcomment.size()-1))));
					overridePendingTransition(R.anim.push_right_in,
				            R.anim.push_left_out);
					
					
				} catch (Exception e) {
				}
				
			}
        	
        });
        lst.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adpter = new MostCommentAdapter(MostCommentsToMe.this,
        		list,
        		mSelectedItemPositionmostcomment,
        		errorID,
        		MyProfile.followList,
				listFollowing
				);
        
        lst.setAdapter(adpter);
        
        lst.removeFooterView(footer);
        lst.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
	        public void onItemClick(AdapterView<?> arg0,View arg1,int pos,long arg3) {
	            

				if(mSelectedItemPositionmostcomment.contains(pos)){
					// Boxing pos makes remove drop that value; remove(int) would drop the element
					// at that index instead.
					mSelectedItemPositionmostcomment.remove(new Integer(pos));
	                lst.invalidateViews();
	            }
	            else{
	            	mSelectedItemPositionmostcomment.add(pos);
	                lst.invalidateViews();
	            }
	            // The action bar and a non-selectable footer show only while at least one row is
	            // selected.
	            if(mSelectedItemPositionmostcomment.size()== 0){
					rl.setVisibility(View.GONE);
					lst.removeFooterView(footer);
				}
				else{
					rl.setVisibility(View.VISIBLE);
					if(lst.getFooterViewsCount()==0)
						lst.addFooterView(footer, null, false);
					// The label reflects only the last tapped user; the task still chooses follow
					// or unfollow separately for each user.
					if(MyProfile.followingList.contains(list.get(mSelectedItemPositionmostcomment.get(mSelectedItemPositionmostcomment.size()-1)))){
						btnfollow.setText(getString(R.string.unfollow));
					}
					else{
						btnfollow.setText(getString(R.string.follow));
					}
				}
	        };
	        
        });
        
        // cancel getDetail pending Asynctask
        cancelGetDetailAsyntask();
        
        // start new getDetail Asynctask
        gdAsyntask = new GetDetailAsyntask();
        // The earlier fetch was cancelled first, and this new task copies getDetailList when
        // constructed.
        gdAsyntask.execute("");
        
        MyProfile.setOnRefreshUi(new MyProfile.RefreshUiListener() {
			
			@Override
			public void updateMediaListProgress(int prg) {
				prgupdatelist.setProgress(prg);
			}
			
			@Override
			public void updateFollowersListProgress() {
				
			}
			
			@Override
			public void refreshMediaListUi() {
				// A running batch is cancelled first, because its positions point into the list
				// that is about to be rebuilt.
				try{
					if (asynfollow!=null) {
						asynfollow.dismissdialog();
						asynfollow.cancel(true);
						asynfollow=null;
					}
				}catch (Exception e) {
					
				}
				try{

					listFollowing.clear();
			    	listFollowing.addAll(MyProfile.followingList);
			    	
			    	// cancel existing getDetail Asynctask
					cancelGetDetailAsyntask();
					
					// Rebuilds list and getDetailList from the stored commenters in the same way
					// onCreate does, then clears the selection and restarts the fetch; if anything
					// throws, the screen stays as far as it got.
					getDetailList.clear();
		        	rl.setVisibility(View.GONE);
		            list.clear();
		            
		            // if less then 25 item get all and show
		            // if more then 25 then show only 25
		            int size = 25;
		            
		            commenterlist.clear();
		            commenterlist.addAll(Utils.getList(MostCommentsToMe.this, "Commenter"));
		            
		            if(commenterlist.size()< 25){
		              size = commenterlist.size();
		            }
		            
		            for(int i = 0; i<size; i++){
		              DataItem dlike  = commenterlist.get(i);
		              if(MyProfile.followList.contains(dlike)){
		                int index = MyProfile.followList.indexOf(dlike);
		                DataItem dfollow = MyProfile.followList.get(index);
		                dfollow.setCommentcount(dlike.getCommentcount());
		                list.add(dfollow);
		              }
		              else if(MyProfile.followingList.contains(dlike)){
		                int index = MyProfile.followingList.indexOf(dlike);
		                DataItem dfollow = MyProfile.followingList.get(index);
		                dfollow.setCommentcount(dlike.getCommentcount());
		                list.add(dfollow);
		              }
		              else{
		                list.add(dlike);
		                getDetailList.add(dlike);
		              }
		            }
		            
		            mSelectedItemPositionmostcomment.clear();
		            
		            adpter.notifyDataSetChanged();
		            mSelectedItemPositionmostcomment.clear();
		            lst.removeFooterView(footer);
		            // start new getDetail Asynctask
		            gdAsyntask = new GetDetailAsyntask();
			        gdAsyntask.execute("");
		        }catch (Exception e) {
					
				}
			}
			
			@Override
			public void refreshMediaListProgressBar() {
				layprgupdatelist.setVisibility(View.GONE);
			}
			
			@Override
			public void refreshFollowerListUi() {
				

			}
			
			@Override
			public void refreshFollowerListProgressBar() {
				
			}
		});
    }
	
	/**
	 * cancel(true) may interrupt the current request, and the fetch loop stops at the next user
	 * once isCancelled is true; a cancelled task skips onPostExecute, so list is left untouched.
	 */
	private void cancelGetDetailAsyntask()
    {
        try {
            if(gdAsyntask != null){
                gdAsyntask.cancel(true);
                gdAsyntask =null;
            }
        } catch (Exception e) {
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
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

	    switch (item.getItemId()) {
	    
	    case android.R.id.home:
			onBackPressed();
	        break;
	    }

	    return true;
	}
	
	private class GetDetailAsyntask extends AsyncTask<String, Void, String>
	{
		ArrayList<DataItem> tmplist = new ArrayList<DataItem>();
		ArrayList<DataItem> addtmpList = new ArrayList<DataItem>();
		/**
		 * Copied when the task is constructed, so clearing getDetailList during a refresh does not
		 * change this run.
		 */
		ArrayList<DataItem> pending = new ArrayList<DataItem>(getDetailList);
	    @Override
	    protected String doInBackground(String... params) {
	        for (int i = 0; i < pending.size() && !isCancelled(); i++) {
	        	
	        	DataItem d = pending.get(i);
	        	String result=getDetailForcommenter(d.getId());
	            try {
	                JSONObject jobj = new JSONObject(result);
	                // A meta code of "400" marks the user as failed; any other code is read as
	                // success. A missing field, or a null response from getDetailForcommenter,
	                // throws and is also counted as failed.
	                if(jobj.getJSONObject("meta").getString("code").equals("400"))
	                {
	                	tmplist.add(d);
	                }else
	                {
	                	JSONObject data=jobj.getJSONObject("data");
	                	String id=data.getString("id");
		                String name=data.getString("username");
	                	String prolink = data.getString("profile_picture");
	                    String fullname=data.getString("full_name");
	                    String bio=data.getString("bio");
	                    String website=data.getString("website");
	                    if(fullname.equals(""))
	                        fullname=name;
	                    
	                    DataItem di = new DataItem();
	                    di.setId(id);
	                    di.setusername(name);
	                    di.setprofile_picture(prolink);
	                    di.setFullname(fullname);
	                    di.setbio(bio);
	                    di.setwebsite(website);
	                    // The comment count comes from the stored row, not from the response.
	                    di.setCommentcount(d.getCommentcount());
	                    addtmpList.add(di);
	                }
	            } catch (Exception e) {
					e.printStackTrace();
					tmplist.add(d);
				}
			}
	        // The result is only the "" passed to execute; onPostExecute ignores it.
	        return params[0];
	    }

	    @Override
	    protected void onPostExecute(String result) {
	    	// remove old record
	    	list.removeAll(addtmpList);
	    	
	    	// add newly added record
	    	list.addAll(addtmpList);
	    	
	    	// remove error record
	    	list.removeAll(tmplist);

	        // Sorts ascending by the count parsed as an int, then reverses, so counts 3, 12 and 7
	        // end as 12, 7, 3; the sort is stable, so tied rows end in the reverse of their
	        // earlier order.
	        Collections.sort(list, new Comparator<DataItem>(){
	        	  public int compare(DataItem obj1,DataItem obj2) {
	        		  	return Integer.parseInt(obj1.getCommentcount()) > Integer.parseInt(obj2.getCommentcount()) ? 1 : (Integer.parseInt(obj1.getCommentcount()) < Integer.parseInt(obj2.getCommentcount()) ) ? -1: 0 ;
	        	  }
	        	});
	        
	        	// Reverse sequence
	        	Collections.reverse(list);
	        	
		        // Positions move after the sort, so the selection, action bar and footer are
		        // reset.
		        rl.setVisibility(View.GONE);
				mSelectedItemPositionmostcomment.clear();
		        adpter.notifyDataSetChanged();
		        lst.removeFooterView(footer);
	    }

	    @Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	/**
	 * Follows or unfollows each selected row. Positions are copied at construction, so later taps
	 * do not change the batch, and so is the list, so a refresh or the detail task does not move its rows.
	 */
	private class UserFollowUnFollowTask extends AsyncTask<String, Void, String>
	{
		
			private ProgressDialog progress;
	    	private ArrayList<DataItem>  listData;
	    	private List<Integer> mSelectedItemPositionAsyn;
	    	
	    	public UserFollowUnFollowTask(ArrayList<DataItem>  listData,List<Integer> selectedItem)
	    	{
	    		this.listData = new ArrayList<DataItem>(listData);
	    		mSelectedItemPositionAsyn = new ArrayList<Integer>();
	    		mSelectedItemPositionAsyn.addAll(selectedItem);
	    		
	    	}
	    @Override
	    protected String doInBackground(String... params) {
	    	try {
		    	String result;
				JSONObject jobj; 
				ArrayList<DataItem>blockList = new ArrayList<DataItem>();
				ArrayList<DataItem>removeBlockList = new ArrayList<DataItem>();
		    	
		    	for(int i =0; i < mSelectedItemPositionAsyn.size(); i++)
				{
					try {
					// Direction is chosen per user from the shared following list, so one batch
					// can follow some users and unfollow others.
					if(!MyProfile.followingList.contains(listData.get(mSelectedItemPositionAsyn.get(i)))){
					    
						result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(),"follow");
						jobj = new JSONObject(result);
						JSONObject meta	= jobj.getJSONObject("meta");
						// On "400" the id goes to errorID, and an APINotAllowedError user also
						// goes to blockList; any other code counts as success and the user goes to
						// removeBlockList.
						if(meta.getString("code").equals("400"))
						{
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if(meta.getString("error_type").equals("APINotAllowedError"))
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							else if(meta.getString("error_type").equals("APINotFoundError"))
							{
							}
						}
						else{
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data	= jobj.getJSONObject("data");
							// Only a "follows" status adds the user to the shared following list;
							// "requested" leaves that list unchanged.
							if(data.getString("outgoing_status").equals("requested")){
								
							}else if(data.getString("outgoing_status").equals("follows")){
								MyProfile.followingList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						
						}
					}
					else{
						result = Fetchdata.setRelationship(listData.get(mSelectedItemPositionAsyn.get(i)).getId(),"unfollow");
						jobj = new JSONObject(result);
						JSONObject meta	= jobj.getJSONObject("meta");
						if(meta.getString("code").equals("400"))
						{
							errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
							if(meta.getString("error_type").equals("APINotAllowedError"))
								blockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							else if(meta.getString("error_type").equals("APINotFoundError"))
							{
							}
						}
						else{
							removeBlockList.add(listData.get(mSelectedItemPositionAsyn.get(i)));
							JSONObject data	= jobj.getJSONObject("data");
							// The user is removed from the shared list only when the reported
							// status is "none".
							if(data.getString("outgoing_status").equals("none")){
								MyProfile.followingList.remove(listData.get(mSelectedItemPositionAsyn.get(i)));
							}
						
						}
					}
					} catch (Exception e) {
						errorID.add(listData.get(mSelectedItemPositionAsyn.get(i)).getId());
					}
				}
		    	
		    	// These run once after the loop. An exception for one user marks that row and the
		    	// remaining users go on.
		    	Utils.updatefollowing(MostCommentsToMe.this);
				Utils.updateBlockingUser(MostCommentsToMe.this,blockList);
				Utils.removeBlockingUser(MostCommentsToMe.this,removeBlockList);
				Fetchdata.getDetail(MostCommentsToMe.this);
	    	} catch (Exception e) {
				e.printStackTrace();
			}
	        return params[0];
	    }
	    @Override
	    protected void onPostExecute(String result) {
	    	try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
				
			}
	    	// Every selected row has now been handled, so the adapter's following copy is refilled
	    	// and the selection and bar are cleared.
	    	listFollowing.clear();
	    	listFollowing.addAll(MyProfile.followingList);
			rl.setVisibility(View.GONE);
			mSelectedItemPositionmostcomment.clear();
		    adpter.notifyDataSetChanged();
		    mSelectedItemPositionmostcomment.clear();
		    lst.removeFooterView(footer);
	    }

	    @Override
	    protected void onPreExecute() {
	    	// The spinner cannot be cancelled by the user, so only onPostExecute or dismissdialog
	    	// closes it.
	    	progress=new ProgressDialog(MostCommentsToMe.this);
			progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progress.setMessage("Please Wait...");
			progress.setCancelable(false);
			progress.show();
	    }
	    
	    /**
	     * Used before cancel, since a cancelled task skips onPostExecute and its dialog would
	     * otherwise stay open.
	     */
	    public void dismissdialog(){
	    	try {
				if (progress.isShowing()) {
					progress.dismiss();
				}
			} catch (Exception e) {
				
			}
	    }
	    
	}
	
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId()) 
		{
		
		case android.R.id.home:
			onBackPressed();
			break;

		default:
			break;
		}
		return true;
	}

	/**
	 * Builds a client from MyProfile's credentials on each call and returns the raw response, or
	 * null if the call throws; a null makes the parse in GetDetailAsyntask fail, and that user is
	 * dropped.
	 */
	private String getDetailForcommenter(String id) {
		String result = null;
		Instagram igram=new Instagram(MyProfile.clientId,MyProfile.clientSecret,MyProfile.maccessToken,MyProfile.redirectUri); 
		
		try {
				result = igram.getUserInfo(id);
		
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		onWindowFocusChangedActivity(hasFocus);
	}
}
