/*
 * Supplies the rows of the Sirius form of the preset-station list. Each row shows a
 * PresetStationsItem's table, frequency and name, using the tuner_control_popup_presetlist_sirius
 * layout. A row is inflated only when no recycled view is passed in. A ViewHolder kept in the
 * row's tag holds the three text views, so reused rows skip the view lookup.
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

public class TunerPresetSIRIUSStationsArrayAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list is kept by reference, so later changes to it show through getCount and
	 * getItem.
	 */
	private List<PresetStationsItem> mItems;

	public TunerPresetSIRIUSStationsArrayAdapter(final Context context, final List<PresetStationsItem> Items) {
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
		// The position serves as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// The tag was set when this row was inflated in the else branch.
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.tuner_control_popup_presetlist_sirius, parent, false);
			holder = new ViewHolder();
	        holder.mTableView = (TextView)convertView.findViewById(R.id.preset_stations_table_sirius);
	        // The frequency view uses the shared id preset_stations_frequency, while the table and
	        // name views use _sirius ids.
	        holder.mFrequencyView = (TextView)convertView.findViewById(R.id.preset_stations_frequency);
	        holder.mPresetStationsNameView = (TextView)convertView.findViewById(R.id.preset_stations_name_sirius);
			convertView.setTag(holder);
		}

		// All three fields are rewritten on each call, so a recycled row drops the previous item's
		// text.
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
