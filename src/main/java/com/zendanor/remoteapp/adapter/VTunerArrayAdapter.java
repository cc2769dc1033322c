/*
 * Turns a list of vTuner ItemBase objects into rows of the netusb_item layout, each an icon beside
 * a line of text. getView chooses both the text getter and the icon from the item's concrete type.
 * Directories, shows and on-demand shows get a folder icon, radio stations get a station icon, and
 * display items get no icon at all. Rows are recycled through a ViewHolder tag, so every call
 * resets both the text and the icon visibility.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.vtuner.data.DirectoryItem;
import com.zendanor.remoteapp.vtuner.data.DisplayItem;
import com.zendanor.remoteapp.vtuner.data.ItemBase;
import com.zendanor.remoteapp.vtuner.data.RadioStationItem;
import com.zendanor.remoteapp.vtuner.data.ShowItem;
import com.zendanor.remoteapp.vtuner.data.ShowOnDemandItem;

import java.util.List;

public class VTunerArrayAdapter extends BaseAdapter {
	/**
	 * Marker meaning "hide the image"; it is only compared with resId and is never passed to
	 * setImageResource.
	 */
	private static final int no_icon_res_id = -1;
	
	private LayoutInflater mInflater;
	private List<ItemBase> mItems;

	/**
	 * Caches a row's image and text views; it is stored as the row's tag when the row is inflated.
	 */
	private class ViewHolder {
		ImageView mImage;
		TextView mText;
	}

	public VTunerArrayAdapter(final Context context, final List<ItemBase> items) {
		mItems = items;
		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public ItemBase getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder;
		if (convertView != null) {
			// A recycled row carries the holder that the else branch set as its tag.
			holder = (ViewHolder)convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.netusb_item, parent, false);
			holder.mText = (TextView)convertView.findViewById(R.id.netusb_item_text);
			holder.mImage = (ImageView)convertView.findViewById(R.id.netusb_item_image);
			convertView.setTag(holder);
		}

		// Default icon, kept for an item that matches none of the checked types; such an item's
		// text is not set in this call.
		int resId = R.drawable.coverart_list;
		
		// The first instanceof that matches decides the text and icon; each getItem call returns
		// the same list entry.
		if (getItem(position) instanceof DirectoryItem) {
			DirectoryItem item = (DirectoryItem)getItem(position);
			holder.mText.setText(item.getTitle());
			resId = R.drawable.select_icon_folder;
		} else if (getItem(position) instanceof RadioStationItem) {
			RadioStationItem item = (RadioStationItem)getItem(position);
			holder.mText.setText(item.getName());
			resId = R.drawable.select_icon_internetradiostation;
		} else if (getItem(position) instanceof ShowOnDemandItem) {
			ShowOnDemandItem item = (ShowOnDemandItem)getItem(position);
			holder.mText.setText(item.getName());
			resId = R.drawable.select_icon_folder;
		} else if (getItem(position) instanceof DisplayItem) {
			DisplayItem item = (DisplayItem)getItem(position);
			holder.mText.setText(item.getText());
			// A DisplayItem row shows text only, so the sentinel makes the image hide below.
			resId = no_icon_res_id;
		} else if (getItem(position) instanceof ShowItem) {
			ShowItem item = (ShowItem)getItem(position);
			holder.mText.setText(item.getShowName());
			resId = R.drawable.select_icon_folder;
		}
		
    	// Visibility is set in both branches because a recycled row may come from an item with the
    	// opposite icon state; for example, a DisplayItem row reused for a RadioStationItem must
    	// become visible again.
    	if (resId != no_icon_res_id) {
    		holder.mImage.setVisibility(View.VISIBLE);
    		holder.mImage.setImageResource(resId);
    	} else {
    		holder.mImage.setVisibility(View.GONE);
    	}

		return convertView;
	}
}
