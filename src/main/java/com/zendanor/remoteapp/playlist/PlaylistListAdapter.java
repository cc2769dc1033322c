/*
 * Adapter for the playlist screen that puts a fixed add-playlist row at position 0 ahead of the
 * playlist names. Every position past 0 is shifted down by one to index the name list.
 * setPlaylistlistItems replaces that list wholesale and then notifies the view. Rows are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.remoteapp.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class PlaylistListAdapter extends BaseAdapter {
	
		private static final String TAG = "RemoteApp_PlaylistListAdapter";

	private Context mContext;
	
	private LayoutInflater mInflater;
	
	private List<String> mPlaylistList;

	private static class ViewHolder {
		TextView mTitle;
	}
	
	public PlaylistListAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		mPlaylistList = new ArrayList<String>();
	}

	@Override
	public int getCount() {
		// One extra row for the add entry: two names give a count of 3, and an empty list still
		// shows the add row.
		return mPlaylistList.size() + 1;
	}

	@Override
	public String getItem(int position) {
		
		// Position 0 has no name; position 2 returns list index 1.
		if(position == 0){
			return null;
		}

		return mPlaylistList.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
				
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.playlist_list_item,
					parent, false);
			holder = new ViewHolder();
			holder.mTitle = (TextView) convertView.findViewById(R.id.playlist_title);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if(position == 0){
			// The add row takes its label from resources rather than from the list.
			holder.mTitle.setText(mContext.getString(R.string.wd_add_playlist));
		}else{
			holder.mTitle.setText(getItem(position));
		}
		
		return convertView;
	}	
	
	public void setPlaylistlistItems(Collection<String> collection){
		
		if(mPlaylistList.size() != 0){
			mPlaylistList.clear();
		}
		
		// Names are kept in the collection's iteration order, which PlaylistList relies on to map
		// rows back to ids.
		mPlaylistList.addAll(collection);
		
		notifyDataSetChanged();
	}	
}
