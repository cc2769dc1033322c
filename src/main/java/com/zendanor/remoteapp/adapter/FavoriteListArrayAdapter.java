package com.zendanor.remoteapp.adapter;

import android.content.Context;

import com.zendanor.remoteapp.views.FavoriteListItem;

import java.util.List;

/**
 * The device's favorite list (from FavoriteStatus): rows of index and name, without icons.
 */
public class FavoriteListArrayAdapter extends FavoriteListNormalAdapter {

    public FavoriteListArrayAdapter(Context context, List<FavoriteListItem> objects) {
        super(context, objects);
    }
}
