package com.zendanor.remoteapp.vtuner.data;

/**
 * A directory (ItemType "Dir"): a titled link to a sub list.
 */
public class DirectoryItem extends ItemWithUrl
{
    private final String mTitle;

    /**
     * @param title directory title
     * @param url primary URL
     * @param urlBackUp backup URL
     */
    public DirectoryItem(String title, String url, String urlBackUp)
    {
        super(url, urlBackUp);
        mTitle = title;
    }

    /**
     * @return directory title
     */
    public String getTitle()
    {
        return mTitle;
    }
}
