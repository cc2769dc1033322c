package com.zendanor.remoteapp.service;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zendanor.remoteapp.LogUtil;

/**
 * Cache of the media server lists that ServerContentProvider serves: "contents" for browsed
 * lists and "search_contents" for search results. The rows are refetched from the server, so an
 * upgrade simply drops and recreates both tables.
 */
class ServerContentDatabaseHelper extends SQLiteOpenHelper {

    /**
     * データベース名
     */
    private static final String DATABASE_NAME = "server_contents.db";

    /**
     * データベースバージョン
     */
    private static final int DATABASE_VERSION = 1;

    /**
     * Columns shared by both tables, in the order ContentPlayerManagerImpl writes them.
     */
    private static final String CONTENT_COLUMNS =
            "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "root_object_id TEXT, "
            + "object_id TEXT, "
            + "title TEXT, "
            + "sort_title TEXT, "
            + "album_name TEXT, "
            + "artist_name TEXT, "
            + "TotalTime INTEGER, "
            + "track_number INTEGER, "
            + "artwork_uri TEXT, "
            + "is_container INTEGER, "
            + "type INTEGER, "
            + "extension TEXT, "
            + "is_enable INTEGER, "
            + "thumbnail BLOB";

    private static ServerContentDatabaseHelper sServerContentDatabaseHelper = null;

    private ServerContentDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Returns the shared helper, created on first use; later Contexts are ignored.
     */
    static synchronized ServerContentDatabaseHelper getInstance(Context context) {
        if (sServerContentDatabaseHelper == null) {
            sServerContentDatabaseHelper = new ServerContentDatabaseHelper(context);
        }
        return sServerContentDatabaseHelper;
    }

    /**
     * Creates "contents" and "search_contents"; the search table adds search_kind.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {
        LogUtil.IN();
        database.execSQL("CREATE TABLE contents (" + CONTENT_COLUMNS + ");");
        database.execSQL("CREATE TABLE search_contents (" + CONTENT_COLUMNS
                + ", search_kind INTEGER);");
    }

    /**
     * The cache holds nothing worth keeping, so the tables are rebuilt.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        LogUtil.IN();
        database.execSQL("DROP TABLE IF EXISTS contents;");
        database.execSQL("DROP TABLE IF EXISTS search_contents;");
        onCreate(database);
    }
}
