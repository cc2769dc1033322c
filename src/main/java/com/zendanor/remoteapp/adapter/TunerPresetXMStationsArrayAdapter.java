/*
 * Supplies the rows of the XM form of the preset-station list. It inflates the shared
 * tuner_control_popup_presetlist layout and fills only the table, frequency and name of each
 * PresetStationsItem. The band text view in that layout is left as the layout defines it. A
 * ViewHolder tag caches the three text views, so recycled rows are rebound without new lookups.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.views.PresetStationsItem;

import java.util.List;

public class TunerPresetXMStationsArrayAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is held by reference, so the adapter reads it live on each call.
	 */
	private List<PresetStationsItem> mItems;

	public TunerPresetXMStationsArrayAdapter(final Context context, final List<PresetStationsItem> Items) {
		mContext = context;
		mItems = Items;
		mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public PresetStationsItem getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row index is the id, so ids change when the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// The holder was attached as the tag when this row was first inflated below.
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.tuner_control_popup_presetlist, parent, false);
			holder = new ViewHolder();
	        holder.mTableView = (TextView)convertView.findViewById(R.id.preset_stations_table);
	        holder.mFrequencyView = (TextView)convertView.findViewById(R.id.preset_stations_frequency);
	        holder.mPresetStationsNameView = (TextView)convertView.findViewById(R.id.preset_stations_name);
			convertView.setTag(holder);
		}

		// The three fields are rewritten on each call, so no text from a previously shown item
		// remains.
		PresetStationsItem item = getItem(position);
		holder.mTableView.setText(item.getTable());
		holder.mFrequencyView.setText(item.getFrequency());
		holder.mPresetStationsNameView.setText(item.getPresetStationsName());
		
		return convertView;
	}

	private static class ViewHolder {
    	TextView mTableView;
    	TextView mFrequencyView;
    	TextView mPresetStationsNameView;
	}
}
