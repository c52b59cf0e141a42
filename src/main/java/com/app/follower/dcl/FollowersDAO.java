/*
 * Tracks likes and comments across fetches in SQLite so that ones which disappear can be reported.
 * Fetched items go into the new-likes and new-comments tables through saveLikes and saveComments.
 * compareAndSaveLikeHistory and compareAndSaveCommentHistory then copy each old row with no new
 * match into the history tables, store those counts in the static fields, and roll the new rows
 * into the old tables. getUnLikeList and getDCLCount read the history, and getCommentList reads
 * old comments per photo. Every fetched item must be saved before a compare, because an empty new
 * table makes every old row look removed.
 */
package com.app.follower.dcl;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.app.follower.dcl.acl.SQLiteCursorLoader;
import com.app.follower.util.DatabaseAdapter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowersDAO {
	
	/**
	 * Merges like history and comment history into one list, newest first. Like rows get an empty
	 * commentText so both halves have the same columns. GROUP BY photoId,fkUserId folds repeated
	 * likes of one photo by one user into one row. pkUserId is aliased to _id, the column name
	 * Android's CursorAdapter expects. The LEFT JOIN keeps entries whose user is missing from
	 * tblInstaUser, with null user columns, and ORDER BY sorts the whole union.
	 */
	private static final String SQL_SELECT_UNLIKE_DELETE_COMMENTS_LIST = "SELECT pkUserId AS _id\t,'' AS commentText , profileImages, userName, photoUrl, timestamps, photoId " +
			" FROM tblInstaHistoryLikes LEFT JOIN tblInstaUser on fkUserId = userId GROUP BY photoId,fkUserId" +
			" UNION ALL SELECT pkUserId as _id, commentText, profileImages, userName, photoUrl, timestamps, photoId from tblInstaHistoryComments LEFT JOIN tblInstaUser on fkUserId = userId GROUP BY pkCommentId ORDER BY timestamps DESC";
	
	/**
	 * isDeleted is not copied, so a row replaced here takes the column default and loses any
	 * earlier mark until updateComments runs.
	 */
	private static final String SQL_INSERT_OLD_COMMENTS = "REPLACE INTO tblInstaOldComments (pkCommentId,commentText,fkUserId,photoId,photoUrl,timestamps,commentTime) SELECT pkCommentId,commentText,fkUserId,photoId,photoUrl,timestamps ,commentTime FROM tblInstaNewComments";

	private static final String SQL_DELETE_NEW_COMMENTS = "DELETE FROM tblInstaNewComments";

	/**
	 * The inner JOIN drops comments whose author is not in tblInstaUser.
	 */
	private static final String SQL_SELECT_COMMENTS = "SELECT commentText,fkUserId,commentTime,userName,profileImages,timestamps,isDeleted FROM tblInstaOldComments " +
										"JOIN tblInstaUser ON fkUserId = userId WHERE photoId= ? GROUP BY pkCommentId ORDER BY commentTime ASC";

	private static final String INSERT_NEW_LIKE = "INSERT INTO tblInstaNewLikes (fkUserId,photoId,photoUrl,timestamps) VALUES (?,?,?,?)";

	private static final String SQL_DELETE_NEW_LIKE = "DELETE FROM tblInstaNewLikes";

	/**
	 * Runs only after SQL_DELETE_OLD_LIKE has emptied the old table, so the old snapshot ends up
	 * equal to the latest fetch.
	 */
	private static final String SQL_INSERT_OLD_LIKE = "REPLACE INTO tblInstaOldLikes (fkUserId,photoId,photoUrl,timestamps) SELECT fkUserId,photoId,photoUrl,timestamps FROM tblInstaNewLikes";

	private static final String SQL_DELETE_OLD_COMMENTS = "DELETE FROM tblInstaOldComments";

	/**
	 * An old comment whose pkCommentId has no row in the new table has disappeared. For example,
	 * if old holds ids 1, 2 and 3, all marked 'N', and the new fetch holds 1 and 3, only 2 is
	 * returned. The isDeleted ='N' filter skips comments already marked 'D', so a vanished comment
	 * kept in the old table is not reported twice.
	 */
	private static final String SQL_SELECT_DEFFENCE_COMMENTS = "SELECT tblInstaOldComments.* FROM tblInstaOldComments LEFT JOIN tblInstaNewComments " +
			"ON (tblInstaOldComments.pkCommentId = tblInstaNewComments.pkCommentId ) where tblInstaNewComments.fkUserId is null AND tblInstaOldComments.isDeleted ='N'";
	
	/**
	 * Uses the same anti-join for likes, matched on the user and photo pair: a like is reported
	 * once that user has no new like on that photo.
	 */
	private static final String SQL_SELECT_DEFFENCE_LIKES = "SELECT tblInstaOldLikes.* FROM tblInstaOldLikes LEFT JOIN tblInstaNewLikes ON (tblInstaOldLikes.fkUserId = tblInstaNewLikes.fkUserId " +
			" AND tblInstaOldLikes.photoId = tblInstaNewLikes.photoId) where tblInstaNewLikes.fkUserId is null";

	private static final String SQL_DELETE_OLD_LIKE = "DELETE FROM tblInstaOldLikes";
	
	/**
	 * OR IGNORE skips a row that would break a uniqueness constraint instead of raising an error.
	 */
	private static final String INSERT_NEW_COMMENTS = 	"INSERT OR IGNORE INTO tblInstaNewComments (pkCommentId,commentText,fkUserId,photoId,photoUrl,commentTime,timestamps)" +
			" VALUES (?,?,?,?,?,?,?)";

	private static final String INSERT_HISTORY_COMMENT = "INSERT OR IGNORE INTO tblInstaHistoryComments " +
			"(pkCommentId,commentText,fkUserId,photoId,photoUrl,commentTime,timestamps) VALUES (?,?,?,?,?,?,?)";

	private static final String INSERT_HISTORY_LIKE = "INSERT OR IGNORE INTO tblInstaHistoryLikes (fkUserId,photoId,photoUrl,timestamps) VALUES (?,?,?,?)" ;

	/**
	 * If the insert would break a uniqueness constraint, the existing user row is kept unchanged.
	 */
	private static final String INSERT_USER = "INSERT OR IGNORE INTO 'tblInstaUser'" +
			"(userName,profileImages,userId,fullName) VALUES (?,?,?,?)";
	
	/**
	 * Adds the two history counts in one row: for example, 3 removed comments plus 5 removed likes
	 * gives 8.
	 */
	private static final String SQL_SELECT_TOLTAl_DCL_COUNT = "SELECT (select count(*) from tblInstaHistoryComments) + (select count(*) from tblInstaHistoryLikes ) as 'TotalDCL'";

	DatabaseAdapter da = DatabaseAdapter.getInstance();
	
	/**
	 * Number of removed likes found by the latest compareAndSaveLikeHistory call. Each call
	 * overwrites it, and the whole process shares it.
	 */
	public static int newDeleteLikes;
	
	/**
	 * Number of removed comments found by the latest compareAndSaveCommentHistory call,
	 * overwritten on each call.
	 */
	public static int newDeleteComments;
	
	/**
	 * The merged history query takes no parameters, so null is passed as its arguments.
	 */
	public static SQLiteCursorLoader getUnLikeList(Context context){
		SQLiteCursorLoader mCursorLoader = new SQLiteCursorLoader(context, DatabaseAdapter.getOpenHelper(), SQL_SELECT_UNLIKE_DELETE_COMMENTS_LIST, null);
		
		return mCursorLoader;
	}
	
	/**
	 * Records one fetched like. The plain INSERT throws on a constraint failure, and the exception
	 * is only printed, so the caller is not told.
	 */
	public static void saveLikes(String userId, String photoId, String photoUrl, String photoTime){
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteStatement insertSql = null;
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		try {
			insertSql =  mdbOpenHelper.compileStatement(INSERT_NEW_LIKE);
			insertSql.bindString(1, userId);
			insertSql.bindString(2, photoId);
			insertSql.bindString(3, photoUrl);
			insertSql.bindString(4, photoTime);
			insertSql.execute();
			insertSql.clearBindings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bind order follows the column list of INSERT_NEW_COMMENTS, so commentId is bound first even
	 * though it is the fourth parameter.
	 */
	public static void saveComments(String userId, String photoId, String photoUrl,
								String commentId, String commentText, String timeStamp, String commentTime){
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteStatement insertSql = null;
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		try {
			insertSql =  mdbOpenHelper.compileStatement(INSERT_NEW_COMMENTS);
				insertSql.bindString(1, commentId);
				insertSql.bindString(2, commentText);
				insertSql.bindString(3, userId);
				insertSql.bindString(4, photoId);
				insertSql.bindString(5, photoUrl);
				insertSql.bindString(6, commentTime);
				insertSql.bindString(7, timeStamp);
				insertSql.execute();
				insertSql.clearBindings();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes one removed like into history. The timestamps column gets System.currentTimeMillis()
	 * as text, the moment the removal was found, rather than the like's stored time.
	 */
	private static void saveHistoryLikes(String userId, String photoId, String photoUrl, String timeStamp){
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteStatement insertHistory = null;
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		try {
			insertHistory =  mdbOpenHelper.compileStatement(INSERT_HISTORY_LIKE);
			insertHistory.bindString(1, userId);
			insertHistory.bindString(2, photoId);
			insertHistory.bindString(3, photoUrl);
			insertHistory.bindString(4, System.currentTimeMillis()+"");
			insertHistory.execute();
			insertHistory.clearBindings();
			insertHistory.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	public static void compareAndSaveLikeHistory(){
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		 SQLiteDatabase mdbOpenHelper = da.openDatabase();
	        Cursor mDeleteHistoryCursor = mdbOpenHelper.rawQuery(SQL_SELECT_DEFFENCE_LIKES, null);
	        // Counted before the loop, so the figure includes rows that the history insert ignores
	        // as duplicates.
	        newDeleteLikes = mDeleteHistoryCursor.getCount();
	        if (mDeleteHistoryCursor.moveToFirst()) {
	        	int fkUserIndex = mDeleteHistoryCursor.getColumnIndex("fkUserId");
	        	int photoIdIndex = mDeleteHistoryCursor.getColumnIndex("photoId");
	        	int photoUrlIndex = mDeleteHistoryCursor.getColumnIndex("photoUrl");
	        	int timeStampIndex = mDeleteHistoryCursor.getColumnIndex("timestamps");
	        	
	            do {
	            	String fkUserId = mDeleteHistoryCursor.getString(fkUserIndex);
	            	String photoId = mDeleteHistoryCursor.getString(photoIdIndex);
	            	String photoUrl = mDeleteHistoryCursor.getString(photoUrlIndex);
	            	String timeStamp = mDeleteHistoryCursor.getString(timeStampIndex);
	            	
            		saveHistoryLikes(fkUserId, photoId, photoUrl, timeStamp);
	            	
	            } while (mDeleteHistoryCursor.moveToNext());
	        }
	        mDeleteHistoryCursor.close();
	        // Rotates the snapshots: clear old, copy new into old, then clear new so it is empty
	        // for the next fetch. No transaction is opened, so if one statement throws, the later
	        // ones do not run.
	        try{
	        	mdbOpenHelper.execSQL(SQL_DELETE_OLD_LIKE);
		        mdbOpenHelper.execSQL(SQL_INSERT_OLD_LIKE);
		        mdbOpenHelper.execSQL(SQL_DELETE_NEW_LIKE);
	        }catch (SQLException e1) {
	       		 e1.printStackTrace();
	       	 }catch (Exception e1) {
	       		 e1.printStackTrace();
	       	 }
	        
	}
	
	/**
	 * The timestamps column gets the current time in milliseconds, while commentTime keeps the
	 * original posting time.
	 */
	private static void saveHistoryComments(String commentId, String commentText, String fkUserId, String photoId, String photoUrl, String timeStamp, String commentTime){
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteStatement insertHistory = null;
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		try {
			insertHistory =  mdbOpenHelper.compileStatement(INSERT_HISTORY_COMMENT);
			insertHistory.bindString(1, commentId);
			insertHistory.bindString(2, commentText);
			insertHistory.bindString(3, fkUserId);
			insertHistory.bindString(4, photoId);
			insertHistory.bindString(5, photoUrl);
			insertHistory.bindString(6, commentTime);
			insertHistory.bindString(7, System.currentTimeMillis()+"");
			
			insertHistory.execute();
			insertHistory.clearBindings();
			insertHistory.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void compareAndSaveCommentHistory(){
		
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		 SQLiteDatabase mdbOpenHelper = da.openDatabase();
		 Cursor mDeleteHistoryCursor = mdbOpenHelper.rawQuery(SQL_SELECT_DEFFENCE_COMMENTS, null);
		 // Set from the anti-join before any history insert, so comments that OR IGNORE skips are
		 // still counted.
		 newDeleteComments = mDeleteHistoryCursor.getCount();
       
		 // The call below passes the values in saveHistoryComments' parameter order.
		 if (mDeleteHistoryCursor != null & mDeleteHistoryCursor.moveToFirst()) {
	        	int commentIdIndex = mDeleteHistoryCursor.getColumnIndex("pkCommentId");
	        	
	        	int commentTextIndex = mDeleteHistoryCursor.getColumnIndex("commentText");
	        	int fkUserIndex = mDeleteHistoryCursor.getColumnIndex("fkUserId");
	        	int photoIdIndex = mDeleteHistoryCursor.getColumnIndex("photoId");
	        	int photoUrlIndex = mDeleteHistoryCursor.getColumnIndex("photoUrl");
	        	int timeStampIndex = mDeleteHistoryCursor.getColumnIndex("timestamps");
	        	
	        	int commentTimeIndex = mDeleteHistoryCursor.getColumnIndex("commentTime");
	        	
	        	
	            do {
	            	String pkCommentId = mDeleteHistoryCursor.getString(commentIdIndex);
	            	String commentText = mDeleteHistoryCursor.getString(commentTextIndex);
	            	String fkUserId = mDeleteHistoryCursor.getString(fkUserIndex);
	            	String photoId = mDeleteHistoryCursor.getString(photoIdIndex);
	            	String photoUrl = mDeleteHistoryCursor.getString(photoUrlIndex);
	            	String timeStamp = mDeleteHistoryCursor.getString(timeStampIndex);
	            	
	            	String commentPostTime = mDeleteHistoryCursor.getString(commentTimeIndex);
	            	
            		saveHistoryComments(pkCommentId,commentText, fkUserId, photoId, photoUrl, timeStamp, commentPostTime);
    	        }while (mDeleteHistoryCursor.moveToNext());
	        }
	        mDeleteHistoryCursor.close();
	        // Unlike likes, old comments are never cleared here. Vanished comments stay in the old
	        // table, and getCommentList returns them with their isDeleted mark. updateComments
	        // must run after the REPLACE so it restores the marks that the copy reset.
	        try{
		        mdbOpenHelper.execSQL(SQL_INSERT_OLD_COMMENTS);
		        mdbOpenHelper.execSQL(SQL_DELETE_NEW_COMMENTS);
		        updateComments();
	        }catch (SQLException e1) {
      		 e1.printStackTrace();
      	 }catch (Exception e1) {
      		 e1.printStackTrace();
      	 }
	}
	
	/**
	 * Returns the total of removed comments and likes, or 0 when the query yields no row.
	 */
	public static int getDCLCount(){
		int mCount;
		
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		Cursor mCursor = mdbOpenHelper.rawQuery(SQL_SELECT_TOLTAl_DCL_COUNT, null);
		if(mCursor != null & mCursor.moveToFirst()){
			 mCount = mCursor.getInt(0);
		}else{
			mCount = 0;
		}
		mCursor.close();
		return mCount;
	}

	/**
	 * The photoUrl argument is stored in profileImages. The statement is closed in finally whether
	 * or not the insert succeeds.
	 */
	public static void saveUser(String userName, String photoUrl, String userId, String fullName) {
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		SQLiteStatement insertHistory = null;
		try {
			insertHistory =  mdbOpenHelper.compileStatement(INSERT_USER);
			insertHistory.bindString(1, userName);
			insertHistory.bindString(2, photoUrl);
			insertHistory.bindString(3, userId);
			insertHistory.bindString(4, fullName);
			insertHistory.execute();
			insertHistory.clearBindings();
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			insertHistory.close();
		}
	}
	

	/**
	 * Returns a photo's comments in posting order, each as a JSON object with five keys; an
	 * unknown photo yields an empty array. A JSONException drops only that comment. A null column
	 * leaves its key out, since put with a null value removes the mapping.
	 */
	public static JSONArray getCommentList(String photoId) {
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		JSONArray mCommentArray = new JSONArray();
		
		Cursor mCursor = mdbOpenHelper.rawQuery(SQL_SELECT_COMMENTS, new String[]{photoId});
		if(mCursor != null & mCursor.moveToFirst()){
			int commentIndex = mCursor.getColumnIndex("commentText");
			int userNameIndex = mCursor.getColumnIndex("userName");
			int profileIndex = mCursor.getColumnIndex("profileImages");
			int timeStampIndex = mCursor.getColumnIndex("timestamps");
			int isDeletedIndex = mCursor.getColumnIndex("isDeleted");
			
			do{
				String comment = mCursor.getString(commentIndex);
				String userName = mCursor.getString(userNameIndex);
				String profileImage = mCursor.getString(profileIndex);
				String timeStamp = mCursor.getString(timeStampIndex);
				String isDeleted = mCursor.getString(isDeletedIndex);
				
				try {
					JSONObject mCommentObject = new JSONObject().put("commentText", comment)
										.put("userName", userName)
										.put("profileImages", profileImage)
										.put("isDeleted", isDeleted)
										.put("timestamps", timeStamp);
							
					mCommentArray.put(mCommentObject);
				} catch (JSONException e) {
					e.printStackTrace();
				}
 				
			}while(mCursor.moveToNext());
			
					
		}
		mCursor.close();
		return mCommentArray;
	}
	
	/**
	 * Marks each old comment that appears in history with isDeleted 'D', using one UPDATE per
	 * history id. It walks the whole history each time, so marks lost to a REPLACE come back. Ids
	 * absent from the old table match no row.
	 */
	public static void updateComments(){
		DatabaseAdapter da = DatabaseAdapter.getInstance();
		SQLiteDatabase mdbOpenHelper = da.openDatabase();
		Cursor mCursor = mdbOpenHelper.rawQuery(SQL_SELECT_HISTORY_COMMENT_IDS, null);
		if(mCursor != null & mCursor.moveToFirst()){
			int commentIdIndex = mCursor.getColumnIndex("pkCommentId");
			do{
				String commentId = mCursor.getString(commentIdIndex);
				mdbOpenHelper.execSQL(UPDATE_DELETE_COMMENTS, new String[]{commentId});
				
			}while(mCursor.moveToNext());
			
		}
		
		mCursor.close();
		
	}
	
	/**
	 * The 'D' mark set here is what keeps a comment out of SQL_SELECT_DEFFENCE_COMMENTS.
	 */
	private static final String UPDATE_DELETE_COMMENTS = "UPDATE tblInstaOldComments  SET  isDeleted = 'D'  where " +
			"tblInstaOldComments.pkCommentId =?";
	
	
	private static final String SQL_SELECT_HISTORY_COMMENT_IDS = "SELECT pkCommentId FROM tblInstaHistoryComments";


}
