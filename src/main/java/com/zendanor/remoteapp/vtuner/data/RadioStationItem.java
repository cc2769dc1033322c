package com.zendanor.remoteapp.vtuner.data;

/**
 * A radio station (ItemType "Station"). Its stream is handed to the receiver, not browsed.
 */
public class RadioStationItem extends ItemBase
{
    private final String mName;
    private final String mStationUrl;
    private final String mMimeType;

    /**
     * @param name station name
     * @param stationUrl stream URL
     * @param mimeType stream format, e.g. "MP3"
     */
    public RadioStationItem(String name, String stationUrl, String mimeType)
    {
        mName = name;
        mStationUrl = stationUrl;
        mMimeType = mimeType;
    }

    /**
     * @return station name
     */
    public String getName()
    {
        return mName;
    }

    /**
     * @return stream URL
     */
    public String getStationUrl()
    {
        return mStationUrl;
    }

    /**
     * @return stream format
     */
    public String getMimeType()
    {
        return mMimeType;
    }
}
