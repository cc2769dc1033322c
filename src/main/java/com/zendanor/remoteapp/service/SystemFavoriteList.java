/*
 * Wraps a fixed array of Favorite entries (number, function name, item name) and turns them into
 * FavoriteListItem rows for display. For each entry, the icon comes from the renderer's shortcut
 * found by that function name; the no-selection icon is replaced by 0.
 */
package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.views.FavoriteListItem;

import java.util.ArrayList;
import java.util.List;

public class SystemFavoriteList {
    /**
     * May be null; only getFavoriteListSize checks for that, while getFavoriteItemList and
     * getFavorite need a non-null array.
     */
    private Favorite[] mSystemFavoriteList;

    public static final int SYSTEM_FAVORITE_RESULT_ERROR = -1;
    public static final int SYSTEM_FAVORITE_RESULT_OK = 0;
    public static final int SYSTEM_FAVORITE_RESULT_NG = 1;

    public SystemFavoriteList(Favorite[] favoriteList) {
        mSystemFavoriteList = favoriteList;
    }

    public Favorite[] getFavoriteList() {
        return mSystemFavoriteList;
    }

    public List<FavoriteListItem> getFavoriteItemList(RendererInfo rinfo) {
        List<FavoriteListItem> itemList = new ArrayList<FavoriteListItem>();

        // Items come out in the same order as the array, one item per favorite.
        for (Favorite favorite : mSystemFavoriteList) {
            // Every function name must resolve to a shortcut here, because getNormalImageId is
            // called on the result without a null check.
            ShortcutInfo shortcutInfo = rinfo.getShortcutByFunctionName(1,
                    4, favorite.getFuncName());
            int imageId = 0;
            // The not-selected image counts as having no icon, so the item gets 0 in its place.
            if (R.drawable.select_icon_notselect != shortcutInfo
                    .getNormalImageId()) {
                imageId = shortcutInfo.getNormalImageId();
            }
            FavoriteListItem item = new FavoriteListItem(favorite.getNo(),
                    favorite.getItemName(), favorite.getFuncName(), imageId);
            itemList.add(item);
        }

        return itemList;
    }

    public Favorite getFavorite(int index) {
        // The index is not checked; anything outside 0 to getFavoriteListSize() - 1 throws
        // ArrayIndexOutOfBoundsException.
        return mSystemFavoriteList[index];
    }

    public int getFavoriteListSize() {
        return (mSystemFavoriteList != null) ? mSystemFavoriteList.length : 0;
    }

    public static class Favorite {
        private String mNo;
        private String mItemName;
        private String mFuncName;

        /**
         * Takes funcName before itemName, while FavoriteListItem takes the item name first; check
         * the order when moving values between them.
         */
        public Favorite(String no, String funcName, String itemName) {
            mNo = no;
            mFuncName = funcName;
            mItemName = itemName;
        }

        public String getNo() {
            return mNo;
        }

        public String getFuncName() {
            return mFuncName;
        }

        public String getItemName() {
            return mItemName;
        }
    }
}
