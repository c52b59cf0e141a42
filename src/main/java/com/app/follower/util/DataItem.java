/*
 * Serializable holder of one user's profile fields, plus like, comment and total counts kept as
 * strings, a distance and a blocking flag. Identity rests on id alone: equals and hashCode look
 * only at id, so List.contains, as in FollowerAdpter's badge checks, matches items by id.
 * compareTo orders items by id read as a long number.
 */
package com.app.follower.util;

import java.io.Serializable;

public class DataItem implements Serializable, Comparable<DataItem> {

	private static final long serialVersionUID = 1L;

	private String id;
	private String username;
	private String fullname;
	private String profile_picture;
	private String bio;
	private String website;
	private String likecount;
	private String commentcount;
	private String totalcount;
	private double distance;
	private boolean currentlyBlocking;

	public DataItem() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getusername() {
		return username;
	}

	public void setusername(String username) {
		this.username = username;
	}

	public String getFullname() {
		return fullname;
	}

	public void setFullname(String fullname) {
		this.fullname = fullname;
	}

	public String getprofile_picture() {
		return profile_picture;
	}

	public void setprofile_picture(String profile_picture) {
		this.profile_picture = profile_picture;
	}

	public String getbio() {
		return bio;
	}

	public void setbio(String bio) {
		this.bio = bio;
	}

	public String getwebsite() {
		return website;
	}

	public void setwebsite(String website) {
		this.website = website;
	}

	public String getLikecount() {
		return likecount;
	}

	public void setLikecount(String likecount) {
		this.likecount = likecount;
	}

	public String getCommentcount() {
		return commentcount;
	}

	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}

	public String getTotalcount() {
		return totalcount;
	}

	public void setTotalcount(String totalcount) {
		this.totalcount = totalcount;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isCurrentlyBlocking() {
		return currentlyBlocking;
	}

	public void setCurrentlyBlocking(boolean currentlyBlocking) {
		this.currentlyBlocking = currentlyBlocking;
	}

	@Override
	public int compareTo(DataItem another) {
		// Each id must be a decimal number within long range; a null or non-numeric id throws
		// NumberFormatException. Numeric order differs from string order: id 9 sorts before id 10,
		// while as strings "10" would come first.
		long a = Long.parseLong(id);
		long b = Long.parseLong(another.id);
		return a < b ? -1 : (a > b ? 1 : 0);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (!(o instanceof DataItem))
			return false;
		String oid = ((DataItem) o).id;
		// Two items whose ids are both null count as equal, which agrees with hashCode returning 0
		// for a null id.
		return id == null ? oid == null : id.equals(oid);
	}

	@Override
	public int hashCode() {
		return id == null ? 0 : id.hashCode();
	}
}
