/*
 * Holds a list of Graph API users, a long time value and a list of nested FBDataItem entries,
 * storing and returning exactly the references it is given.
 */
package com.app.follower.util;

import com.facebook.model.GraphUser;

import java.util.ArrayList;

public class FBDataItem {

	private ArrayList<GraphUser> frndlist;
	private ArrayList<FBDataItem> frndlistwith;
	private long time;
	
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public ArrayList<GraphUser> getFrndlist() {
		return frndlist;
	}
	public void setFrndlist(ArrayList<GraphUser> frndlist) {
		this.frndlist = frndlist;
	}
	public ArrayList<FBDataItem> getFrndlistwith() {
		return frndlistwith;
	}
	public void setFrndlistwith(ArrayList<FBDataItem> frndlistwith) {
		this.frndlistwith = frndlistwith;
	}
	
	
	
}
