package com.zendanor.remoteapp.service;

/**
 * One media server content or container, as browsed, searched, queued or kept in a playlist.
 * Types: 1 artist, 2 album, 3 track, 4 photo, 5 video, 7 container.
 */
public class ContentInfo {
    private String mObjectId;
    private String mTitle;
    private String mAlbumName;
    private String mArtistName;
    private int mTotalTime;
    private int mTrackNumber;
    private String mArtworkUri;
    private boolean mIsContainer;
    private int mType;
    private String mExtension;
    private boolean mIsEnable;

    /** Null means the content plays from the server the playing started on. */
    private String mServerUdn;
    private byte[] mThumbnail;

    /** Set once a search kind is given, so that the kind is stored with the search results. */
    private boolean mIsSearch = false;
    private int mSearchKind;

    /** Whether the content can seek and pause; true unless the native layer says otherwise. */
    private boolean mSeekAndPause = true;

    public ContentInfo(String objectId, String title, String albumName, String artistName,
            int totalTime, int trackNumber, String artworkUri, boolean isContainer, int type,
            String extension, boolean isEnable) {
        mObjectId = objectId;
        mTitle = title;
        mAlbumName = albumName;
        mArtistName = artistName;
        mTotalTime = totalTime;
        mTrackNumber = trackNumber;
        mArtworkUri = artworkUri;
        mIsContainer = isContainer;
        mType = type;
        mExtension = extension;
        mIsEnable = isEnable;
    }

    public String getObjectId() {
        return mObjectId;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getArtistName() {
        return mArtistName;
    }

    public int getTotalTime() {
        return mTotalTime;
    }

    public int getTrackNumber() {
        return mTrackNumber;
    }

    public String getArtworkUri() {
        return mArtworkUri;
    }

    public boolean isContainer() {
        return mIsContainer;
    }

    public int getType() {
        return mType;
    }

    public String getExtension() {
        return mExtension;
    }

    public boolean isEnable() {
        return mIsEnable;
    }

    public String getServerUdn() {
        return mServerUdn;
    }

    public void setServerUdn(String serverUdn) {
        mServerUdn = serverUdn;
    }

    public byte[] getThumbnail() {
        return mThumbnail;
    }

    public void setThumbnail(byte[] thumbnail) {
        mThumbnail = thumbnail;
    }

    public boolean getIsSearch() {
        return mIsSearch;
    }

    public int getSearchKind() {
        return mSearchKind;
    }

    /**
     * Also marks the content as a search result.
     */
    public void setSearchKind(int searchKind) {
        mSearchKind = searchKind;
        mIsSearch = true;
    }

    public boolean getSeekAndPause() {
        return mSeekAndPause;
    }
}
