package com.zendanor.remoteapp.dlnacontrol;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Handler;

import com.zendanor.remoteapp.LogUtil;

/**
 * Runs content list queries off the UI thread. The cookie given to startQuery is a Handler,
 * which receives RESULT_QUERY_COMPLETE with the Cursor (maybe null) as obj.
 */
public class AsyncContentListQueryHandler extends AsyncQueryHandler {

	/** Token of the content list query. */
	public static final int TOKEN_QUERY = 1;
	/** Message what sent to the cookie Handler when the query is done. */
	public static final int RESULT_QUERY_COMPLETE = 1;

	/**
	 * Constructor
	 * @param cr ContentResolver
	 */
	public AsyncContentListQueryHandler(ContentResolver cr) {
		super(cr);
	}

	@Override
	protected void onQueryComplete(int token, Object cookie, Cursor cursor) {
		LogUtil.IN();
		if (cookie instanceof Handler) {
			final Handler handler = (Handler) cookie;
			handler.sendMessage(handler.obtainMessage(RESULT_QUERY_COMPLETE, cursor));
		} else if (cursor != null) {
			cursor.close();
		}
	}
}
