/*
 * Binds a list of FavoriteListItem objects to rows of the popup_favoritelist_edit layout. Each new
 * row gets a ViewHolder stored as its tag, so recycled rows skip the view lookups. The adapter
 * holds the caller's list by reference. setItem swaps that list, and the list view only redraws
 * after the caller's notifyDataSetChanged.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.views.FavoriteListItem;

import java.util.List;

/**
 * Favorite list rows: icon, index and name. The delete checkbox of the row layout stays hidden.
 */
public class FavoriteListNormalAdapter extends BaseAdapter {

    /**
     * Created once from the constructor's context. getView inflates every new row with it.
     */
    protected LayoutInflater mInflater;

    /**
     * Must not be null: getCount and getItem use it without a check, so both the constructor and
     * setItem need a real list.
     */
    private List<FavoriteListItem> mItems;

    public FavoriteListNormalAdapter(Context context, List<FavoriteListItem> objects) {
        mInflater = LayoutInflater.from(context);
        mItems = objects;
    }

    /**
     * Replaces the items. The caller then calls notifyDataSetChanged.
     */
    public void setItem(List<FavoriteListItem> objects) {
        mItems = objects;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public FavoriteListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not follow an item after setItem reorders or replaces
        // the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView != null) {
            // A recycled row already carries its ViewHolder, so no findViewById runs on this path.
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mInflater.inflate(R.layout.popup_favoritelist_edit, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.mIconView = (ImageView) convertView.findViewById(R.id.favorite_list_icon);
            viewHolder.mIndexView = (TextView) convertView.findViewById(R.id.favorite_list_index);
            viewHolder.mFavoriteView = (TextView) convertView.findViewById(R.id.favorite_list_name);
            viewHolder.mCheckView = (CheckBox) convertView.findViewById(R.id.favorite_list_check);
            // Hidden only at inflation, and nothing in getView changes it later, so recycled rows
            // keep it hidden as well.
            viewHolder.mCheckView.setVisibility(View.GONE);

            convertView.setTag(viewHolder);
        }

        FavoriteListItem item = getItem(position);
        // Icon id 0 (no icon) clears the image.
        viewHolder.mIconView.setImageResource(item.getIconId());
        viewHolder.mIndexView.setText(item.getIndex());
        viewHolder.mFavoriteView.setText(item.getFavoriteName());

        return convertView;
    }

    /**
     * Views of one row, kept as the row's tag.
     */
    public static class ViewHolder {
        ImageView mIconView;
        TextView mIndexView;
        TextView mFavoriteView;
        CheckBox mCheckView;

        /**
         * Lets code outside the adapter reach a row's checkbox through the tag of that row.
         */
        public CheckBox getCheckBox() {
            return mCheckView;
        }
    }
}
