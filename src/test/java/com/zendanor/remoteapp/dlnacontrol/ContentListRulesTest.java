/*
 * Checks the two rules that content lists rest on. The first is how ContentListSectionIndexer maps
 * section labels and row counts to list positions and back. The second is how
 * ServerContentProvider stores rows, returns them sorted with section names and counts in the
 * cursor extras, deletes by selection and answers an unknown path. Rows are written through the
 * application's content resolver, just as app code would write them.
 */
package com.zendanor.remoteapp.dlnacontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.ServerContentProvider;

/** The rules a content list rests on: its index sections, and the cache provider's query and insert. */
@RunWith(RobolectricTestRunner.class)
public class ContentListRulesTest {

    private final ContentResolver mResolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void sectionsStartAfterTheRowsOfTheSectionsBefore() {
        // Labels are trimmed and a null label becomes " ". The counts 3, 2, 4 give section starts
        // 0, 3 (0+3) and 5 (3+2).
        ContentListSectionIndexer indexer = new ContentListSectionIndexer(new String[] { "A", " B ", null },
                new int[] { 3, 2, 4 });
        assertArrayEquals(new String[] { "A", "B", " " }, indexer.getSections());
        // Section index 3 is past the last section, so it gives -1.
        int[] starts = { 0, 3, 5, -1 };
        for (int section = 0; section < starts.length; section++) {
            assertEquals(starts[section], indexer.getPositionForSection(section));
        }
        // Positions 0–2 belong to section 0, 3–4 to section 1 and 5–8 to section 2. Position 9
        // equals the total of 9 rows and gives -1, and so does -1.
        int[] sectionOf = { 0, 0, 0, 1, 1, 2, 2, 2, 2, -1 };
        for (int position = 0; position < sectionOf.length; position++) {
            assertEquals(sectionOf[position], indexer.getSectionForPosition(position));
        }
        assertEquals(-1, indexer.getSectionForPosition(-1));
    }

    @Test(expected = IllegalArgumentException.class)
    public void eachSectionNeedsACount() {
        // Two labels with only one count are rejected in the constructor.
        new ContentListSectionIndexer(new String[] { "A", "B" }, new int[] { 1 });
    }

    /**
     * Each row gets object_id root/title, so titles under one root stay distinct. search_kind is
     * only set when kind is nonzero, so plain content rows have none.
     */
    private void insert(Uri uri, String root, String title, int kind) {
        ContentValues values = new ContentValues();
        values.put("root_object_id", root);
        values.put("object_id", root + "/" + title);
        values.put("title", title);
        values.put("sort_title", title);
        values.put("type", 3);
        if (kind != 0) {
            values.put("search_kind", kind);
        }
        // Insert is expected to return null rather than a row URI.
        assertNull(mResolver.insert(uri, values));
    }

    @Test
    public void rowsComeBackInTitleOrderWithTheirInitialsIndexed() {
        Uri contents = ServerContentProvider.CONTENT_URI;
        // Titles go in unsorted. The expected order apple, Banana, Beta, #1 Hit ignores case and
        // puts a symbol-led title after the letters.
        for (String title : new String[] { "Beta", "#1 Hit", "apple", "Banana" }) {
            insert(contents, "7", title, 0);
        }
        // This row is under root 8, so the root 7 selection skips it; the delete below counts only
        // the four root 7 rows.
        insert(contents, "8", "Other Folder", 0);
        // The index_extras=true parameter makes the provider add section names and counts to the
        // cursor's extras.
        Cursor cursor = mResolver.query(contents.buildUpon().appendQueryParameter("index_extras", "true").build(),
                new String[] { "title" }, "root_object_id=?", new String[] { "7" }, "sort_title");
        List<String> titles = new ArrayList<String>();
        while (cursor.moveToNext()) {
            titles.add(cursor.getString(0));
        }
        assertEquals(List.of("apple", "Banana", "Beta", "#1 Hit"), titles);
        // Each section label keeps the case of its first row, so "apple" gives "a". Banana and
        // Beta share "B", which makes the counts 1, 2, 1.
        assertArrayEquals(new String[] { "a", "B", "#" }, cursor.getExtras().getStringArray("extra_section_name"));
        assertArrayEquals(new int[] { 1, 2, 1 }, cursor.getExtras().getIntArray("extra_index_count"));
        cursor.close();

        assertEquals(4, mResolver.delete(contents, "root_object_id=?", new String[] { "7" }));
        // A path the provider does not know returns a null cursor.
        assertNull(mResolver.query(Uri.parse("content://" + ServerContentProvider.AUTHORITY + "/other"), null, null,
                null, null));
    }

    @Test
    public void searchResultsAreCountedByKind() {
        Uri search = ServerContentProvider.SEARCH_CONTENT_URI;
        // Kinds 1, 3, 3, 4 are sorted by search_kind. The assertions below tie them to the
        // artists, songs and photo labels, with counts 1, 2, 1.
        insert(search, "0", "Night Owls", 1);
        insert(search, "0", "Night Drive", 3);
        insert(search, "0", "Midnight", 3);
        insert(search, "0", "Night Sky", 4);
        Cursor cursor = mResolver.query(search.buildUpon().appendQueryParameter("index_extras", "true").build(),
                new String[] { "_id" }, "root_object_id='0'", null, "search_kind");
        assertEquals(4, cursor.getCount());
        Context context = RuntimeEnvironment.getApplication();
        assertArrayEquals(new String[] { context.getString(R.string.wd_artists), context.getString(R.string.wd_songs),
                context.getString(R.string.photo) }, cursor.getExtras().getStringArray("extra_section_name"));
        assertArrayEquals(new int[] { 1, 2, 1 }, cursor.getExtras().getIntArray("extra_index_count"));
        cursor.close();
    }
}
