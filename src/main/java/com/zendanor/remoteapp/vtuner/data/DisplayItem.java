package com.zendanor.remoteapp.vtuner.data;

/**
 * A message line (ItemType "Display"), e.g. "No Stations found".
 */
public class DisplayItem extends ItemBase
{
    private final String mText;

    /**
     * @param text message
     */
    public DisplayItem(String text)
    {
        mText = text;
    }

    /**
     * @return message
     */
    public String getText()
    {
        return mText;
    }
}
