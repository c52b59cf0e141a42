/*
 * Keeps follow and block histories in the app database as Gson-serialized UserListItem JSON,
 * stored in rows keyed by names such as "Following", "UnFollow" and "blocking_user". Each method
 * gets the DatabaseAdapter singleton, opens it, reads or writes one or two rows, and closes it
 * again. History rows hold a listwithtime array of timestamped groups, and readers flatten these
 * groups into one DataItem list. The follow and block updaters diff the stored lists against
 * MyProfile.followingList or a caller's list. They record results in the static fields unfollow
 * and oldBlockingUser and write back with update-then-insert.
 */
package com.app.follower.util;

import android.content.Context;
import android.database.Cursor;

import com.google.gson.Gson;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class Utils {
    private static String TAG = "Utils";
    /**
     * Count of users recorded as unfollowed, set by getUnfollow from the stored history and by
     * updatefollowing after merging new unfollows with the surviving earlier ones.
     */
    public static int unfollow;
    /**
     * Flattened stored blocking users, cleared and refilled on each non-empty updateBlockingUser
     * call; static, so the last call's contents stay readable by other code.
     */
    public static ArrayList<DataItem> oldBlockingUser = new ArrayList<>();

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, and any
     * exception ends the copy silently, leaving whatever was already written.
     */
    public static void CopyStream(InputStream is, OutputStream os) {
        try {
            final int buffer_size = 1024;
            byte[] bytes = new byte[buffer_size];
            for (; ; ) {
                int count = is.read(bytes, 0, buffer_size);
                if (count == -1)
                    break;
                os.write(bytes, 0, count);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Reads the "UnFollow" history row, flattens every timestamped group into one list and stores
     * its size in unfollow. A row holding an empty string gives a count of 0, and any exception
     * leaves unfollow unchanged. The database is closed in finally on every path.
     */
    public void getUnfollow(Context context) {
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        try {
            da.openDatabase();
            ArrayList<UserListItem> unfollowlistwithtime = new ArrayList<>();
            ArrayList<DataItem> oldihaveunfollow = new ArrayList<>();
            Cursor c = da.gethistorylist("UnFollow");
            if (c != null && c.getCount() > 0) {
                // The JSON is read from column index 2 of the cursor, the same column every read
                // in this class uses.
                String jsnunfollow = c.getString(2);
                if (!"".equals(jsnunfollow)) {
                    UserListItem ulist = new Gson().fromJson(jsnunfollow,
                            UserListItem.class);
                    unfollowlistwithtime = ulist.getListwithtime();
                }
            }
            c.close();
            oldihaveunfollow.clear();
            for (int i = 0; i < unfollowlistwithtime.size(); i++) {
                oldihaveunfollow.addAll(unfollowlistwithtime.get(i)
                        .getList());
            }
            unfollow = oldihaveunfollow.size();
        } catch (Exception e) {
        } finally {
            da.closeDatabase();
        }
    }

    /**
     * Diffs the stored following snapshot against MyProfile.followingList, updates the timestamped
     * "UnFollow" history and saves the current list as the next snapshot. Example: stored {A,B,C},
     * current {B,C,D}, history holding {D,E}. The new unfollow is {A}, and D counts as re-followed
     * and leaves the history. The stored unfollows are then A and E, so unfollow becomes 2.
     */
    public static void updatefollowing(Context context) {
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        da.openDatabase();
        ArrayList<DataItem> oldihaveunfollow = new ArrayList<>();
        ArrayList<DataItem> unfollowintersectlist = new ArrayList<>();
        ArrayList<DataItem> ihaveunfollow = new ArrayList<>();
        ArrayList<DataItem> newfollowing = new ArrayList<>();
        ArrayList<DataItem> temp = new ArrayList<>();
        ArrayList<UserListItem> ihaveunfollowwithtime = new ArrayList<>();
        ArrayList<DataItem> masterfollowinglist = new ArrayList<>();
        ArrayList<UserListItem> templistwithtime = new ArrayList<>();
        oldihaveunfollow.clear();

        try {
            Cursor c1 = da.getapplist("Following");
            if (c1 != null && c1.getCount() > 0) {
                String jsn = c1.getString(2);
                // An empty stored snapshot, or one whose list is empty, falls back to the current
                // list, so that run finds no unfollows and no new follows.
                if ("".equals(jsn)) {
                    masterfollowinglist.clear();
                    masterfollowinglist.addAll(MyProfile.followingList);
                } else {
                    UserListItem ulist = new Gson().fromJson(jsn,
                            UserListItem.class);
                    masterfollowinglist.clear();
                    if (ulist.getList().size() != 0) {
                        masterfollowinglist = ulist.getList();

                    } else {
                        masterfollowinglist.addAll(MyProfile.followingList);

                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Flattening the history groups gives every user recorded as unfollowed and not yet
        // removed as re-followed.
        Cursor c = da.gethistorylist("UnFollow");
        if (c != null && c.getCount() > 0) {
            String jsnunfollow = c.getString(2);
            if (!"".equals(jsnunfollow)) {
                UserListItem ulist = new Gson().fromJson(jsnunfollow,
                        UserListItem.class);
                ihaveunfollowwithtime = ulist.getListwithtime();
                for (int i = 0; i < ihaveunfollowwithtime.size(); i++) {
                    oldihaveunfollow.addAll(ihaveunfollowwithtime.get(i)
                            .getList());
                }
            }
        }
		/*
		  intersection of the stored following list and the current following list
		 */
        unfollowintersectlist.addAll(masterfollowinglist);
        // Set operations here rely on DataItem equality; with stored {A,B,C} and current {B,C,D}
        // the intersection is {B,C}.
        unfollowintersectlist.retainAll(MyProfile.followingList);
        //ihaveunfollow = stored following list - unfollowintersectlist
        ihaveunfollow.addAll(masterfollowinglist);//ihaveunfollow = oldmasterlist
        ihaveunfollow.removeAll(unfollowintersectlist);//ihaveunfollow = users no longer followed
        //newfollowing = newfollowinglist - unfollowintersectlist
        newfollowing.addAll(MyProfile.followingList);
        // newfollowing becomes {D} in the example: users followed now but absent from the stored
        // snapshot.
        newfollowing.removeAll(unfollowintersectlist);
        temp.clear();
        temp.addAll(oldihaveunfollow);//oldihaveunfollow
        // temp keeps users once recorded as unfollowed who now appear among the new follows, that
        // is, re-followed users.
        temp.retainAll(newfollowing);
        // drop previously unfollowed users that are followed again
        oldihaveunfollow.removeAll(temp);
        if (temp.size() != 0) {
            // Strips re-followed users from every timestamped group and drops groups left empty;
            // the i-- keeps the loop from skipping the element that shifts into the removed slot.
            for (int i = 0; i < ihaveunfollowwithtime.size(); i++) {
                ihaveunfollowwithtime.get(i).getList().removeAll(temp);
                if (ihaveunfollowwithtime.get(i).getList().size() == 0) {
                    ihaveunfollowwithtime.remove(i);
                    i--;
                }
            }
        }

        // Rebuilds the full unfollow set as this run's unfollows followed by the earlier ones that
        // were not re-followed, and its size becomes the unfollow count.
        temp.clear();
        temp.addAll(oldihaveunfollow);
        oldihaveunfollow.clear();
        oldihaveunfollow.addAll(ihaveunfollow);
        oldihaveunfollow.addAll(temp);
        unfollow = oldihaveunfollow.size();
        UserListItem newfollowinglist = new UserListItem();
        UserListItem unfollowtime = new UserListItem();
        newfollowinglist.setList(MyProfile.followingList);
        // A new group stamped with the current time is placed before the older groups, so the
        // newest unfollows come first. With no new unfollows, the history is rewritten without a
        // new group.
        if (ihaveunfollow.size() != 0) {
            UserListItem unfollowlist = new UserListItem();
            unfollowlist.setTime(System.currentTimeMillis());
            unfollowlist.setList(ihaveunfollow);
            templistwithtime.addAll(ihaveunfollowwithtime);
            ihaveunfollowwithtime.clear();
            ihaveunfollowwithtime.add(unfollowlist);
            ihaveunfollowwithtime.addAll(templistwithtime);
        }
        unfollowtime.setListwithtime(ihaveunfollowwithtime);
        String jstringfollowing = new Gson().toJson(newfollowinglist);
        String jstringunfollow = new Gson().toJson(unfollowtime);

        // When updateapplist returns 0 the row is inserted instead; every write in this class
        // follows this update-then-insert pattern.
        if (da.updateapplist("Following", jstringfollowing) == 0) {
            da.insertList("Following", jstringfollowing);
        }
        if (da.updatehistorylist("UnFollow", jstringunfollow) == 0) {
            da.insertHistoryList("UnFollow", jstringunfollow);
        }
        da.closeDatabase();

    }

    /**
     * Does nothing for an empty list. Otherwise compares nblockList with the stored
     * "blocking_user" history. Users not stored before are added to MyProfile.blockingmelist and
     * recorded in a new timestamped group at the front. Stored entries still present in nblockList
     * get their currently-blocking flag set to true.
     */
    public static void updateBlockingUser(Context context, ArrayList<DataItem> nblockList) {
        if (nblockList.size() != 0) {
            DatabaseAdapter da = DatabaseAdapter.getInstance();
            da.openDatabase();
            ArrayList<DataItem> newblockingMe = new ArrayList<>();
            ArrayList<DataItem> temp = new ArrayList<>();
            ArrayList<UserListItem> blockingwithtime = new ArrayList<>();
            ArrayList<UserListItem> templistwithtime = new ArrayList<>();
            // Cleared before reloading so the static list reflects only the current stored
            // history, not entries from earlier calls.
            oldBlockingUser.clear();

            Cursor c = da.gethistorylist("blocking_user");
            if (c != null && c.getCount() > 0) {
                String jsnblocking = c.getString(2);
                if (!"".equals(jsnblocking)) {
                    UserListItem ulist = new Gson().fromJson(jsnblocking,
                            UserListItem.class);
                    blockingwithtime = ulist.getListwithtime();
                    for (int i = 0; i < blockingwithtime.size(); i++) {
                        oldBlockingUser.addAll(blockingwithtime.get(i)
                                .getList());
                    }
                }
            }

           /*
		  newblockingMe = nblockList - oldBlockingUser
		 */
            newblockingMe.addAll(nblockList);
            // get newblockingMe
            newblockingMe.removeAll(oldBlockingUser);
            // users that were blocking before and still are
            temp.clear();
            temp.addAll(oldBlockingUser);
            temp.retainAll(nblockList);

            // Only users absent from the stored history are appended, so a later call with the
            // same list adds nothing once that history has been saved.
            MyProfile.blockingmelist.addAll(newblockingMe);

            if (temp.size() != 0) {
                for (int k = 0; k < temp.size(); k++) {
                    for (int i = 0; i < blockingwithtime.size(); i++) {
                        ArrayList<DataItem> tmpDataList = blockingwithtime.get(i).getList();
                        for (int j = 0; j < tmpDataList.size(); j++) {
                            DataItem dItem = temp.get(k);
                            // The flag is set on the stored element found by indexOf, so the
                            // change lives in blockingwithtime and is serialized with it.
                            if (tmpDataList.contains(dItem)) {
                                int index = tmpDataList.indexOf(dItem);
                                blockingwithtime.get(i).getList().get(index).setCurrentlyBlocking(true);
                            }
                        }
                        if (blockingwithtime.get(i).getList().size() == 0) {
                            blockingwithtime.remove(i);
                        }
                    }
                }
            }


            UserListItem blockingtime = new UserListItem();
            // As with unfollows, the new group goes in front of the older groups, and with no new
            // users the history is rewritten unchanged apart from the flags.
            if (newblockingMe.size() != 0) {
                UserListItem blocklist = new UserListItem();
                blocklist.setTime(System.currentTimeMillis());
                blocklist.setList(newblockingMe);
                templistwithtime.addAll(blockingwithtime);
                blockingwithtime.clear();
                blockingwithtime.add(blocklist);
                blockingwithtime.addAll(templistwithtime);
            }
            blockingtime.setListwithtime(blockingwithtime);

            String jstringBlockingList = new Gson().toJson(blockingtime);
            if (da.updatehistorylist("blocking_user", jstringBlockingList) == 0) {
                da.insertHistoryList("blocking_user", jstringBlockingList);
            }
            da.closeDatabase();
        }
    }

    /**
     * Does nothing for an empty list. Otherwise clears the currently-blocking flag on stored
     * "blocking_user" entries that appear in nblockList. Entries stay in the history and no new
     * group is added.
     */
    public static void removeBlockingUser(Context context, ArrayList<DataItem> nblockList) {
        if (nblockList.size() != 0) {
            DatabaseAdapter da = DatabaseAdapter.getInstance();
            da.openDatabase();
            ArrayList<DataItem> temp = new ArrayList<>();
            ArrayList<UserListItem> blockingwithtime = new ArrayList<>();

            Cursor c = da.gethistorylist("blocking_user");
            if (c != null && c.getCount() > 0) {
                String jsnblocking = c.getString(2);
                if (!"".equals(jsnblocking)) {
                    UserListItem ulist = new Gson().fromJson(jsnblocking,
                            UserListItem.class);
                    blockingwithtime = ulist.getListwithtime();
                    for (int i = 0; i < blockingwithtime.size(); i++) {
                        temp.addAll(blockingwithtime.get(i)
                                .getList());
                    }
                }
            }

           /*
		    keep the stored blocking users that are now unblocked
		 */
            temp.retainAll(nblockList);

            if (temp.size() != 0) {
                for (int k = 0; k < temp.size(); k++) {
                    for (int i = 0; i < blockingwithtime.size(); i++) {
                        ArrayList<DataItem> tmpDataList = blockingwithtime.get(i).getList();
                        for (int j = 0; j < tmpDataList.size(); j++) {
                            DataItem dItem = temp.get(k);
                            if (tmpDataList.contains(dItem)) {
                                int index = tmpDataList.indexOf(dItem);
                                blockingwithtime.get(i).getList().get(index).setCurrentlyBlocking(false);
                            }
                        }
                        if (blockingwithtime.get(i).getList().size() == 0) {
                            blockingwithtime.remove(i);
                        }
                    }
                }
            }
            // The whole history, with the changed flags, is serialized back under the same
            // "blocking_user" key.
            UserListItem blockingtime = new UserListItem();
            blockingtime.setListwithtime(blockingwithtime);
            String jstringBlockingList = new Gson().toJson(blockingtime);
            if (da.updatehistorylist("blocking_user", jstringBlockingList) == 0) {
                da.insertHistoryList("blocking_user", jstringBlockingList);
            }
            da.closeDatabase();
        }
    }

    /**
     * Wraps a copy of lst in a UserListItem and writes its JSON under key in the app list; getList
     * with the same key reads the list back.
     */
    public void savedata(Context context, String key, ArrayList<DataItem> lst) {

        ArrayList<DataItem> list = new ArrayList<>();
        list.addAll(lst);
        UserListItem ulist = new UserListItem();
        ulist.setList(list);
        String data = new Gson().toJson(ulist, UserListItem.class);

        DatabaseAdapter da = DatabaseAdapter.getInstance();
        da.openDatabase();
        if (da.updateapplist(key, data) == 0) {
            da.insertList(key, data);
        }
        da.closeDatabase();
    }

    /**
     * Stores the string array as the totalvalue field of an otherwise empty UserListItem under
     * key, so any list previously written under that key is overwritten.
     */
    public static void saveValue(Context context, String key, String[] totalValue) {
        UserListItem ulist = new UserListItem();
        ulist.setTotalvalue(totalValue);

        String data = new Gson().toJson(ulist, UserListItem.class);
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        da.openDatabase();
        if (da.updateapplist(key, data) == 0) {
            da.insertList(key, data);
        }
        da.closeDatabase();
    }

    /**
     * Returns the list stored under lname. A row holding an empty string, an empty cursor or any
     * exception yields a new empty list instead.
     */
    public static ArrayList<DataItem> getList(Context context, String lname) {
        Cursor c;
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        da.openDatabase();
        ArrayList<DataItem> datalist = new ArrayList<DataItem>();

        try {
            c = da.getapplist(lname);
            if (c != null && c.getCount() > 0) {
                String jsn = c.getString(2);
                if (!jsn.equals("")) {
                    UserListItem ulist = new Gson().fromJson(jsn,
                            UserListItem.class);
                    datalist = ulist.getList();

                }
            }
            c.close();

        } catch (Exception e) {

        } finally {
            da.closeDatabase();
        }
        return datalist;
    }


    /**
     * Returns the raw JSON of the history row, or "" when the cursor is empty or reading fails;
     * parsing is left to the caller.
     */
    public static String getHistoryListString(Context context, String lname) {
        Cursor c;
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        da.openDatabase();
        String jsn = "";

        try {
            c = da.gethistorylist(lname);
            if (c != null && c.getCount() > 0) {
                jsn = c.getString(2);
            }
            c.close();

        } catch (Exception e) {

        } finally {
            da.closeDatabase();
        }
        return jsn;
    }

    /*get blocking user list from db*/
    public static ArrayList<DataItem> getBLockingList(Context context) {
        // Flattens every timestamped group of "blocking_user" into one list, newest group first as
        // written by updateBlockingUser. The list includes entries whose currently-blocking flag
        // is false. An exception returns whatever was gathered before it.
        ArrayList<UserListItem> blockinglist = new ArrayList<>();
        ArrayList<DataItem> tmp = new ArrayList<>();
        DatabaseAdapter da = DatabaseAdapter.getInstance();
        try {
            da.openDatabase();
            Cursor c = da.gethistorylist("blocking_user");
            if (c != null && c.getCount() > 0) {
                String jsnblocking = c.getString(2);
                if (!"".equals(jsnblocking)) {
                    UserListItem ulist = new Gson().fromJson(jsnblocking,
                            UserListItem.class);
                    blockinglist = ulist
                            .getListwithtime();
                    for (int i = 0; i < blockinglist.size(); i++) {
                        tmp.addAll(blockinglist.get(i)
                                .getList());
                    }
                }
            }
            c.close();

        } catch (Exception e) {

        } finally {
            da.closeDatabase();
        }
        return tmp;
    }
}
