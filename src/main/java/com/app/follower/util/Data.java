/*
 * Turns a stored JSON history into titled sections of users and serves them flattened or in pages.
 * getAllData parses the JSON with Gson and refills the static list and titles, which
 * getOneSection, getFlattenedData and getRows read afterwards, so getAllData must run first and
 * each call replaces what earlier calls built. Each title gives the age of its stored list,
 * measured from the current time.
 */
package com.app.follower.util;

import android.os.SystemClock;
import android.util.Pair;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class Data {
	static String jsnhistory;
	/**
	 * Static state shared by all callers; titles[i] labels the users of list.get(i).
	 */
	static ArrayList<UserListItem> list;
	static String[] titles = null;
	public static final String TAG = Data.class.getSimpleName();

	public static List<Pair<String, List<DataItem>>> getAllData(
			String json) {

		List<Pair<String, List<DataItem>>> res = new ArrayList<Pair<String, List<DataItem>>>();
		int i;
		jsnhistory = json;
		list = new ArrayList<UserListItem>();
		list.clear();
		titles = new String[0];
		if (!jsnhistory.equals("")) {
			UserListItem ulist = new Gson().fromJson(jsnhistory,
					UserListItem.class);
			list = ulist.getListwithtime();
			titles = new String[list.size()];
			for (i = 0; i < list.size(); i++) {
				// Section title is the age of the list in its largest unit
				long t = System.currentTimeMillis() - list.get(i).getTime();
				// Example: t = 90,000,000 ms is 0 weeks and 1 day (a day is 86,400,000 ms), so the
				// title is 1d; units below the largest nonzero one are dropped.
				int week = (int) (t / (7 * 24 * 60 * 60*1000));
				int day = (int) ((t % (7 * 24 * 60 * 60*1000)) / (24 * 60 * 60*1000));
				int hour = (int) (((t % (7 * 24 * 60 * 60*1000)) % (24*60 * 60 * 1000)) / (60 * 60 * 1000));
				int min = (int) ((((t % (7 * 24 * 60 * 60*1000)) % (24*60 * 60 * 1000)) % (60 * 60 * 1000)) / (60 * 1000));
				int sec = (int) (((((t % (7 * 24 * 60 * 60*1000)) % (24*60 * 60 * 1000)) % (60 * 60 * 1000)) % (60 * 1000)) / (1000));
				if (week > 0)
					titles[i] = week + "w";
				else if(day > 0)
					titles[i] = day + "d";
				else if  (hour > 0)  
					titles[i] = hour + "h";
				else if (min > 0)
					titles[i] = min + "m";
				else
					titles[i] = sec + "s";
			}
		}
		// One section per title; empty input leaves titles empty, so res is empty.
		for (i = 0; i < titles.length; i++) {
			res.add(getOneSection(i));
		}
		return res;
	}

	/**
	 * Concatenates sections in order, giving the flat order used for paging.
	 */
	public static List<DataItem> getFlattenedData() {
		List<DataItem> res = new ArrayList<DataItem>();
		for (int i = 0; i < titles.length; i++) {
			res.addAll(Data.getOneSection(i).second);
		}
		return res;
	}

	/**
	 * Pages hold five items and start at 1; the Boolean tells whether more follow. With 12 items,
	 * page 2 returns items 5..9 and true, page 3 items 10..11 and false. Pages after the first
	 * block the calling thread for two seconds, and a page starting past the end makes subList
	 * throw.
	 */
	public static Pair<Boolean, List<DataItem>> getRows(int page) {
		List<DataItem> flattenedData = getFlattenedData();
		Pair<Boolean, List<DataItem>> pair;
		if (page == 1)
			pair = new Pair<Boolean, List<DataItem>>(flattenedData.size() > 5,
					flattenedData.subList(0, Math.min(5, flattenedData.size())));
		else {
			SystemClock.sleep(2000);
			pair = new Pair<Boolean, List<DataItem>>((page * 5 >= flattenedData
					.size()) ? false : true, flattenedData.subList(
					(page - 1) * 5,
					Math.min(page * 5, flattenedData.size())));
		}
		return pair;
	}

	public static Pair<String, List<DataItem>> getOneSection(int index) {
				return new Pair<String, List<DataItem>>(titles[index],
				list.get(index).getList());
	}
}
