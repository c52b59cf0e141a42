/*
 * One-method callback, doRefresh, which takes no arguments and returns nothing.
 */
package com.app.follower.dcl;

public interface RefreshList {
	public void doRefresh();
}
