/*
 * Holds one preset station's table, band, frequency and name as strings. The values are set once
 * in the constructor and are only read back through the getters.
 */
package com.zendanor.remoteapp.views;

import com.zendanor.remoteapp.LogUtil;

public class PresetStationsItem
{
    private String mTable;
    private String mBand;
    private String mFrequency;
    private String mPresetStationsName;

    public PresetStationsItem(String table, String band, String frequency, String presetStationsName)
    {
        mTable = table;
        mBand = band;
        mFrequency = frequency;
        mPresetStationsName = presetStationsName;
        // Logs every argument at debug level; a null argument is stored as given and appears in
        // the log as the text null.
        LogUtil.d("table:" + table + "  band:" + band + "  frequency:" + frequency + "  presetStatisonsName:"
                + presetStationsName);
    }

    public String getTable()
    {
        return mTable;
    }

    public String getBand()
    {
        return mBand;
    }

    public String getFrequency()
    {
        return mFrequency;
    }

    public String getPresetStationsName()
    {
        return mPresetStationsName;
    }
}
