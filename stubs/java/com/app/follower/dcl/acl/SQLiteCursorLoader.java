// Stand-in for the SQLiteCursorLoader library: a support AsyncTaskLoader that runs a raw query on a SQLiteOpenHelper.
package com.app.follower.dcl.acl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Unlike the library's SQLiteCursorLoader, this stub has only the query side: no insert, update,
 * replace, delete or execSQL methods that write through the helper and then reload.
 */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {
	private final SQLiteOpenHelper db;
	private final String rawQuery;
	private final String[] args;
	private Cursor lastCursor;

	public SQLiteCursorLoader(Context context, SQLiteOpenHelper db, String rawQuery, String[] args) {
		super(context);
		this.db = db;
		this.rawQuery = rawQuery;
		this.args = args;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = db.getReadableDatabase().rawQuery(rawQuery, args);
		if (cursor != null) {
			// Fills the cursor window here, off the main thread.
			cursor.getCount();
		}
		return cursor;
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (isReset()) {
			if (cursor != null)
				cursor.close();
			return;
		}
		Cursor old = lastCursor;
		lastCursor = cursor;
		if (isStarted())
			super.deliverResult(cursor);
		if (old != null && old != cursor && !old.isClosed())
			old.close();
	}

	@Override
	protected void onStartLoading() {
		if (lastCursor != null)
			deliverResult(lastCursor);
		if (takeContentChanged() || lastCursor == null)
			forceLoad();
	}

	@Override
	protected void onStopLoading() {
		cancelLoad();
	}

	@Override
	public void onCanceled(Cursor cursor) {
		if (cursor != null && !cursor.isClosed())
			cursor.close();
	}

	@Override
	protected void onReset() {
		super.onReset();
		onStopLoading();
		if (lastCursor != null && !lastCursor.isClosed())
			lastCursor.close();
		lastCursor = null;
	}
}
