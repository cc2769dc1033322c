package com.zendanor.remoteapp.vtuner.data;

/**
 * Entry that links to another list, with a primary and a backup URL.
 */
public class ItemWithUrl extends ItemBase
{
    private final String mUrl;
    private final String mUrlBackUp;

    /**
     * @param url primary URL
     * @param urlBackUp backup URL
     */
    public ItemWithUrl(String url, String urlBackUp)
    {
        mUrl = url;
        mUrlBackUp = urlBackUp;
    }

    /**
     * @return primary URL of the linked list
     */
    public String getUrl()
    {
        return mUrl;
    }

    /**
     * @return backup URL of the linked list
     */
    public String getUrlBackUp()
    {
        return mUrlBackUp;
    }
}
