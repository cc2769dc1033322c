/*
 * Overrides addRows to split the sources in one pass. Favorite stations go into mRows at once,
 * with the favorite title placed before the first of them. The other sources are held back and
 * then appended after a function list title. Example: [S1, F1, S2] gives [favorites title, F1,
 * function title, S1, S2].
 */
package com.zendanor.remoteapp.adapter;

import android.content.Context;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.FavoriteStationShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Source popup of a multi zone that also offers favorite stations: a "Favorite Stations" section
 * with the stations, then a "Function List" section with the sources.
 */
public class ShortcutListMultiAdapter extends ShortcutListGroupAdapter {

    public ShortcutListMultiAdapter(Context context, List<ShortcutInfo> infoList, ShortcutInfo selected, RendererInfo renderer) {
        super(context, infoList, selected, renderer);
    }

    @Override
    protected void addRows(List<ShortcutInfo> infoList) {
        List<ShortcutInfo> sources = new ArrayList<ShortcutInfo>();
        for (ShortcutInfo info : infoList) {
            if (info instanceof FavoriteStationShortcutInfo) {
                // mRows is empty only before the first station, so the title is added once.
                if (mRows.isEmpty()) {
                    mRows.add(mContext.getString(R.string.wd_favorite_stations));
                }
                mRows.add(info);
            } else {
                sources.add(info);
            }
        }
        if (!sources.isEmpty()) {
            // With no stations there is only one group, so the sources are listed with no title
            // above them.
            if (!mRows.isEmpty()) {
                mRows.add(mContext.getString(R.string.wd_function_list));
            }
            mRows.addAll(sources);
        }
    }
}
