/*
 * Reads media content rows from a content provider: it turns a row's `_id` or `object_id` into a
 * `ContentInfo`, and a stored thumbnail blob into a `Bitmap`. Each lookup and thumbnail write
 * picks the search URI or the server URI through `useSearchUri()`, which returns false here, so a
 * subclass decides. Thumbnails not yet stored are fetched by the `AsyncThumbnailLoader` built in
 * `init()`, and the loader hands downloaded bytes to `mPersistThumbnail`, which writes them back
 * into the provider so later synchronous reads can find them. `getSortType` picks a folder's sort
 * column from its content type.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.service.ServerContentProvider;
import com.zendanor.remoteapp.widget.PinnedHeaderCursorAdapter;

public abstract class BaseContentListCursorAdapter extends PinnedHeaderCursorAdapter {
    private static final String TAG = BaseContentListCursorAdapter.class.getSimpleName();

    /**
     * The two provider URIs this adapter switches between; which one a query or update uses is
     * decided by `useSearchUri()` at the moment of the call.
     */
    protected static final Uri SERVER_CONTENT_INFO_URI = ServerContentProvider.CONTENT_URI;
    protected static final Uri SEARCH_CONTENT_INFO_URI = ServerContentProvider.SEARCH_CONTENT_URI;

    /**
     * Columns read by `getContentInfo`; any column absent from the returned cursor leaves the
     * matching `ContentInfo` field at its default rather than failing.
     */
    private static final String[] PROJECTION_GET_CONTENT_INFO = new String[] {
            "_id",
            "object_id",
            "title",
            "album_name",
            "artist_name",
            "TotalTime",
            "track_number",
            "artwork_uri",
            "is_container",
            "type",
            "extension",
            "is_enable",
    };

    /**
     * Only the blob column is needed to build a thumbnail bitmap.
     */
    private static final String[] PROJECTION_GET_CONTENT_THUMBNAIL = new String[] {
            "_id",
            "thumbnail",
    };

    /**
     * Created in `init()`, so it exists once either constructor returns; both the async fetch and
     * `cancelAll` go through this single instance.
     */
    private AsyncThumbnailLoader mThumbnailLoader;

    private ContentResolver mContentResolver;;
    private Context mContext;

    /**
     * Called by the loader with the downloaded image bytes. It stores them in the thumbnail column
     * of every row with that `object_id`, so `getContentInfoThumbnailByObjectId` can return the
     * image on a later bind without another download.
     */
    private AsyncThumbnailLoader.OnPersistThumbnailHandler mPersistThumbnail = new AsyncThumbnailLoader.OnPersistThumbnailHandler() {
        @Override
        public void persistThumbnail(String objectId, byte[] thumbnailBytes) {
            ContentValues values = new ContentValues();
            values.put("thumbnail", thumbnailBytes);
            try {
                // A failed update is only logged, so a provider error never reaches the loader;
                // the image is then simply fetched again on a later bind.
                mContentResolver.update(useSearchUri() ? SEARCH_CONTENT_INFO_URI
                                : SERVER_CONTENT_INFO_URI, values,
                        "object_id=?", new String[] { objectId });
            } catch (Throwable t) {
                LogUtil.w(TAG, t);
            }
        }
    };

    public BaseContentListCursorAdapter(Context context, Cursor c) {
        super(context, c);
        // Both constructors run `init()` after the superclass setup, so the resolver and loader
        // are ready before any row is bound.
        init(context);
    }

    public BaseContentListCursorAdapter(Context context, Cursor c, boolean autoRequery) {
        super(context, c, autoRequery);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        mContentResolver = mContext.getContentResolver();
        // `getDimension` gives the thumbnail width and height in pixels, already scaled for the
        // screen density; the loader gets them together with the callback that persists results.
        mThumbnailLoader = new AsyncThumbnailLoader(context.getResources().getDimension(R.dimen.thumbnail_width),
                context.getResources().getDimension(R.dimen.thumbnail_height),mPersistThumbnail);
    }

    public ContentInfo getContentInfoByObjectId(String objectId) {
        final String WHERE_CONDITION = "object_id=?";
        // The object id is bound as a selection argument, so any characters in it are passed as a
        // value rather than as SQL.
        return getContentInfo(WHERE_CONDITION, new String[] { objectId });
    }

    protected ContentInfo getContentInfoById(int id) {
        // The numeric id is placed straight into the selection, so no selection arguments are
        // passed.
        final String WHERE_CONDITION = "_id=" + id;
        return getContentInfo(WHERE_CONDITION, null);
    }

    protected ContentInfo getContentInfoByCursorId(Cursor cursor) {
        // Only the current row's `_id` is read from the list cursor. The full record is then
        // queried again from the provider, so the list cursor only needs the `_id` column.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        return getContentInfoById(id);
    }

    protected ContentInfo getContentInfo(String whereCondtion,
                                         String[] selectionArgs) {
        // Chooses the table from `useSearchUri()`, then delegates to the URI-taking overload.
        Uri uri = (useSearchUri() ? SEARCH_CONTENT_INFO_URI : SERVER_CONTENT_INFO_URI);
        return getContentInfo(uri, whereCondtion, selectionArgs);
    }

    protected ContentInfo getContentInfo(Uri uri, String whereCondtion,
                                         String[] selectionArgs) {
        final ContentResolver cr = mContext.getContentResolver();

        Cursor cursor = cr.query(uri, PROJECTION_GET_CONTENT_INFO,
                whereCondtion, selectionArgs, null);
        // A null cursor or an empty result gives null; the cursor is closed first so it is not
        // left open.
        if (cursor == null || !cursor.moveToFirst()) { // データがねえ！
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        ContentInfo _ret = null;

        try {
            int colObjectId = cursor
                    .getColumnIndex("object_id");
            int colTitle = cursor
                    .getColumnIndex("title");
            int colAlbumName = cursor
                    .getColumnIndex("album_name");
            int colArtistName = cursor
                    .getColumnIndex("artist_name");
            int colTotalTime = cursor
                    .getColumnIndex("TotalTime");
            int colTrackNum = cursor
                    .getColumnIndex("track_number");
            int colArtworkUri = cursor
                    .getColumnIndex("artwork_uri");
            int colIsContainer = cursor
                    .getColumnIndex("is_container");
            int colType = cursor
                    .getColumnIndex("type");
            int colSuffix = cursor
                    .getColumnIndex("extension");
            int colIsEnable = cursor
                    .getColumnIndex("is_enable");

            String strObjectId = "";
            String strTitle = "";
            String strAlbumName = "";
            String strArtistName = "";
            int intTotalTime = 0;
            int intTrackNum = 0;
            String strArtworkUri = "";
            // Defaults apply when a column is missing from the cursor: empty strings, zero
            // numbers, `isContainer` true and `isEnable` false.
            boolean isContainer = true;
            int nContentType = 0;
            String strSuffix = "";
            boolean isEnable = false;

            if( colObjectId != -1 ) {
                strObjectId = cursor.getString( colObjectId );
            }
            if( colTitle != -1 ) {
                strTitle = cursor.getString( colTitle );
            }
            if( colAlbumName != -1 ) {
                strAlbumName = cursor.getString( colAlbumName );
            }
            if( colArtistName != -1 ) {
                strArtistName = cursor.getString( colArtistName );
            }
            if( colTotalTime != -1 ) {
                intTotalTime = cursor.getInt( colTotalTime );
            }
            if( colTrackNum != -1 ) {
                intTrackNum = cursor.getInt( colTrackNum );
            }
            if( colArtworkUri != -1 ) {
                strArtworkUri = cursor.getString( colArtworkUri );
            }
            if( colIsContainer != -1 ) {
                // Integer flags map to booleans by comparing with zero, for example 1 gives true
                // and 0 gives false.
                isContainer = cursor.getInt( colIsContainer ) != 0;
            }
            if( colType != -1 ) {
                nContentType = cursor.getInt( colType );
            }
            if( colSuffix != -1 ) {
                strSuffix = cursor.getString( colSuffix );
            }
            if( colIsEnable != -1 ) {
                isEnable = cursor.getInt( colIsEnable ) != 0;
            }

            // コンテンツ情報を作っちゃう
            _ret = new ContentInfo(
                    strObjectId,
                    strTitle,
                    strAlbumName,
                    strArtistName,
                    intTotalTime,
                    intTrackNum,
                    strArtworkUri,
                    isContainer,
                    nContentType,
                    strSuffix,
                    isEnable );

        } catch (Exception e) {
            // Any exception while reading columns or building the object leaves the result null;
            // the `finally` block still closes the cursor.
            e.printStackTrace();
        } finally {
            // Runs on both the success and the exception path, so the query cursor is always
            // released before returning.
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return _ret;
    }

    /**
     * Reads the stored thumbnail synchronously from the current table. It returns null when there
     * is no row, when the blob is null, or when decoding fails, and callers then fall back to an
     * async load.
     */
    protected Bitmap getContentInfoThumbnailByObjectId(String objectId) {
        Uri uri = useSearchUri() ? SEARCH_CONTENT_INFO_URI : SERVER_CONTENT_INFO_URI;
        String where = "object_id=?";

        Cursor cursor = mContext.getContentResolver().query(uri, PROJECTION_GET_CONTENT_THUMBNAIL
                        , where, new String[] { objectId }, null);
        if (cursor == null || !cursor.moveToFirst()) { // データがねえ！
            if (cursor != null) {
                cursor.close();
            }
            return null;
        }

        Bitmap bitmap = null;
        try {
            // A row that exists but has no stored blob yields null here, and no decode is
            // attempted.
            byte[] thumbnail = cursor.getBlob(cursor.getColumnIndex("thumbnail"));
            if (thumbnail != null) {
                bitmap = BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length);
            }
        } catch (Throwable t) {
            // Decode errors are caught as `Throwable`, so an `OutOfMemoryError` while decoding
            // also just gives a null bitmap.
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                cursor = null;
            }
        }
        return bitmap;
    }

    /**
     * Chooses the order-by column for a folder's children. Type 2 gives `track_number`, type 6
     * gives `_id`, and any other type gives `sort_title`, except that type 9 probes the provider
     * first. For type 9, if no child has type 9 and the first two type-3 children in
     * `track_number` order have different numbers (say 1 and 2), the result is `track_number`;
     * equal numbers (say 0 and 0), or fewer than two such children, keep `sort_title`.
     */
    public String getSortType( Uri uri, int nContentType, String rootObjectId ){

        String strSortType = "sort_title";

        LogUtil.d("mantis 4385: " + nContentType);

        if( nContentType == 2 ) {

            strSortType = "track_number";

        }else if( nContentType == 6 ) {

            strSortType = "_id";

        }else if( nContentType == 9 ){

            // The sort argument carries a limit clause, so at most one matching child is fetched;
            // only the count, zero or not, matters.
            Cursor _c = mContext.getContentResolver().query(uri, new String[] {
                            "type"},
                    "root_object_id=? AND type=9", new String[] { rootObjectId },
                    "type limit 1" );

            int checkInt = 0;

            if( _c != null ) {
                checkInt = _c.getCount();
                _c.close();
            }

            // 子にタイプ9の項目がない場合はトラック番号の並びを確認する
            if( checkInt == 0 ) {

                // Fetches at most two type-3 children, lowest track number first; comparing these
                // two is enough to tell whether track numbers vary at all.
                Cursor cursor = mContext.getContentResolver().query( uri, new String[] {
                        "track_number" }, "root_object_id=? AND type=3",
                        new String[] { rootObjectId }, "track_number limit 2" );

                try {
                    // At least two rows are required; with zero or one row the default
                    // `sort_title` is kept.
                    if( cursor != null && cursor.getCount() > 1 ) {
                        cursor.moveToFirst();
                        int nColIndex = cursor.getColumnIndexOrThrow( "track_number");
                        int nPreve = cursor.getInt( nColIndex );

                        if( cursor.moveToNext() ) {
                            // The rows come in ascending `track_number` order, so the first two
                            // differ only if the folder holds at least two distinct track numbers.
                            if( nPreve != cursor.getInt(nColIndex) )
                            {
                                strSortType = "track_number";
                            }
                        }
                    }
                } catch( Throwable e ) {
                    e.printStackTrace();
                } finally {
                    if( cursor != null ) {
                        cursor.close();
                        cursor = null;
                    }
                }
            }
        }
        return strSortType;
    }

    /**
     * Hands the holder to the loader, which later calls the holder's `updateThumbnail` with the
     * fetched bitmap.
     */
    protected void getContentInfoThumbnailAsync(AsyncThumbnailSettableViewHolder viewHolder) {
        mThumbnailLoader.getAsync(viewHolder);
    }

    /**
     * Cancels every thumbnail load queued on this adapter's loader, for example before the list
     * switches to another folder.
     */
    protected void cancelGetContentInfoThumbnailAsync() {
        mThumbnailLoader.cancelAll();
    }

    /**
     * A hook that subclasses override to send content-info queries, thumbnail reads and thumbnail
     * writes to the search URI instead of the server URI.
     */
    protected boolean useSearchUri() {
        return false;
    }

    /**
     * The type that row holders implement so they can be passed to `getContentInfoThumbnailAsync`
     * as targets for the loader.
     */
    public interface AsyncThumbnailSettableViewHolder extends AsyncThumbnailLoader.AsyncThumbnailSetter {}
}
