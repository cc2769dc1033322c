/*
 * Serves two SQLite tables, "contents" and "search_contents", choosing the table by comparing the
 * URI's encoded path with CONTENT or SEARCH_CONTENT; any other path does nothing and returns 0 or
 * null. The database comes from ServerContentDatabaseHelper.getInstance in onCreate and is kept in
 * mDb, which query and delete use as is, while insert and update fetch it again before writing.
 * Queries rewrite any sort_title ordering so that titles starting with '#' go last and the rest
 * sort case-insensitively. When the URI's query string is index_extras=true, a second grouped
 * query builds parallel arrays of section names and row counts, and these are attached to the
 * returned cursor as extras.
 */
package com.zendanor.remoteapp.service;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;

import com.zendanor.remoteapp.LogUtil;
import com.zendanor.remoteapp.R;

public class ServerContentProvider extends ContentProvider {

    public  static final String AUTHORITY           = "com.zendanor.remoteapp.provider";
    public  static final String CONTENT             = "/contents";
    public  static final String SEARCH_CONTENT      = "/search_contents";

    /**
     * Its encoded path is exactly CONTENT, so URIs built from this constant match the path checks
     * in each operation.
     */
    public static Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + CONTENT);
    public static Uri SEARCH_CONTENT_URI = Uri.parse("content://" + AUTHORITY + SEARCH_CONTENT);

    /**
     * Prepended to the first sort_title in a caller's sort order: rows whose sort_title starts
     * with '#' get key 1 and the rest get 0, so with ASC the '#' rows come after every other row.
     */
    private static final String SORT_ORDER_OTHER_KEY_LAST = "CASE WHEN sort_title LIKE '#%' THEN 1 ELSE 0 END ASC,";

    /**
     * The whole encoded query must equal "index_extras=true", ignoring case; adding any other
     * parameter, as in "index_extras=true&x=1", turns the index extras off.
     */
    public static final String INDEX_EXTRAS = "index_extras";
    
    /**
     * Key for the String[] of section labels; it has the same length and order as the int[] under
     * EXTRA_INDEX_COUNT.
     */
    public static final String EXTRA_SECTION_NAME = "extra_section_name";
    public static final String EXTRA_INDEX_COUNT = "extra_index_count";
    
    private ServerContentDatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;

    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        String path = uri.getEncodedPath();
        int count = 0;
        // Unlike insert and update, mDb is not fetched again here, so this relies on onCreate or
        // an earlier write having set it.
        if (path.equals(CONTENT)) {
            count = mDb.delete("contents", where, selectionArgs);
        } else if (path.equals(SEARCH_CONTENT)) {
            count = mDb.delete("search_contents",
                    where, selectionArgs);
        }
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Only the table write happens here: the new row id is not returned and the result is null
        // for every path.
        String path = uri.getEncodedPath();

        if (path.equals(CONTENT)) {
            mDb = mDbHelper.getWritableDatabase();
            mDb.insert("contents", null, values);
        } else if (path.equals(SEARCH_CONTENT)) {
            mDb = mDbHelper.getWritableDatabase();
            mDb.insert("search_contents", null, values);
        }

        return null;
    }

    @Override
    public boolean onCreate() {
        mDbHelper = ServerContentDatabaseHelper.getInstance(getContext());
        // Opened here because query and delete use mDb directly and never fetch it themselves.
        mDb = mDbHelper.getWritableDatabase();
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        String path = uri.getEncodedPath();
        String innerSortOrder = sortOrder;
        // replaceFirst changes only the first "sort_title". For example "sort_title ASC" becomes
        // "CASE WHEN sort_title LIKE '#%' THEN 1 ELSE 0 END ASC,sort_title COLLATE NOCASE ASC"; a
        // sort order without sort_title is left unchanged.
        if (sortOrder != null) {
                innerSortOrder = sortOrder.replaceFirst("sort_title"
                        , SORT_ORDER_OTHER_KEY_LAST + "sort_title COLLATE NOCASE");
        }
        Cursor c = null;
        if (path.equals(CONTENT)) {
            qb.setTables("contents".toString());
            c = qb.query(mDb, projection, selection, selectionArgs,
                    null, null, innerSortOrder);
            String query = uri.getEncodedQuery();
            // The rewritten sort order is passed on as well, so the index sections come in the
            // same order as the rows in the main cursor.
            if (query != null && query.equalsIgnoreCase(INDEX_EXTRAS + "=true")) {
                c = bundleTitleIndexExtras(c, selection, selectionArgs, innerSortOrder);
            }
        } else if (path.equals(SEARCH_CONTENT)) {
            qb.setTables("search_contents".toString());
            c = qb.query(mDb, projection, selection, selectionArgs,
                    null, null, innerSortOrder);
            String query = uri.getEncodedQuery();
            if (query != null && query.equalsIgnoreCase(INDEX_EXTRAS + "=true")) {
                // The same query-string test, but the sections are search kinds rather than
                // initial letters.
                c = bundleGroupIndexExtras(c, selection, selectionArgs, innerSortOrder);
            }
        }
        // Stays null when the path matches neither table.
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where,
            String[] selectionArgs) {
        String path = uri.getEncodedPath();
        int count = 0;
        if (path.equals(CONTENT)) {
            mDb = mDbHelper.getWritableDatabase();
            count = mDb.update("contents", values, where, selectionArgs);
        } else if (path.equals(SEARCH_CONTENT)) {
            mDb = mDbHelper.getWritableDatabase();
            count = mDb.update("search_contents", values, where, selectionArgs);
        }
        return count;
    }


    /**
     * Returns the cursor wrapped so that getExtras() yields two arrays of equal length: the
     * initial letters (EXTRA_SECTION_NAME) and the number of rows per letter (EXTRA_INDEX_COUNT).
     * The selection must be non-null; it is pasted after WHERE with its arguments bound.
     */
    private Cursor bundleTitleIndexExtras(Cursor cursor, String where, String[] whereArgs, String sortOrder) {
        // Prepare a SQL statement to query the initial characters.
        StringBuilder stringBuilder = new StringBuilder();
        // Builds, for example, "SELECT sort_title, count(_id) FROM contents WHERE kind=? GROUP BY
        // substr(sort_title, 1, 1) COLLATE NOCASE ORDER BY ..."; NOCASE puts "apple" and "Avocado"
        // into one group.
        stringBuilder.append("SELECT ");
        stringBuilder.append("sort_title");
        stringBuilder.append(",");
        stringBuilder.append(" count(" + "_id" + ")");
        stringBuilder.append(" FROM ");
        stringBuilder.append("contents");
        stringBuilder.append(" WHERE ");
        stringBuilder.append(where);
        // Add GROUP BY statement for a initial character.
        stringBuilder.append(" GROUP BY substr(" + "sort_title"
                + ", 1, 1) COLLATE NOCASE");
        // The sort order is already rewritten, so it refers to sort_title, which is also the
        // column selected per group.
        if (sortOrder != null) {
            stringBuilder.append(" ORDER BY ");
            stringBuilder.append(sortOrder);
        }
        // Execute above SQL statement.
        Cursor indexCursor = mDb.rawQuery(stringBuilder.toString(), whereArgs);
        try {
            // Create an extras of Cursor.
            final Bundle bundle = new Bundle();
            // If no index cursor comes back, the bundle stays empty and getExtras has neither key.
            if (indexCursor != null) {
                int count = indexCursor.getCount();
                String[] sections = new String[count];
                int[] counts = new int[count];
                indexCursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    // The initial of the title is taken from the sort_title field.
                    sections[i] = indexCursor.getString(0).substring(0, 1);
                    counts[i] = indexCursor.getInt(1);
                    indexCursor.moveToNext();
                    LogUtil.d("sections[" + i + "] " + sections[i] + ", counts[" + i 
                            + "] " + counts[i]);
                }
                bundle.putStringArray(EXTRA_SECTION_NAME, sections);
                bundle.putIntArray(EXTRA_INDEX_COUNT, counts);
            }
            // Add the extras to the cursor.
            return new CursorWrapper(cursor) {
                @Override
                public Bundle getExtras() {
                    return bundle;
                }
            };
        } finally {
            // Only the grouped index cursor is closed; the main cursor must stay open because the
            // wrapper returned above still uses it.
            if (indexCursor != null) {
                indexCursor.close();
            }
        }
    }

    /**
     * Counts search_contents rows per search_kind and turns each numeric kind into a localized
     * label; where and sortOrder are concatenated without a null check, so both are expected to be
     * non-null.
     */
    private Cursor bundleGroupIndexExtras(Cursor cursor, String where, String[] whereArgs, String sortOrder) {
        // Prepare a SQL statement to query the count per search kind.
        where = " WHERE " + where;
        String orderBy = " ORDER BY " + sortOrder;
        // For example: "SELECT search_kind, count(_id) FROM search_contents WHERE <selection>
        // GROUP BY search_kind ORDER BY <sortOrder>".
        Cursor indexCursor = mDb.rawQuery("SELECT " + "search_kind" + ", count("
                + "_id" + ") FROM " + "search_contents" + where
                + " GROUP BY " + "search_kind" + orderBy, whereArgs);
        // Create an extras of Cursor.
        try {
            Context context = getContext();
            final Bundle bundle = new Bundle();
            if (indexCursor != null) {
                int count = indexCursor.getCount();
                String[] sections = new String[count];
                int[] counts = new int[count];
                indexCursor.moveToFirst();
                for (int i = 0; i < count; i++) {
                    int section = indexCursor.getInt(0);
                    // A kind outside 1 to 5 keeps the empty label but its count is still recorded,
                    // so both arrays keep the same length.
                    String sectionName = "";
                    switch (section) {
                        case 1:
                            sectionName = context.getString(R.string.wd_artists);
                            break;
                        case 2:
                            sectionName = context.getString(R.string.wd_albums);
                            break;
                        case 3:
                            sectionName = context.getString(R.string.wd_songs);
                            break;
                        case 4:
                            sectionName = context.getString(R.string.photo);
                            break;
                        case 5:
                            sectionName = context.getString(R.string.wd_videos);
                            break;
                    }
                    // Each label and count go in at the same index, in the order of the grouped
                    // query.
                    sections[i] = sectionName;
                    counts[i] = indexCursor.getInt(1);
                    indexCursor.moveToNext();
                    LogUtil.d("sections[" + i + "] " + sections[i] + ", counts[" + i 
                            + "] " + counts[i]);
                }
                bundle.putStringArray(EXTRA_SECTION_NAME, sections);
                bundle.putIntArray(EXTRA_INDEX_COUNT, counts);
            }
            // Add the extras to the cursor.
            return new CursorWrapper(cursor) {
                @Override
                public Bundle getExtras() {
                    return bundle;
                }
            };
        } finally {
            if (indexCursor != null) {
                indexCursor.close();
            }
        }
    }
}
