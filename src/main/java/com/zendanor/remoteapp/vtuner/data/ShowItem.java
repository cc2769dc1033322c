package com.zendanor.remoteapp.vtuner.data;

/**
 * An episode of a show (ItemType "ShowEpisode").
 */
public class ShowItem extends ItemBase
{
    private final String mShowName;

    /**
     * @param showName episode name
     */
    public ShowItem(String showName)
    {
        mShowName = showName;
    }

    /**
     * @return episode name
     */
    public String getShowName()
    {
        return mShowName;
    }
}
