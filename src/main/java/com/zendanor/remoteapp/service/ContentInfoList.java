package com.zendanor.remoteapp.service;

/**
 * Playlist search results: the contents plus, for a search over all kinds, the section labels
 * (ARTIST, ALBUM, SONG) with the number of contents in each.
 */
public class ContentInfoList {
    private ContentInfo[] mContentInfos;
    private String[] mSections;
    private int[] mCounts;

    /**
     * @param name not kept (every caller passes "")
     * @param contentInfos the contents; null when nothing was read
     * @param sections section labels, or null
     * @param counts number of contents per section, parallel to sections, or null
     */
    public ContentInfoList(String name, ContentInfo[] contentInfos, String[] sections,
            int[] counts) {
        mContentInfos = contentInfos;
        mSections = sections;
        mCounts = counts;
    }

    /** Number of contents; 0 when there are none. */
    public int getSize() {
        return (mContentInfos == null) ? 0 : mContentInfos.length;
    }

    public ContentInfo[] getContentInfos() {
        return mContentInfos;
    }

    public String[] getSections() {
        return mSections;
    }

    public int[] getCounts() {
        return mCounts;
    }
}
