/*
 * Shows the search results under one root container as a list grouped into sections by content
 * type. refreshAsync starts an asynchronous query for the id and type of each row, sorted by type
 * and then by an order chosen from the root container. When the query completes, mHandler counts
 * rows per type, wraps the cursor so its extras carry section names and counts, swaps it in and
 * tells the refresh listener. resetSearch must run first, because it sets the section order and
 * the size arrays that the completion step fills. While binding, each row is resolved to a
 * ContentInfo by its id, and thumbnails come from a cache or are loaded asynchronously.
 */
package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.DatabaseUtils;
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

import java.util.ArrayList;
import java.util.Arrays;

public class SearchListCursorAdapter extends BaseContentListCursorAdapter
{

    private static final String[] QUERY_ID_PROJECTION = new String[] {
            "_id",
            "type",
    };

    /**
     * Created with no Looper, so handleMessage runs on the thread that built the adapter. The
     * query handler posts its result there, which lets the cursor be swapped on that thread.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == AsyncContentListQueryHandler.RESULT_QUERY_COMPLETE) {
                // Clearing the flag first lets the next refreshAsync start a new query, even if
                // the result cursor is null.
                tokenQuery = false;
                Cursor cursor = (Cursor)msg.obj;
                if (cursor != null) {
                    // Section sizes must be counted before buildCursor, which reads them to build
                    // the section extras.
                    resetCurrentSectionRows(cursor);
                    changeCursor(buildCursor(cursor));
                }
                if (mOnRefreshFinishListener != null) {
                    mOnRefreshFinishListener.onRefreshFinish();
                }
            }
        }
    };

    /**
     * Per instance, so each adapter tracks its own pending query.
     */
    private boolean tokenQuery = false;

    private int mLayoutId;
    private LayoutInflater mInflater;
    private String mRootObjectId = "";

    /**
     * Parallel arrays, index-aligned with mSearchKindOrder: the label and the row count of each
     * content type, in the order given to resetSearch.
     */
    private String[] mSections;
    private int[] mSectionSizes;

    private AsyncContentListQueryHandler mAsyncContentListQueryHandler;

    private OnRefreshFinishListener mOnRefreshFinishListener;
    private ArrayList<Integer> mSearchKindOrder;
    private Context mContext;

    public interface OnRefreshFinishListener
    {
        void onRefreshFinish();
    }
    
    public SearchListCursorAdapter(Context context, Cursor cursor, int layoutId) {
        super(context, cursor, true);
        mLayoutId = layoutId;
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    @Override
    public ContentInfo getItem(int position) {
        // The base adapter returns its cursor moved to this position, and the row's id is then
        // used to load the full ContentInfo.
        Cursor cursor = (Cursor)super.getItem(position);
        if (cursor != null) {
            return getContentInfoByCursorId(cursor);
        } else {
            return null;
        }
    }

    @Override
    protected int getUserPosition(int cursorPosition) {
        return cursorPosition;
    }

    @Override
    protected int getRealPosition(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Throws rather than returning a view when the position can't be reached, so callers must
        // pass positions within getCount.
        int realPosition = getRealPosition(position);
        Cursor c = getCursor();
        if (realPosition < 0) {
            throw new IllegalStateException("Invalid position " + position);
        }
        if (!c.moveToPosition(realPosition)) {
            throw new IllegalStateException("couldn't move cursor to position " + realPosition);
        }

        View v;
        if (convertView == null) {
            // A new row view carries a ViewHolder tag from newView, and bindView depends on that
            // tag.
            v = newView(mContext, c, parent);
        } else {
            v = convertView;
        }
        bindView(v, mContext, c);
        return v;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ViewHolder holder = (ViewHolder)view.getTag();
        ContentInfo ci = getContentInfoByCursorId(cursor);
        if (ci == null) {
            // The row has vanished from the provider, so the recycled view is cleared.
            holder.objectId = null;
            holder.artworkUri = null;
            holder.hasArtwork = false;
            holder.thumbnail.setImageResource(R.drawable.coverart_list);
            holder.title.setText(null);
            holder.album.setText(null);
            return;
        }
        boolean hasArtwork = false;

        String artworkUri = ci.getArtworkUri();
        // The holder is filled before the async thumbnail request, which receives the holder and
        // can read these fields.
        holder.objectId = ci.getObjectId();
        holder.artworkUri = artworkUri;
        holder.hasArtwork = false;

        if (!TextUtils.isEmpty(artworkUri)) {
            Bitmap bitmap = getContentInfoThumbnailByObjectId(ci.getObjectId());
            if (bitmap != null) {
                holder.thumbnail.setImageBitmap(bitmap);
                holder.hasArtwork = true;
                hasArtwork = true;
            } else {
                // While the bitmap loads, hasArtwork stays false, so the placeholder below is
                // shown until updateThumbnail replaces it.
                getContentInfoThumbnailAsync(holder);
            }
        }
        if (!hasArtwork) {
            holder.thumbnail.setImageResource(ci.isContainer() ?
                R.drawable.select_icon_folder: R.drawable.coverart_list);
        }
        // A container shows only its title at full height. Other items show a second line with
        // album and artist joined by " - ", and the title wraps its content.
        if (ci.isContainer()) {
            holder.album.setVisibility(View.GONE);
            holder.title.setText(ci.getTitle());
            holder.title.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            holder.album.setVisibility(View.VISIBLE);
            holder.title.setText(ci.getTitle());
            String album = ci.getAlbumName();
            String artist = ci.getArtistName();
            holder.album.setText(album + " - " + artist);
            holder.title.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        boolean enable = ci.isEnable();
        holder.title.setEnabled(enable);
        holder.album.setEnabled(enable);

        bindSectionHeader(holder, cursor.getPosition());
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View v = mInflater.inflate(mLayoutId, parent, false);
        ViewHolder holder = new ViewHolder();
        holder.index = (TextView)v.findViewById(R.id.index);
        holder.thumbnail = (ImageView)v.findViewById(R.id.thumbnail);
        holder.title = (TextView)v.findViewById(R.id.title);
        holder.album = (TextView)v.findViewById(R.id.album_artist);
        v.setTag(holder);
        return v;
    }

    /**
     * The object id is passed as a bound selection argument against the server content table, not
     * joined into the SQL text.
     */
    private ContentInfo getContentInfoByObjectIdWithContentTable(String objectId) {
        final Uri uri = SERVER_CONTENT_INFO_URI;
        final String selection = "object_id=?";
        final String[] selectionArgs = new String[] { objectId };
        return getContentInfo(uri, selection, selectionArgs);
    }

    @Override
    protected boolean useSearchUri() {
        return true;
    }

    @Override
    protected SectionIndexer updateIndexer(Cursor cursor) {
        if (cursor == null) {
            return null;
        }

        // Reads the keys written by buildCursor, so the indexer's sections match the non-empty
        // sections of the current results.
        Bundle b = cursor.getExtras();
        if (b.containsKey("extra_section_name")) {
            String[] sectionName = b.getStringArray("extra_section_name");
            int[] sectionCount = b.getIntArray("extra_index_count");
            return new ContentListSectionIndexer(sectionName, sectionCount);
        }
        return null;
    }

    /**
     * Reused scratch lists, cleared on each buildCursor call.
     */
    private ArrayList<String> mTmpSections = new ArrayList<String>();
    private ArrayList<Integer> mTmpSectionSizes = new ArrayList<Integer>();

    private Cursor buildCursor(final Cursor cursor) {
        LogUtil.IN();
        Bundle b = cursor.getExtras();
        // A cursor that already carries section extras is used unchanged.
        if (b != null && b.containsKey("extra_section_name")) {
            return cursor;
        }

        for (int i = 0; i < mSections.length; i++) {
            LogUtil.d("  # of rows in section " + mSections[i] + ": " + mSectionSizes[i]);
        }

        final Bundle bundle = new Bundle();

        mTmpSections.clear();
        mTmpSectionSizes.clear();
        // Empty sections are dropped so the indexer gets only types that have rows. For example,
        // sections Artists, Albums, Songs with sizes 2, 0, 5 become names Artists, Songs and
        // counts 2, 5.
        for (int i = 0; i < mSections.length; i++) {
            if (mSectionSizes[i] == 0) {
                continue;
            }
            mTmpSections.add(mSections[i]);
            mTmpSectionSizes.add(mSectionSizes[i]);
        }

        int index[] = new int[mTmpSectionSizes.size()];
        for (int i = 0; i < mTmpSectionSizes.size(); i++) {
            index[i] = mTmpSectionSizes.get(i);
        }
        bundle.putIntArray("extra_index_count", index);
        bundle.putStringArray("extra_section_name", mTmpSections.toArray(new String[0]));
        // Only getExtras is overridden. Rows and all other cursor behaviour come from the wrapped
        // cursor.
        return new CursorWrapper(cursor) {
            @Override
            public Bundle getExtras() {
                return bundle;
            }
        };
    }

    /**
     * Counts rows per type by watching the type column change. This relies on the "type ASC" sort
     * keeping each type's rows together. Every type returned must appear in the list given to
     * resetSearch, since indexOf returns -1 otherwise. All section sizes are zeroed before
     * counting.
     */
    private void resetCurrentSectionRows(final Cursor cursor) {
        Bundle b = cursor.getExtras();
        if (b != null && b.containsKey("extra_section_name")) {
            return;
        }

        if (mSectionSizes == null) {
            return;
        }

        final int kindIndex = cursor.getColumnIndex("type");
        int lastKind = -1;
        int section = 0;
        Arrays.fill(mSectionSizes, 0);
        // With kind order [1, 3] and rows of types 1, 3, 3, section 0 gets 1 row and section 1
        // gets 2 rows.
        while (cursor.moveToNext()) {
            int kind = cursor.getInt(kindIndex);
            if (lastKind != kind) {
                section = mSearchKindOrder.indexOf(kind);
                mSectionSizes[section] = 0;
            }
            mSectionSizes[section]++;
            lastKind = kind;
        }
        // Rewinds to before the first row, so later readers of the cursor start from the beginning
        // after this full pass.
        cursor.moveToPosition(-1);
    }

    public void refreshAsync(String rootObjectId, boolean cancelPendingThumbnailQuery) {
        mRootObjectId = rootObjectId;
        refreshAsync(cancelPendingThumbnailQuery);
    }

    /**
     * Synchronized so the check of tokenQuery and the start of a new query happen as one step.
     */
    private synchronized void refreshAsync(boolean cancelPendingThumbnailQuery) {
        if (cancelPendingThumbnailQuery) {
            cancelGetContentInfoThumbnailAsync();
        }
        if (mAsyncContentListQueryHandler == null) {
            mAsyncContentListQueryHandler = new AsyncContentListQueryHandler(mContext.getContentResolver());
        } else {
            // If a query is still pending and no cancellation was asked for, the pending query is
            // left to finish and no new one starts.
            if (tokenQuery) {
                if (cancelPendingThumbnailQuery) {
                    mAsyncContentListQueryHandler.cancelOperation(AsyncContentListQueryHandler.TOKEN_QUERY);
                } else {
                    return;
                }
            }
        }

        // The root container is looked up only to choose the secondary sort. If it is not found,
        // the order stays sort_title.
        ContentInfo info = getContentInfoByObjectIdWithContentTable(mRootObjectId);
        // Sort order depends on the type of the root container
        String order = "sort_title";
        if (info != null) {
            if (info.getType() == 2) {
                order = "track_number";
            } else if (info.getType() == 6) {
                order = "_id";
            } else {
                order = "sort_title";
            }
        }
        
        // Sorting by type first keeps each type's rows together, which the per-section counting
        // depends on. The root id is SQL-escaped, and String.valueOf turns a null id into the text
        // "null".
        mAsyncContentListQueryHandler.startQuery(AsyncContentListQueryHandler.TOKEN_QUERY,
                mHandler, SEARCH_CONTENT_INFO_URI.buildUpon()
                    .appendQueryParameter(
                            "index_extras", "true"
                            ).build(),
                QUERY_ID_PROJECTION, "root_object_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(mRootObjectId)),
                null, "type ASC," + order);

        // Set after startQuery. The completion handler clears it.
        tokenQuery = true;
    }

    public void setOnRefreshFinishListener(OnRefreshFinishListener l) {
        mOnRefreshFinishListener = l;
    }

    /**
     * The list is kept as the kind order, not copied. Its first entry is read unconditionally, so
     * it needs at least one entry. Clearing the cursor drops results laid out for the previous
     * order.
     */
    public void resetSearch(ArrayList<Integer> titles) {
        int num = titles.size();
        mSections = new String[num];
        mSectionSizes = new int[num];
        int i = 0;
        mSearchKindOrder = titles;
        for (; i < num - 1; i++) {
            int type = titles.get(i);
            mSections[i] = getSearchKindString(type);
        }
        mSections[i] = getSearchKindString(titles.get(i));
        changeCursor(null);
    }

    private String getSearchKindString(int type) {
        int resId;
        // Values 1 to 4 map to their own labels, and any other value falls through to the videos
        // label.
        switch (type) {
            case 1:
                resId = R.string.wd_artists;
                break;
            case 2:
                resId = R.string.wd_albums;
                break;
            case 3:
                resId = R.string.wd_songs;
                break;
            case 4:
                resId = R.string.photo;
                break;
            default:
                resId = R.string.wd_videos;
                break;
        }
        return mContext.getString(resId);
    }

    public void finishSection() {
    }

    /**
     * Holds a row's views together with the object id, artwork URI and artwork flag that the async
     * thumbnail loader reads through the interface methods.
     */
    static class ViewHolder implements AsyncThumbnailSettableViewHolder
    {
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
            this.thumbnail.setImageBitmap(bitmap);
        }
    }

    private void bindSectionHeader(ViewHolder holder, int position) {
        if (isDisplaySectionHeader()) {
            int section = getSectionForPosition(position);
            // A header shows only on the first row of its section. With counts 2 and 5, rows 0 and
            // 2 show headers and all other rows hide them.
            if (getPositionForSection(section) == position) {
                holder.index.setVisibility(View.VISIBLE);
                holder.index.setText(getSections()[section]);
            } else {
                holder.index.setVisibility(View.GONE);
            }
        } else {
            holder.index.setVisibility(View.GONE);
        }
    }

    @Override
    public void configureItemHeaderVisibility(View v, boolean visible) {
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder != null) {
            // Only rows that have a header are toggled. INVISIBLE hides the header but keeps its
            // space, so the row does not change height.
            if (holder.index.getVisibility() != View.GONE) {
                holder.index.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

}
