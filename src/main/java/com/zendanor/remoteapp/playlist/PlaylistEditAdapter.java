/*
 * Backs a plain, read-only list of the songs in a playlist, one row per song, starting at position
 * 0 with no extra rows. Each row shows a thumbnail, the title and "album - artist". Missing
 * thumbnails are loaded in the background through the base adapter, and the bytes fetched are
 * saved back onto the matching ContentInfo so later binds can decode them directly.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ContentInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlaylistEditAdapter extends PlaylistBaseAdapter {
    private LayoutInflater mInflater;
    private List<ContentInfo> mPlaylistList;

    public PlaylistEditAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
        mPlaylistList = new ArrayList<ContentInfo>();
    }

    @Override
    public int getCount() {
        // Counts only songs. Any header row belongs to the ListView, which offsets positions
        // itself.
        return mPlaylistList.size();
    }

    @Override
    public ContentInfo getItem(int position) {
        return mPlaylistList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder viewHolder;

        // A view is reused only when its root id matches the song layout, so a foreign view is
        // never cast to a ViewHolder.
        if (convertView != null && convertView.getId() == R.id.playlist_item_song) {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        } else {
            view = mInflater.inflate(R.layout.playlist_item_song, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            viewHolder.artist = (TextView) view.findViewById(R.id.album_artist);
            viewHolder.title = (TextView) view.findViewById(R.id.title);
            view.setTag(viewHolder);
        }

        ContentInfo contentInfo = getItem(position);
        byte[] thumbnail = contentInfo.getThumbnail();

        viewHolder.objectId = contentInfo.getObjectId();
        viewHolder.artworkUri = contentInfo.getArtworkUri();
        viewHolder.hasArtwork = (thumbnail != null);

        // With no cached bytes, a background load is started and the placeholder cover is shown
        // until updateThumbnail sets the fetched bitmap.
        if (thumbnail == null) {
            getContentInfoThumbnailAsync(viewHolder);
            viewHolder.thumbnail.setImageResource(R.drawable.coverart_list);
        } else {
            viewHolder.thumbnail.setImageDrawable(new BitmapDrawable(BitmapFactory.decodeByteArray(thumbnail, 0, thumbnail.length)));
        }
        viewHolder.title.setText(contentInfo.getTitle());

        StringBuilder albumArtist = new StringBuilder();
        albumArtist.append(contentInfo.getAlbumName());
        albumArtist.append(" - ");
        albumArtist.append(contentInfo.getArtistName());

        viewHolder.artist.setText(albumArtist.toString());
        // Visibility is set every time so a reused row always shows the album and artist line.
        viewHolder.artist.setVisibility(View.VISIBLE);

        return view;
    }

    public void setPlaylistlistItems(Collection<ContentInfo> playlistlistItems) {
        // Pending loads are cancelled before the list is replaced, so results for old rows do not
        // land on reused views.
        cancelGetContentInfoThumbnailAsync();

        if (mPlaylistList.size() != 0) {
            mPlaylistList.clear();
        }

        // Items keep the order in which the collection iterates them. An empty collection leaves
        // an empty list.
        mPlaylistList.addAll(playlistlistItems);

        notifyDataSetChanged();
    }

    static class ViewHolder implements AsyncThumbnailSettableViewHolder {
        ImageView thumbnail;
        TextView artist;
        TextView title;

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

    @Override
    protected void persistContentInfoThumbnail(String objectId, byte[] thumbnail) {
        // Every song with a matching object id is updated, so duplicates in the playlist share the
        // cached thumbnail.
        for (ContentInfo info : mPlaylistList) {
            if (info.getObjectId().equals(objectId)) {
                info.setThumbnail(thumbnail);
            }
        }
    }
}
