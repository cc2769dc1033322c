package com.zendanor.remoteapp.dlnacontrol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ServerInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Media server list. Each row shows a server's friendly name in R.id.servername.
 */
public class ServerListAdapter extends BaseAdapter {

	private final List<ServerInfo> mServerInfoList = new ArrayList<ServerInfo>();
	private final LayoutInflater mInflater;
	private final int mLayoutId;

	/**
	 * Constructor
	 * @param context Context
	 * @param layoutId row layout
	 */
	public ServerListAdapter(Context context, int layoutId) {
		mInflater = LayoutInflater.from(context);
		mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		return mServerInfoList.size();
	}

	@Override
	public ServerInfo getItem(int position) {
		return mServerInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		TextView name;
		if (view == null) {
			view = mInflater.inflate(mLayoutId, parent, false);
			name = (TextView) view.findViewById(R.id.servername);
			view.setTag(name);
		} else {
			name = (TextView) view.getTag();
		}
		name.setText(getItem(position).getFriendlyName());
		return view;
	}

	/**
	 * Removes every server. Callers notify afterwards.
	 */
	public void removeAllServerInfo() {
		LogUtil.IN();
		mServerInfoList.clear();
	}

	/**
	 * Appends servers to the list. Callers notify afterwards.
	 * @param servers servers to add
	 */
	public void addServerInfoItem(ServerInfo[] servers) {
		LogUtil.IN();
		for (ServerInfo server : servers) {
			mServerInfoList.add(server);
		}
	}
}
