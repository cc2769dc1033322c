/*
 * Supplies the rows of a preset-station list. Each row shows a PresetStationsItem's table, band,
 * frequency and name in four text views of the tuner_control_popup_presetlist layout. getView
 * inflates a row only when the list passes no recycled view. It stores the looked-up text views in
 * the row's ViewHolder tag, so a reused row skips the findViewById calls.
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

public class TunerPresetHDRadioStationsArrayAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * The caller's list itself is kept, not copied, so getCount and getItem read whatever that
	 * list holds at each call.
	 */
	private List<PresetStationsItem> mItems;

	public TunerPresetHDRadioStationsArrayAdapter(final Context context, final List<PresetStationsItem> Items) {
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
		// The row index doubles as the id, so an item's id shifts when entries before it are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// A recycled row was created by the else branch below, which stored this holder as its
			// tag.
			holder = (ViewHolder)convertView.getTag();
		} else {
			convertView = mInflater.inflate(R.layout.tuner_control_popup_presetlist, parent, false);
			holder = new ViewHolder();
	        holder.mTableView = (TextView)convertView.findViewById(R.id.preset_stations_table);
	        holder.mBandView = (TextView)convertView.findViewById(R.id.preset_stations_band);
	        holder.mFrequencyView = (TextView)convertView.findViewById(R.id.preset_stations_frequency);
	        holder.mPresetStationsNameView = (TextView)convertView.findViewById(R.id.preset_stations_name);
			convertView.setTag(holder);
		}

		// All four fields are rewritten on every call, because a recycled row still shows the text
		// of the item it displayed before.
		PresetStationsItem item = getItem(position);
		holder.mTableView.setText(item.getTable());
		holder.mBandView.setText(item.getBand());
		holder.mFrequencyView.setText(item.getFrequency());
		holder.mPresetStationsNameView.setText(item.getPresetStationsName());
		
		return convertView;
	}

	private static class ViewHolder {
    	TextView mTableView;
    	TextView mBandView;
    	TextView mFrequencyView;
    	TextView mPresetStationsNameView;
	}
}
