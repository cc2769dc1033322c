/*
 * Lists ShortcutInfo entries as popup rows with an icon and a checkable name, checking the row
 * whose function matches the selected shortcut. getView only handles row recycling and hands all
 * display work to the static bindShortcut. bindShortcut also reads the renderer, both to pick a
 * source icon and to apply an API-version rule. setSelectedShortcutInfo only stores the new
 * selection, and rows show it once the adapter is next rebound.
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.InputSourceShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetUsbInfo;
import com.zendanor.remoteapp.service.shortcutinfo.inputsource.NetworkShortcutInfo;
import com.zendanor.remoteapp.views.HomeStatusHolder;

import java.util.List;

public class ShortcutListAdapter extends BaseAdapter {

    private Context mContext;

    private List<ShortcutInfo> mShortcutInfos;

    private LayoutInflater mLayoutInflater;

    /**
     * Null leaves every row unchecked.
     */
    private ShortcutInfo mSelected;

    private RendererInfo mRenderer;

    public ShortcutListAdapter(Context context, List<ShortcutInfo> infoList, ShortcutInfo selected, RendererInfo renderer) {
        mContext = context;
        mShortcutInfos = infoList;
        mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSelected = selected;
        mRenderer = renderer;
    }
    
    /**
     * Does not call notifyDataSetChanged, so visible rows keep their old check marks until they
     * are rebound.
     */
    public void setSelectedShortcutInfo(ShortcutInfo selected) {
        mSelected = selected;
    }

    @Override
    public int getCount() {
        return mShortcutInfos.size();
    }

    @Override
    public ShortcutInfo getItem(int position) {
        return mShortcutInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null) {
            // A recycled row already carries its ViewHolder, so the lookups and check-mark
            // drawable setup run only for new rows.
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = mLayoutInflater.inflate(R.layout.home_popup_functionlist,
                    parent, false);
            holder = new ViewHolder();
            holder.mImageView = (ImageView) convertView
                    .findViewById(R.id.source_icon);
            holder.mTextView = (CheckedTextView) convertView.findViewById(R.id.source_name);
            holder.mTextView.setCheckMarkDrawable(R.drawable.button_checkbox);
            convertView.setTag(holder);
        }

        ShortcutInfo info = getItem(position);
        bindShortcut(mContext, holder.mImageView, holder.mTextView, info, mSelected, mRenderer);
        return convertView;
    }

    /**
     * Shows a shortcut's icon and name, checked when it matches the selected shortcut.
     */
    static void bindShortcut(Context context, ImageView imageView, CheckedTextView textView, ShortcutInfo info,
            ShortcutInfo selected, RendererInfo renderer) {
        int resourceId = info.getNormalImageId();

        // A source shortcut shows the icon of the shortcut HomeStatusHolder returns for this
        // renderer, and keeps its own icon when that lookup returns null.
        if (info.isSourceShortcut()) {
            ShortcutInfo sourceShortcut = HomeStatusHolder.getInputSourceShortcutInfo(1, renderer);
            if (null != sourceShortcut) {
                resourceId = sourceShortcut.getNormalImageId();
            }
        }

        imageView.setImageResource(resourceId);

        // Input source rows take their name from the source list name through getExchangedDispName
        // rather than from exchangeDispName.
        if (info instanceof InputSourceShortcutInfo) {
            String functionName = ((InputSourceShortcutInfo)info).getSourceListName();
            textView.setText(ShortcutInfo.getExchangedDispName(context, functionName));
        }
        else {
        textView.setText(info.exchangeDispName(context));
        }

        // Starts false on every bind so a recycled row never keeps an earlier check.
        boolean isCheked = false;
        if (null != selected) {
            // Function names are compared case-insensitively.
            isCheked = selected.getFunctionName().equalsIgnoreCase(info.getFunctionName());

            // On API version 100 AV receivers, every network row is checked while a NetUsbInfo is
            // selected. This reads renderer, so a renderer is required whenever a selection is
            // set.
            if (renderer.getApiVersion() == 100
                    && renderer.isTypeAvReceiver()
                    && info instanceof NetworkShortcutInfo
                    && selected instanceof NetUsbInfo) {
                isCheked = true;
            }
        }

        textView.setChecked(isCheked);
    }

    private static class ViewHolder {
        ImageView mImageView;

        CheckedTextView mTextView;
    }

}
