package com.zendanor.remoteapp.vtuner.data;

/**
 * An on-demand show (ItemType "ShowOnDemand"): a named link to its episode list.
 */
public class ShowOnDemandItem extends ItemWithUrl
{
    private final String mName;

    /**
     * @param name show name
     * @param url primary URL of the episode list
     * @param urlBackUp backup URL of the episode list
     */
    public ShowOnDemandItem(String name, String url, String urlBackUp)
    {
        super(url, urlBackUp);
        mName = name;
    }

    /**
     * @return show name
     */
    public String getName()
    {
        return mName;
    }
}
