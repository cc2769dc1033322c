/*
 * Lists media servers below two fixed rows, filled from a list rather than from the cursor its
 * base class is built for. Position 0 is a title row whose Done button reports COMPLETE to a
 * weakly held listener, position 1 is a refresh row, and each position n of 2 or more shows the
 * server at list index n minus 2. removeAllServerInfo and addServerInfoItem change the list
 * without notifying, so callers call notifyDataSetChanged afterwards. The cursor hooks do nothing,
 * as getView builds every row itself.
 */
package com.zendanor.remoteapp.playlist;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.BaseContentListCursorAdapter;
import com.zendanor.remoteapp.service.ServerInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PlaylistServerSelectAdapter extends BaseContentListCursorAdapter {

	/**
	 * Count of fixed rows ahead of the servers; getCount adds it and getItem subtracts it.
	 */
	private static final int LIST_VIEW_ORIGIN = 2;
    private List<ServerInfo> mServerInfoList;

	private int mLayoutId;
	private LayoutInflater mInflater;
	/**
	 * A weak reference does not keep the listener reachable; if it has been collected, a Done tap
	 * does nothing.
	 */
	private WeakReference<PlaylistServerListener> mListener = null;

    interface PlaylistServerListener {
        enum Kind {
            COMPLETE,
        }

        public void onClick(Kind kind, View v);
    }

    interface PlayLlistServerListener {
        enum Kind {
            COMPLETE,
        }

        public void onClick(Kind kind, View v);
    }

    static class ViewHolder {
        TextView servername;
    }

	public PlaylistServerSelectAdapter(Context context, Cursor cursor,
	        int layoutId, PlaylistServerListener listener) {
	    super(context, cursor, true);
		mLayoutId = layoutId;
		mInflater = LayoutInflater.from(context);
        mServerInfoList = new ArrayList<ServerInfo>();
        mListener= new WeakReference<PlaylistServerListener>(listener);
	}

	/**
	 * For example 3 servers give 5 rows and no servers give 2.
	 */
	@Override
	public int getCount() {
		int size = mServerInfoList.size();
		LogUtil.d("ServerInfoList=" + size);
        if (size == 0) {
            return LIST_VIEW_ORIGIN;
        }
		return size + LIST_VIEW_ORIGIN;
	}

	@Override
	public ServerInfo getItem(int position) {
        LogUtil.d("position=" + position);
        ServerInfo item = null;

        // Position 0 yields null; position 2 maps to list index 0, position 4 to index 2.
        if (position == 0) return null;
        int index = position - LIST_VIEW_ORIGIN;
        item = mServerInfoList.get(index);

        return item;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;

        // A recycled view is reused only when its id matches; otherwise a server row is inflated
        // and its holder stored in the tag.
        if (convertView == null || convertView.getId() != R.layout.serverlist_item) {
            view = mInflater.inflate(mLayoutId, parent, false);
            holder =  new ViewHolder();
            holder.servername = (TextView) view.findViewById(R.id.servername);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        if (position == 0) {
            // The title row is inflated fresh on every call, replacing the view prepared above;
            // its edit button is hidden and its delete button relabelled as Done.
            view = mInflater.inflate(R.layout.playlist_item_edit_title, null);

            Button edit = (Button) view.findViewById(R.id.edit);
            edit.setVisibility(View.GONE);
            Button delete = (Button) view.findViewById(R.id.delete);
            delete.setText(R.string.wd_done);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, since it may have been collected
                    // since construction.
                    PlaylistServerListener listener = mListener.get();
                    if (listener != null) {
                        listener.onClick(PlaylistServerListener.Kind.COMPLETE, v);
                    }
                }
            });
        } else if (position == 1) {
        	holder.servername.setText(R.string.wd_refresh);
        } else {
            ServerInfo server = getItem(position);
            holder.servername.setText(server.getFriendlyName());
        }

        return view;
    }

    /**
     * Empties the list without notifying; ServerListTask calls notifyDataSetChanged after using
     * it.
     */
    public void removeAllServerInfo() {
        LogUtil.IN();
    	if(mServerInfoList.size() != 0) {
        	mServerInfoList.clear();
		}
    }

	/**
	 * Appends in the given order after any existing entries, so callers clear first to avoid
	 * showing a server twice.
	 */
	public void addServerInfoItem(ServerInfo[] servers) {
        LogUtil.IN();
        for (int i = 0; i < servers.length; i++) {
            mServerInfoList.add(servers[i]);
        }
	}

	//
	// Override Methods
	//
	@Override
	protected int getRealPosition(int position) {
		return 0;
	}

	@Override
	protected int getUserPosition(int position) {
		return 0;
	}

	/**
	 * The cursor-based hooks are inert here: no section indexer, and newView and bindView are not
	 * used for rows built in getView.
	 */
	@Override
	protected SectionIndexer updateIndexer(Cursor cursor) {
		return null;
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		return null;
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
	}
}
