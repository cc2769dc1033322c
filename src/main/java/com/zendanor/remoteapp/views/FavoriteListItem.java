/*
 * Row data for the favorites list: an order index and display name, plus an optional function name
 * and icon resource id, read through getters.
 */
package com.zendanor.remoteapp.views;

/**
 * お気に入りリストのアイテムクラス
 *
 */
public class FavoriteListItem {
    private String mIndex = ""; //リスト順番
    private String mFavoriteName = "";  //表示名

    private String mFuncName = ""; //機能名
    private int mIconId = 0; //リソースID（機能アイコン）

	public FavoriteListItem(String index, String name) {
		mIndex = index;
		mFavoriteName = name;
		// This constructor leaves the function name null rather than empty and the icon id at 0,
		// so callers of getFuncName must handle null.
		mFuncName = null;
	}

    public FavoriteListItem(String index, String name, String func, int resource) {
    	mIndex = index;
        mFavoriteName = name;
        mFuncName = func;
        mIconId = resource;
    }

    public String getIndex() {
    	return mIndex;
    }

    public String getFavoriteName() {
        return mFavoriteName;
    }

    public String getFuncName() {
    	return mFuncName;
    }

    public int getIconId() {
        return mIconId;
    }

}
