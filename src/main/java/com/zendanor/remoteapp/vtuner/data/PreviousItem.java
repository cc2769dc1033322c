package com.zendanor.remoteapp.vtuner.data;

/**
 * Link back to the parent list (ItemType "Previous").
 */
public class PreviousItem extends ItemWithUrl
{
    /**
     * @param url primary URL of the parent list
     * @param urlBackUp backup URL of the parent list
     */
    public PreviousItem(String url, String urlBackUp)
    {
        super(url, urlBackUp);
    }
}
