/*
 * Favorite list adapter that can switch its rows into edit mode, where each row shows a delete
 * checkbox. It draws rows with the parent adapter's inflater and items. The delete list of
 * favorite indices decides which boxes are drawn checked.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.views.FavoriteListItem;

import java.util.ArrayList;
import java.util.List;

public class FavoriteListEditAdapter extends FavoriteListNormalAdapter {

    private boolean mEditable = false;

    /**
     * Holds favorite indices, which getView matches against item.getIndex().
     */
    private List<String> mDeleteList = new ArrayList<String>();

    public FavoriteListEditAdapter(Context context, List<FavoriteListItem> objects) {
        super(context, objects);
    }

    /**
     * Returns the list itself, not a copy, so indices a caller adds or removes change which boxes
     * getView checks on the next redraw.
     */
    public List<String> getDeleteList() {
        return mDeleteList;
    }

    /**
     * Redraws every row so the checkboxes appear or disappear right away.
     */
    public void setEnableEdit(boolean enable) {
        mEditable = enable;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.popup_favoritelist_edit, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.favorite_list_icon);
            viewHolder.mIndexView = (TextView) convertView.findViewById(R.id.favorite_list_index);
            viewHolder.mFavoriteView = (TextView) convertView.findViewById(R.id.favorite_list_name);
            viewHolder.mCheckView = (CheckBox) convertView.findViewById(R.id.favorite_list_check);

            convertView.setTag(viewHolder);
        }

        FavoriteListItem item = getItem(position);

        // In edit mode a row's box is checked only when its index is in the delete list. Outside
        // edit mode the box is hidden and its checked state is left untouched.
        if (mEditable) {
            if (mDeleteList != null && mDeleteList.contains(item.getIndex())) {
                viewHolder.mCheckView.setChecked(true);
            } else {
                viewHolder.mCheckView.setChecked(false);
            }
            viewHolder.mCheckView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mCheckView.setVisibility(View.GONE);
        }

        viewHolder.mIconView.setImageResource(item.getIconId());
        viewHolder.mIndexView.setText(item.getIndex());
        viewHolder.mFavoriteView.setText(item.getFavoriteName());

        return convertView;
    }
}
