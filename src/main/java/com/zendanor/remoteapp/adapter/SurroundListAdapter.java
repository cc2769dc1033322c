/*
 * Flattens an ordered map of surround modes into the string list held by ArrayAdapter, recording
 * in mGroupPositions the index that each group title takes. isEnabled and getView test positions
 * against that set. As a result, title rows cannot be picked and are drawn in the index style,
 * while mode rows show the converted display name of the raw mode name. The set is filled only in
 * the constructor, so the item list must not change afterwards or titles and positions fall out of
 * step.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.deviceinfo.DeviceSurroundMode;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Sound mode popup: each group's title (a disabled row) followed by its mode names. The items
 * are the strings themselves, so getItem and getPosition work with the mode name sent to the
 * device; rows show the localized name.
 */
public class SurroundListAdapter extends ArrayAdapter<String> {

    /**
     * Positions of title rows. They are fixed at construction, and isEnabled and getView rely on
     * them.
     */
    private final Set<Integer> mGroupPositions = new HashSet<Integer>();

    private LayoutInflater mLayoutInflater;

    /**
     * @param surroundMap modes by group name, groups in display order; a null or empty group name
     *                    gets no title row
     */
    public SurroundListAdapter(Context context, Map<String, List<DeviceSurroundMode.ModeInfo>> surroundMap) {
        super(context, R.layout.surround_popup_item);
        mLayoutInflater = LayoutInflater.from(context);

        for (Map.Entry<String, List<DeviceSurroundMode.ModeInfo>> entry : surroundMap.entrySet()) {
            String groupName = entry.getKey();
            if (groupName != null && groupName.length() > 0) {
                // getCount before the add is the index the title will take. Example: group A with
                // two modes and group B with one put A at 0 and B at 3.
                mGroupPositions.add(getCount());
                add(groupName);
            }
            // Modes under a nameless group follow the previous group's modes with no title row
            // between them.
            for (DeviceSurroundMode.ModeInfo mode : entry.getValue()) {
                add(mode.getName());
            }
        }
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // A position counts as a title only if it was recorded in the constructor.
        return !mGroupPositions.contains(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.surround_popup_item, parent, false);
            holder = new ViewHolder();
            holder.mPadding = convertView.findViewById(R.id.surround_popup_padding);
            holder.mIndex = convertView.findViewById(R.id.surround_popup_index);
            holder.mIndexText = (TextView) convertView.findViewById(R.id.surround_popup_index_text);
            holder.mListItem = convertView.findViewById(R.id.surround_popup_listitem);
            holder.mListItemText = (TextView) convertView.findViewById(R.id.surround_popup_listitem_text);
            convertView.setTag(holder);
        }

        String text = getItem(position);
        boolean isGroup = mGroupPositions.contains(position);
        // Only titles after the first get top padding, to separate them from the previous group's
        // modes.
        holder.mPadding.setVisibility(isGroup && position > 0 ? View.VISIBLE : View.GONE);
        holder.mIndex.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        holder.mListItem.setVisibility(isGroup ? View.GONE : View.VISIBLE);
        if (isGroup) {
            holder.mIndexText.setText(text);
        } else {
            // Only the shown text is converted. The stored item stays the mode name sent to the
            // device, so getItem and getPosition keep working with raw names.
            holder.mListItemText.setText(ShortcutInfo.getExchangedDispName(getContext(), text));
        }
        return convertView;
    }

    private static class ViewHolder {
        View mPadding;
        View mIndex;
        TextView mIndexText;
        View mListItem;
        TextView mListItemText;
    }
}
