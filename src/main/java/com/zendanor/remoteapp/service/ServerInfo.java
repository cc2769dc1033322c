/*
 * Holds what is known about one discovered server: its UDN, names, manufacturer and three
 * search-capability flags, all set only by the package-private constructor and exposed through
 * getters. isSupported decides whether the server should be kept, by checking the manufacturer
 * against a list of excluded name fragments. isEquealUdn compares identifiers without regard to
 * case, and treats a null as equal only to another null.
 */
package com.zendanor.remoteapp.service;

import com.zendanor.remoteapp.LogUtil;

import java.util.ArrayList;

/**
 * A data type for discovered Server.
 */
public class ServerInfo {
    private boolean mIsSearchableByTitle;
    private boolean mIsSearchableByArtist;
    private boolean mIsSearchableByAlbum;

    private String mUdn; // 識別子
    private String mFriendlyName; // Friendly Name
    private String mManufacturer; // Manufacturer
    private String mModelName; // Model Name

    private static final boolean SUPPORT_SPECIFIC_MANUFACTURER = false;
    /**
     * Entries are matched as substrings of the manufacturer, ignoring case, so any manufacturer
     * containing "sonos" in any case is unsupported.
     */
    private static final ArrayList<String> sNOT_SUPPORT_MANUFACTURERS = new ArrayList<String>();
    static {
        // Manufacturers excluded from server discovery
        sNOT_SUPPORT_MANUFACTURERS.add("sonos");
    }

    ServerInfo(String udn,
            String fname,
            String manufacturer,
            String modelname,
            boolean btitle,
            boolean bartist,
            boolean balbum
    ) {
        this.mUdn = udn;
        this.mFriendlyName = fname;
        this.mManufacturer = manufacturer;
        this.mModelName = modelname;
        this.mIsSearchableByTitle = btitle;
        this.mIsSearchableByArtist = bartist;
        this.mIsSearchableByAlbum = balbum;
    }

    /*
     * Server検出すべきか否かの情報を返す
     */
    public boolean isSupported() {
        // Results are combined with AND so more checks can be added; at present the manufacturer
        // check alone decides.
        boolean b = true;
        b &= isSupportedCheckWithManufacturer();
        return b;
    }

    private boolean isSupportedCheckWithManufacturer() {

        boolean isSupported = true;

            // getManufacturer must not be null here, because toLowerCase is called on it directly.
            String manufacturer = getManufacturer().toLowerCase();

            for (String strmanufacturer : sNOT_SUPPORT_MANUFACTURERS) {
                // Empty entries are skipped because every string contains "", which would reject
                // every server.
                if (strmanufacturer.isEmpty()) continue;
                strmanufacturer = strmanufacturer.toLowerCase();
                // Example: "Sonos, Inc." becomes "sonos, inc.", which contains "sonos", so the
                // result is false and the loop stops at the first match.
                isSupported = !manufacturer.contains(strmanufacturer);
                if (!isSupported) {
                    break;
                }
            }

            LogUtil.d(mFriendlyName + "  Manufacturer : " + getManufacturer() + " / supported : " + isSupported);

        return isSupported;
    }

    public String getUdn() {
        return mUdn;
    }

    public String getFriendlyName() {
        return mFriendlyName;
    }

    public String getManufacturer() {
        return mManufacturer;
    }

    public String getModelName() {
        return mModelName;
    }

    public boolean isSearchableByTitle() {
        return mIsSearchableByTitle;
    }

    public boolean isSearchableByArtist() {
        return mIsSearchableByArtist;
    }

    public boolean isSearchableByAlbum() {
        return mIsSearchableByAlbum;
    }

    /*
     * UDNが同一か否か
     */
    public boolean isEquealUdn(String udn) {
        // When exactly one side is null, the reference comparison below gives false.
        if (mUdn != null && udn != null) {
            return udn.equalsIgnoreCase(mUdn);
        }
        // 両方がnullならtrueを返す
        return (mUdn == udn);
    }

    /*
     * UDNが同一か否か
     */
    public static boolean isEquealUdn(ServerInfo serverInfo, String udn) {
        // A missing ServerInfo never matches, even when udn is also null.
        if (serverInfo == null) {
            return false;
        }

        return serverInfo.isEquealUdn(udn);
    }
}
