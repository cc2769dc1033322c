/*
 * Turns a flat list of sources into mixed rows: ShortcutInfo entries plus String section rows in
 * mRows, all built once by addRows during construction. Subclasses override addRows to group the
 * rows another way. getItem maps String rows to null, and isEnabled relies on that so section rows
 * cannot be picked. getView switches one recycled layout between section mode and source mode by
 * changing visibilities. It hands source binding and the check mark to
 * ShortcutListAdapter.bindShortcut, along with the selected shortcut and the renderer.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Source popup of a single zone whose sources carry group numbers: the sources in list order,
 * with a separator row wherever the group number changes. Source rows are bound and checked by
 * ShortcutListAdapter.bindShortcut. Section rows are disabled and their item is null.
 */
public class ShortcutListGroupAdapter extends BaseAdapter {

    protected Context mContext;

    /**
     * A ShortcutInfo for a source row, or a String for a section row (its title, "" for a
     * separator only).
     */
    protected final List<Object> mRows = new ArrayList<Object>();

    private LayoutInflater mLayoutInflater;

    private ShortcutInfo mSelected;

    private RendererInfo mRenderer;

    public ShortcutListGroupAdapter(Context context, List<ShortcutInfo> infoList, ShortcutInfo selected, RendererInfo renderer) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mSelected = selected;
        mRenderer = renderer;
        // Runs last so an overriding addRows can already use mContext. mRows is ready because
        // field initializers run before this constructor body.
        addRows(infoList);
    }

    /**
     * Fills mRows from the source list.
     */
    protected void addRows(List<ShortcutInfo> infoList) {
        int groupNo = 0;
        for (ShortcutInfo info : infoList) {
            // The isEmpty test keeps a separator from ever preceding the first source, whatever
            // its group. Example: groups 1, 1, 2, 3 give the rows S, S, "", S, "", S.
            if (!mRows.isEmpty() && info.getGroupNo() != groupNo) {
                mRows.add("");
            }
            groupNo = info.getGroupNo();
            mRows.add(info);
        }
    }

    /**
     * Does not refresh the list; the caller calls notifyDataSetChanged.
     */
    public void setSelectedShortcutInfo(ShortcutInfo selected) {
        mSelected = selected;
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public ShortcutInfo getItem(int position) {
        Object row = mRows.get(position);
        // Section rows hold a String, so they come back as null, and every caller must handle null
        // at those positions.
        return (row instanceof ShortcutInfo) ? (ShortcutInfo) row : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItem(position) != null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.source_select_multi_popup_item, parent, false);
            holder = new ViewHolder();
            holder.mPadding = convertView.findViewById(R.id.source_select_multi_popup_padding);
            holder.mIndex = convertView.findViewById(R.id.source_select_multi_popup_index);
            holder.mIndexText = (TextView) convertView.findViewById(R.id.source_select_multi_popup_index_text);
            holder.mListItem = convertView.findViewById(R.id.source_select_multi_popup_listitem);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.source_icon);
            holder.mTextView = (CheckedTextView) convertView.findViewById(R.id.source_name);
            // Every source row gets the checkbox drawable. Whether it shows as checked is left to
            // bindShortcut.
            holder.mTextView.setCheckMarkDrawable(R.drawable.button_checkbox);
            convertView.setTag(holder);
        }

        ShortcutInfo info = getItem(position);
        if (info == null) {
            String title = (String) mRows.get(position);
            // The padding separates a section from the row above it, so the first row never gets
            // any.
            holder.mPadding.setVisibility(position > 0 ? View.VISIBLE : View.GONE);
            // An empty title marks a plain separator: only the padding shows and the index bar
            // stays hidden.
            holder.mIndex.setVisibility(title.length() > 0 ? View.VISIBLE : View.GONE);
            holder.mIndexText.setText(title);
            holder.mListItem.setVisibility(View.GONE);
            return convertView;
        }
        // A recycled row may have been a section row, so all three visibilities are reset before
        // binding.
        holder.mPadding.setVisibility(View.GONE);
        holder.mIndex.setVisibility(View.GONE);
        holder.mListItem.setVisibility(View.VISIBLE);

        ShortcutListAdapter.bindShortcut(mContext, holder.mImageView, holder.mTextView, info, mSelected, mRenderer);
        return convertView;
    }

    private static class ViewHolder {
        View mPadding;
        View mIndex;
        TextView mIndexText;
        View mListItem;
        ImageView mImageView;
        CheckedTextView mTextView;
    }
}
