package com.zendanor.remoteapp.adapter;

import android.content.Context;
import android.util.SparseArray;

import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;

import java.util.List;

/**
 * The renderer's direct call shortcuts (RendererInfo.getShortcutDirectList), in sections by
 * category, without check marks. Section rows are disabled and their item is null.
 */
public class ShortcutDirectAdapter extends ShortcutSetupAdapter {

    public ShortcutDirectAdapter(Context context, RendererInfo renderer) {
        super(context, renderer, null);
    }

    @Override
    protected void addRows(RendererInfo renderer) {
        SparseArray<List<ShortcutInfo>> directList = renderer.getShortcutDirectList();
        // null when no category has an enabled shortcut
        if (directList == null) {
            return;
        }
        for (int category : renderer.getShortcutDirectCategoryArrary()) {
            addSection(category, directList.get(category));
        }
    }
}
