/*
 * Plain holder of a list of users, a list of nested UserListItem entries, a time value and an
 * array of total strings. Fields start as empty lists and an empty array rather than null, and the
 * setters store the given objects as they are.
 */
package com.app.follower.util;

import java.util.ArrayList;

public class UserListItem {

	private ArrayList<DataItem> list = new ArrayList<DataItem>();
	private ArrayList<UserListItem> listwithtime = new ArrayList<UserListItem>();
	private long time;
	private String[] totalvalue = new String[0];

	public ArrayList<DataItem> getList() {
		return list;
	}

	public void setList(ArrayList<DataItem> list) {
		this.list = list;
	}

	public ArrayList<UserListItem> getListwithtime() {
		return listwithtime;
	}

	public void setListwithtime(ArrayList<UserListItem> listwithtime) {
		this.listwithtime = listwithtime;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String[] getTotalvalue() {
		return totalvalue;
	}

	public void setTotalvalue(String[] totalvalue) {
		this.totalvalue = totalvalue;
	}
}
