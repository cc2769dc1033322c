/*
 * Backs a list of playlist songs with check boxes so the user can pick songs to delete. The list
 * has two fixed rows ahead of the songs: row 0 is a title row holding a finish button, and row 1
 * is a "select all" row. Songs start at LIST_ORIGIN. One Boolean per song is kept in
 * mDeleteSelect, at the same index as the song in mPlaylistList. The screen using the adapter
 * reads and changes these flags through the package-private methods. A click on the finish button
 * is passed on to a PlayLlistDeleteListener. Missing thumbnails are loaded in the background, and
 * the fetched bytes are saved back onto the matching ContentInfo.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlaylistDeleteAdapter extends PlaylistBaseAdapter implements View.OnClickListener {
    private LayoutInflater mInflater;
    private List<ContentInfo> mPlaylistList;
    private Button mButtonFinish;
    /**
     * One flag per song, in the same order as mPlaylistList. setPlaylistlistItems rebuilds it with
     * every entry false, so both lists always have the same size.
     */
    private List<Boolean> mDeleteSelect = new ArrayList<Boolean>();
    /**
     * Count of fixed rows before the first song, so song i is shown at list position i + 2.
     */
    private static final int LIST_ORIGIN = 2;
    /**
     * Check state of the "select all" row only. setCheckedPosition(1, ...) changes this flag but
     * not the song flags; setAllItemChecked changes both.
     */
    private boolean allChecked = false;

    /**
     * Held weakly, so the adapter does not keep the listener alive. If the listener has been
     * collected, finish clicks are dropped.
     */
    private WeakReference<PlayLlistDeleteListener> mListener;

    public PlaylistDeleteAdapter(Context context, PlayLlistDeleteListener listener) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mPlaylistList = new ArrayList<ContentInfo>();
        mListener = new WeakReference<PlayLlistDeleteListener>(listener);
    }

    @Override
    public int getCount() {
        // The two fixed rows are counted as well, so an empty playlist still gives 2 rows.
        return mPlaylistList.size() + LIST_ORIGIN;
    }

    @Override
    public ContentInfo getItem(int position) {
         // Positions 0 and 1 are the fixed rows and have no song, so callers such as
         // getItemAtPosition get null there.
         if(LIST_ORIGIN > position){
             return null;
         }
        return mPlaylistList.get(position - LIST_ORIGIN);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view;
        ViewHolder viewHolder;

        // The title row is inflated fresh every time and never reused. mButtonFinish always points
        // at the button of the most recently built title row, which is the one onClick compares
        // against.
        if(position == 0){
            view = mInflater.inflate(R.layout.playlist_item_delete_title, parent, false);
            mButtonFinish = (Button)view.findViewById(R.id.delete_finish);
            mButtonFinish.setOnClickListener(this);
        } else {
            // Only a view whose root id is playlist_item_delete is reused. This keeps a recycled
            // title row from being cast to a ViewHolder, because that row has no such tag.
            if (convertView != null && convertView.getId() == R.id.playlist_item_delete) {
                view = convertView;
                viewHolder = (ViewHolder) view.getTag();
            } else {
                view = mInflater.inflate(R.layout.playlist_item_delete, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                viewHolder.artist = (TextView) view.findViewById(R.id.album_artist);
                viewHolder.title = (TextView) view.findViewById(R.id.title);
                viewHolder.check_box = (CheckBox) view.findViewById(R.id.del_check);
                view.setTag(viewHolder);
            }

            // The "select all" row uses the song layout but hides the artist text and the
            // thumbnail. Song rows below set both back to visible, because they may reuse this
            // row's view.
            if(position == 1){
                viewHolder.title.setText(R.string.select_all_songs);
                viewHolder.artist.setVisibility(View.GONE);
                viewHolder.thumbnail.setVisibility(View.INVISIBLE);
                viewHolder.check_box.setChecked(this.allChecked);
            }else{
                ContentInfo contentInfo = getItem(position);
                byte[] thumbnail = contentInfo.getThumbnail();

                viewHolder.objectId = contentInfo.getObjectId();
                viewHolder.artworkUri = contentInfo.getArtworkUri();
                // hasArtwork is recorded before the load starts, so the holder reports whether
                // cached bytes were present when the row was bound.
                viewHolder.hasArtwork = (thumbnail != null);

                // With no cached bytes, a background load is started and the placeholder cover is
                // shown until updateThumbnail replaces it. Once persistContentInfoThumbnail stores
                // the bytes, later binds decode them directly.
                if (thumbnail == null){
                    getContentInfoThumbnailAsync(viewHolder);

                    viewHolder.thumbnail.setImageResource(R.drawable.coverart_list);
                } else {
                    viewHolder.thumbnail.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length)));
                }
                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.title.setText(contentInfo.getTitle());

                StringBuilder albumArtist = new StringBuilder();
                albumArtist.append(contentInfo.getAlbumName());
                albumArtist.append(" - ");
                albumArtist.append(contentInfo.getArtistName());

                viewHolder.artist.setText(albumArtist.toString());
                viewHolder.artist.setVisibility(View.VISIBLE);
                // A song at position 5 reads flag 5 - 2 = 3.
                viewHolder.check_box.setChecked(mDeleteSelect.get(position - LIST_ORIGIN));
            }
        }
        return view;
    }

    void setPlaylistlistItems(Collection<ContentInfo> playlistlistItems) {
        // Pending thumbnail loads are cancelled first, so results for the old list do not reach
        // rows bound to the new one.
        cancelGetContentInfoThumbnailAsync();
        if (mPlaylistList.size() != 0) {
            mPlaylistList.clear();
        }
        if (mDeleteSelect.size() != 0) {
            mDeleteSelect.clear();
        }

        int playlistlistItemsSize = playlistlistItems.size();
        mPlaylistList = new ArrayList<ContentInfo>(playlistlistItemsSize);
        mPlaylistList.addAll(playlistlistItems);

        // Every song starts unselected. For 4 songs the list becomes [false, false, false, false].
        mDeleteSelect = new ArrayList<Boolean>(playlistlistItemsSize);
        for(int i = 0 ; i < playlistlistItemsSize ; i++){
            mDeleteSelect.add(Boolean.valueOf(false));
        }

        notifyDataSetChanged();
    }

    List<Boolean> getDelSelectList(){
        // Returns the adapter's own list, not a copy, so changes made by the caller change the
        // check state directly.
        return mDeleteSelect;
    }

    /**
     * Returns false only for the title row, which has no check box. Any other position is stored
     * and gives true.
     */
    boolean setCheckedPosition(int position, boolean checked){
        if(position == 0){
            return false;
        }
        if(position == 1){
            this.allChecked = checked;
        }else{
            mDeleteSelect.set(position - LIST_ORIGIN, checked);
        }

        return true;
    }

    /**
     * Sets the "select all" flag and every song flag to the same value. It does not call
     * notifyDataSetChanged, so visible rows update only when they are next bound.
     */
    void setAllItemChecked(boolean checked){
        this.allChecked = checked;
        int size = mDeleteSelect.size();
        for(int i = 0 ; i < size ; i++){
            mDeleteSelect.set(i, checked);
        }
    }

    /**
     * Mirrors setCheckedPosition: the title row is always false, row 1 gives the "select all"
     * flag, and other rows give the song flag.
     */
    boolean isItemChecked(int position){
        if(position == 0){
            return false;
        }
        if(position == 1){
            return this.allChecked;
        }
        return mDeleteSelect.get(position - LIST_ORIGIN);
    }

    public boolean isAllSelected(){
        // True when no song flag is false, which also holds for an empty playlist.
        return !mDeleteSelect.contains(Boolean.valueOf(false));
    }

    static class ViewHolder implements AsyncThumbnailSettableViewHolder {
         ImageView thumbnail;
         TextView artist;
         TextView title;
         CheckBox check_box;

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

    enum ChackingSt{
        INIT,
        ALL,
        POINT,
    }

    interface PlayLlistDeleteListener{

        enum Kind {
            TOP
        }

        /**
         * Kind has only TOP, and TOP is what a finish-button click reports.
         */
        void onClick(Kind kind, View view);
    }

    @Override
    public void onClick(View view) {
        // Clicks from any view other than the current finish button are ignored.
        if ( view.equals(mButtonFinish)) {
            PlayLlistDeleteListener.Kind kind = PlayLlistDeleteListener.Kind.TOP;
            PlayLlistDeleteListener listener = mListener.get();
            if ( listener!= null ){
                listener.onClick(kind, view);
            }
        }
    }

    @Override
    protected void persistContentInfoThumbnail(String objectId, byte[] thumbnail) {
        // Every song with a matching object id gets the bytes, so a song listed twice is updated
        // in both places.
        for (ContentInfo info : mPlaylistList) {
            if (info.getObjectId().equals(objectId)) {
                info.setThumbnail(thumbnail);
            }
        }
    }

    public int getListOrigin(){
        return LIST_ORIGIN;
    }
}
