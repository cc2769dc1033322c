/*
 * Shows the children of one folder as list rows with a thumbnail, title and album-artist text,
 * plus pinned section headers for title-sorted lists. `refreshAsync` looks up the folder's own row
 * to choose a sort column, then starts a background query for the children's `_id` values.
 * `mHandler` swaps the resulting cursor in and notifies the listener. Each row is bound by reading
 * its full `ContentInfo` again by `_id`, using a stored thumbnail if there is one and otherwise
 * asking the async loader. List positions map to cursor positions through `COMMAND_ROW_COUNT`.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;

public class ContentListCursorAdapter extends BaseContentListCursorAdapter {
    /**
     * Offset added by `getRealPosition` and `getUserPosition`; at 0, list positions and cursor
     * positions are the same.
     */
    private static final int COMMAND_ROW_COUNT = 0;

    /**
     * The list query fetches only `_id`; `bindView` and `getItem` read each row's other columns
     * through `getContentInfoByCursorId`.
     */
    private static final String[] PROJECTION_ID_QUERY = new String[] {
            "_id",
    };

    private LayoutInflater mInflater;

    private Context mContext;
    private AsyncContentListQueryHandler mAsyncContentListQueryHandler;
    private OnRefreshFinishListener mOnRefreshFinishListener;

    /**
     * Null until `refreshAsync(String, boolean)` is called, and while it is null no list query is
     * started.
     */
    private String mRootObjectId = null;
    /**
     * Set on each refresh from the folder's type; it is also read by `isDisplaySectionHeader` to
     * switch headers off for `_id` and `track_number` order.
     */
    private String mSortType = "sort_title";

    private int mLayoutId;

    /**
     * Per instance, so each adapter tracks its own pending query. It is set when a query starts
     * and cleared when this instance's handler gets a result or the pending query is cancelled.
     */
    private boolean tokenQuery = false;

    public ContentListCursorAdapter(Context context, Cursor c,
                                    int resourceId) {
        // Constructed with `autoRequery` true, so the superclass is asked to requery when the
        // cursor's content changes.
        super(context, c, true);
        mLayoutId = resourceId;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public int getCount() {
        // An empty cursor stays at zero; otherwise the cursor count passes through
        // `getUserPosition`.
        int count = super.getCount();
        if (count == 0) {
            return 0;
        } else {
            return getUserPosition(count);
        }
    }

    @Override
    public ContentInfo getItem(int pos) {
        // A negative mapped position gives a null item instead of reading the cursor.
        int index = getRealPosition(pos);
        if (index < 0) {
            return null;
        }

        ContentInfo item = null;
        // `CursorAdapter.getItem` returns the shared cursor moved to that row, so the row's `_id`
        // can be read from it directly.
        Cursor c = (Cursor)super.getItem(index);
        if (c != null) {
            item = getContentInfoByCursorId(c);
        }
        return item;
    }

    @Override
    public long getItemId(int pos) {
        int index = getRealPosition(pos);
        if (index < 0) {
            // 0 is returned as the id for a position that maps below zero.
            return 0;
        }
        return super.getItemId(index);
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        // Overridden so the list position goes through `getRealPosition` before the cursor is
        // moved; a negative or unreachable index throws instead of binding a wrong row.
        int index = getRealPosition(pos);
        Cursor c = getCursor();
        if (index < 0) {
            throw new IllegalStateException("Invalid position " + pos);
        } else if (c.moveToPosition(index)) {
            View v;
            // A recycled view is reused as it is; it carries the `ViewHolder` tag set in
            // `newView`, which `bindView` relies on.
            if (convertView == null) {
                v = newView(mContext, c, parent);
            } else {
                v = convertView;
            }
            bindView(v, mContext, c);
            return v;
        } else {
            throw new IllegalStateException("couldn't move cursor to position "
                    + index);
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // The view must come from `newView`, because the tag is cast to `ViewHolder` without a
        // check.
        ViewHolder viewHolder = (ViewHolder)view.getTag();

        // If the row has vanished from the provider, the view is cleared.
        ContentInfo contentInfo = getContentInfoByCursorId(cursor);
        if (contentInfo == null) {
            viewHolder.objectId = null;
            viewHolder.artworkUri = null;
            viewHolder.hasArtwork = false;
            viewHolder.thumbnail.setImageResource(R.drawable.coverart_list);
            viewHolder.title.setText(null);
            viewHolder.album.setText(null);
            return;
        }

        // `objectId`, `artworkUri` and `hasArtwork` are rewritten on every bind, so a recycled
        // holder does not keep the previous row's values when handed to the loader.
        String artworkUri = contentInfo.getArtworkUri();
        viewHolder.objectId = contentInfo.getObjectId();
        viewHolder.artworkUri = artworkUri;
        viewHolder.hasArtwork = false;

        boolean thumbnail = false;
        // A row with no artwork URI skips both the stored lookup and the async fetch, and shows a
        // placeholder.
        if (!TextUtils.isEmpty(artworkUri)) {
            Bitmap bitmap = getContentInfoThumbnailByObjectId(contentInfo.getObjectId());
            if (bitmap != null) {
                viewHolder.thumbnail.setImageBitmap(bitmap);
                viewHolder.hasArtwork = true;
                thumbnail = true;
            } else {
                // The placeholder set below stays until the loader calls `updateThumbnail` with
                // the fetched image.
                getContentInfoThumbnailAsync(viewHolder);
            }
        }

        // Containers get the folder icon and other items get the cover-art placeholder, whenever
        // no stored bitmap was shown.
        if (!thumbnail) {
            viewHolder.thumbnail
                    .setImageResource(contentInfo.isContainer() ? R.drawable.select_icon_folder
                            : R.drawable.coverart_list);
        }

        // Containers hide the album line and let the title use the full row height; items show
        // both lines with a wrap-content title.
        if (contentInfo.isContainer()) {
            viewHolder.album.setVisibility(View.GONE);
            viewHolder.title.setText(contentInfo.getTitle());
            viewHolder.title.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            viewHolder.album.setVisibility(View.VISIBLE);
            viewHolder.title.setText(contentInfo.getTitle());
            // Joined with a dash, for example "Album - Artist"; a null name is printed as "null".
            String albumArtist = contentInfo.getAlbumName() + " - "
                    + contentInfo.getArtistName();
            viewHolder.album.setText(albumArtist);
            viewHolder.title.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        boolean enabled = contentInfo.isEnable();
        viewHolder.title.setEnabled(enabled);
        viewHolder.album.setEnabled(enabled);

        // Uses the cursor's own position, which is already the real index, to decide whether this
        // row starts a section.
        bindSectionHeader(viewHolder, cursor.getPosition());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without attaching to the parent, as list rows require; the holder caches the
        // child views so binding avoids repeated lookups.
        View v = mInflater.inflate(mLayoutId, parent, false);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.index = (TextView) v.findViewById(R.id.index);
        viewHolder.thumbnail = (ImageView) v.findViewById(R.id.thumbnail);
        viewHolder.title = (TextView) v.findViewById(R.id.title);
        viewHolder.album = (TextView) v.findViewById(R.id.album_artist);
        v.setTag(viewHolder);

        return v;
    }

    /**
     * Deletes every row from the server URI, whatever `useSearchUri()` returns. It then refreshes
     * with cancel set, so pending work is dropped before the now-empty folder is queried.
     */
    public void removeAllContentInfo() {
        LogUtil.IN();

        mContext.getContentResolver().delete(SERVER_CONTENT_INFO_URI, null, null);
        refreshAsync(true);
    }

    public void refreshAsync(String rootObjectId, boolean cancel) {
        mRootObjectId = rootObjectId;
        refreshAsync(cancel);
    }

    /**
     * With `cancel` true, pending thumbnail loads and any pending list query are cancelled before
     * a new query starts. With `cancel` false, a pending query is left to finish and this call
     * returns without starting another.
     */
    private synchronized void refreshAsync(boolean cancel) {
        if (cancel) {
            cancelGetContentInfoThumbnailAsync();
        }

        if (mAsyncContentListQueryHandler == null) {
            mAsyncContentListQueryHandler = new AsyncContentListQueryHandler(mContext.getContentResolver());
        } else {
            if (tokenQuery) {
                if (cancel) {
                    mAsyncContentListQueryHandler.cancelOperation(AsyncContentListQueryHandler.TOKEN_QUERY);
                    tokenQuery = false;
                } else {
                    return;
                }
            }
        }

        // The handler is created before this check, so a call with no folder id still prepares it
        // for later refreshes.
        if (mRootObjectId == null) {
            return;
        }

        Uri uri = null;
        // If the folder's own row is missing, `mSortType` keeps its earlier value and the query
        // uses the `index_extras` URI.
        ContentInfo contentInfo = getContentInfoByObjectId(mRootObjectId);
        if (contentInfo != null) {
            final int type = contentInfo.getType();
            // Only types 2 and 6 set `uri` here, so their query goes to the plain server URI.
            // Every other case falls through to the URI carrying `index_extras=true`.
            if (type == 2) {
                mSortType = "track_number";
                uri = SERVER_CONTENT_INFO_URI;
            } else if (type == 6) {
                mSortType = "_id";
                uri = SERVER_CONTENT_INFO_URI;
            } else if (type == 9) {
                mSortType = getSortType(SERVER_CONTENT_INFO_URI, type, mRootObjectId);
            } else {
                mSortType = "sort_title";
            }
        }

        uri = ( uri == null ) ?
                SERVER_CONTENT_INFO_URI.buildUpon()
                        .appendQueryParameter("index_extras", "true")
                        .build() : uri;

        // Queries the direct children of the root folder in `mSortType` order; the result arrives
        // on `mHandler` as `RESULT_QUERY_COMPLETE`.
        mAsyncContentListQueryHandler
                .startQuery(AsyncContentListQueryHandler.TOKEN_QUERY, mHandler, uri,
                        PROJECTION_ID_QUERY,
                        "root_object_id=?",
                        new String[] { mRootObjectId }, mSortType);

        tokenQuery = true;
    }

    public void setOnRefreshFinishListener(OnRefreshFinishListener l) {
        mOnRefreshFinishListener = l;
    }

    /**
     * Created with the default `Handler` constructor, so results are handled on the looper of the
     * thread that built the adapter.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case AsyncContentListQueryHandler.RESULT_QUERY_COMPLETE:
                    // Clearing the flag first lets the next `refreshAsync(false)` start a query,
                    // even if the result is null.
                    tokenQuery = false;
                    Cursor cursor = (Cursor)msg.obj;
                    if (cursor != null) {
                        // `changeCursor` closes the previous cursor. A null result keeps the old
                        // cursor, but the listener is still notified.
                        ContentListCursorAdapter.this.changeCursor(cursor);
                    }
                    if (mOnRefreshFinishListener != null) {
                        mOnRefreshFinishListener.onRefreshFinish();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected SectionIndexer updateIndexer(Cursor cursor) {
        if (cursor == null)
            return null;

        // The section names and counts are read from the cursor's extras; without the names key,
        // the list has no indexer and therefore no headers.
        Bundle bundle = cursor.getExtras();

        if (!bundle.containsKey("extra_section_name")) {
            return null;
        }

        // The counts become starting positions, for example counts 3 and 2 give sections starting
        // at 0 and 3.
        return new ContentListSectionIndexer(
                bundle.getStringArray("extra_section_name"),
                bundle.getIntArray("extra_index_count"));

    }

    private void bindSectionHeader(ViewHolder viewHolder, int position) {
        if (isDisplaySectionHeader()) {
            final int section = getSectionForPosition(position);
            // A header is shown only on the first row of its section; with sections starting at 0
            // and 3, row 3 shows one and row 4 does not.
            if (getPositionForSection(section) == position) {
                String title = (String)getSections()[section];
                viewHolder.index.setVisibility(View.VISIBLE);
                viewHolder.index.setText(title);
            } else {
                viewHolder.index.setVisibility(View.GONE);
            }
        } else {
            viewHolder.index.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isDisplaySectionHeader() {
        // Headers are allowed only when the superclass allows them and the order is neither `_id`
        // nor `track_number`.
        boolean displaySectionHeader = !mSortType.equals("_id")
                && !mSortType.equals("track_number");
        return (super.isDisplaySectionHeader() && displaySectionHeader);
    }

    @Override
    public void configureItemHeaderVisibility(View itemView, boolean visible) {
        ViewHolder viewHolder = (ViewHolder)itemView.getTag();
        if (viewHolder != null) {
            // A header hidden with GONE by `bindSectionHeader` stays hidden; only a shown header
            // is toggled, to INVISIBLE so its row keeps the same height.
            if (viewHolder.index.getVisibility() == View.GONE)
                return;

            viewHolder.index.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public String getSortType() {
        return mSortType;
    }

    @Override
    protected int getRealPosition(int pos) {
        // Adds `COMMAND_ROW_COUNT` to a list position to get a cursor position.
        return pos + COMMAND_ROW_COUNT;
    }

    @Override
    protected int getUserPosition(int pos) {
        // Uses the same offset to turn a cursor count or position back into list terms.
        return pos + COMMAND_ROW_COUNT;
    }

    /**
     * Holds a row's child views and also serves as the loader's target: it exposes the bound
     * object id, artwork URI and artwork flag, and takes the fetched bitmap through
     * `updateThumbnail`.
     */
    private static class ViewHolder implements AsyncThumbnailSettableViewHolder {
        TextView index;
        ImageView thumbnail;
        TextView title;
        TextView album;

        String objectId;
        String artworkUri;
        boolean hasArtwork;

        @Override
        public String getObjectId() {
            return objectId;
        }

        @Override
        public String getArtworkUri() {
            return artworkUri;
        }

        @Override
        public boolean hasArtwork() {
            return hasArtwork;
        }

        @Override
        public void updateThumbnail(Bitmap bitmap) {
            thumbnail.setImageBitmap(bitmap);
        }
    }

    /**
     * Notified on the main handler after each list query completes, whether or not a cursor came
     * back.
     */
    public interface OnRefreshFinishListener {
        void onRefreshFinish();
    }
}
