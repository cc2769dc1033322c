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
 * The shortcuts that can be put on a grid button, in sections by category (1 setup, 2 operation,
 * 3 quick select, 4 source, 5 surround) of the main zone. Only enabled shortcuts are listed; the
 * current one is checked. Section rows are disabled and their item is null.
 */
public class ShortcutSetupAdapter extends BaseAdapter {

    /** Section titles, indexed by category. */
    private static final int[] CATEGORY_TITLES = {
        0,
        R.string.wd_settings,
        R.string.wd_operation,
        R.string.wd_quick_select,
        R.string.wd_select_source,
        R.string.wd_sound_mode,
    };

    private Context mContext;

    /** A ShortcutInfo for a shortcut row, or a String (its title) for a section row. */
    private final List<Object> mRows = new ArrayList<Object>();

    private LayoutInflater mLayoutInflater;

    private ShortcutInfo mCurrent;

    /**
     * @param current the shortcut now on the button (checked), or null for no check marks
     */
    public ShortcutSetupAdapter(Context context, RendererInfo renderer, ShortcutInfo current) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mCurrent = current;
        addRows(renderer);
    }

    /**
     * Adds one section per category that has shortcuts.
     */
    protected void addRows(RendererInfo renderer) {
        for (int category = 1; category < CATEGORY_TITLES.length; category++) {
            addSection(category, renderer.getShortcutList(1, category));
        }
    }

    /**
     * Adds the title row and the enabled shortcuts of one category; nothing when none is enabled.
     */
    protected void addSection(int category, List<ShortcutInfo> list) {
        if (list == null) {
            return;
        }
        boolean hasTitle = false;
        for (ShortcutInfo info : list) {
            if (info != null && info.isEnable()) {
                if (!hasTitle) {
                    mRows.add(mContext.getString(CATEGORY_TITLES[category]));
                    hasTitle = true;
                }
                mRows.add(info);
            }
        }
    }

    @Override
    public int getCount() {
        return mRows.size();
    }

    @Override
    public ShortcutInfo getItem(int position) {
        Object row = mRows.get(position);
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
            convertView = mLayoutInflater.inflate(R.layout.setup_popup_item, parent, false);
            holder = new ViewHolder();
            holder.mPadding = convertView.findViewById(R.id.setup_popup_padding);
            holder.mIndex = convertView.findViewById(R.id.setup_popup_index);
            holder.mIndexText = (TextView) convertView.findViewById(R.id.setup_popup_index_text);
            holder.mListItem = convertView.findViewById(R.id.setup_popup_listitem);
            holder.mImageView = (ImageView) convertView.findViewById(R.id.source_icon);
            holder.mTextView = (CheckedTextView) convertView.findViewById(R.id.source_name);
            holder.mTextView.setCheckMarkDrawable(mCurrent != null ? R.drawable.button_checkbox : 0);
            convertView.setTag(holder);
        }

        ShortcutInfo info = getItem(position);
        boolean isTitle = (info == null);
        holder.mPadding.setVisibility(isTitle && position > 0 ? View.VISIBLE : View.GONE);
        holder.mIndex.setVisibility(isTitle ? View.VISIBLE : View.GONE);
        holder.mListItem.setVisibility(isTitle ? View.GONE : View.VISIBLE);
        if (isTitle) {
            holder.mIndexText.setText((String) mRows.get(position));
            return convertView;
        }

        holder.mImageView.setImageResource(info.getNormalImageId());
        holder.mTextView.setText(info.exchangeDispName(mContext));
        // A function name may be listed in more than one category, so both must match.
        holder.mTextView.setChecked(mCurrent != null
                && mCurrent.getCategory() == info.getCategory()
                && mCurrent.getFunctionName().equalsIgnoreCase(info.getFunctionName()));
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
