/*
 * Each test gets a fresh playlist named Order. It holds five songs, A to E, added in that order
 * with track numbers 5 down to 1 and sharing one album, artist and server, and tearDown deletes
 * it. stored() and ids() read the playlist back in SettingControl's order as titles or content
 * ids. The tests check that order after a drag in PlaylistSortAdapter, after replaceContentOrder
 * and deleteContent, and in an album search.
 */
package com.zendanor.remoteapp.playlist;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.settings.SettingControl;

/** The playlist order after a move: the sort list's new order, and the stored order of the span it crosses; an album's track order. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistOrderTest {

    private SettingControl mSettings;
    private int mPlaylist;

    @Before
    public void setUp() {
        mSettings = SettingControl.getInstance(RuntimeEnvironment.getApplication());
        mPlaylist = mSettings.addPlaylist("Order");
        ContentInfo[] songs = new ContentInfo[5];
        for (int i = 0; i < songs.length; i++) {
            String title = String.valueOf((char) ('A' + i));
            // songs.length - i gives A track 5 through to E track 1, the reverse of their adding
            // order.
            songs[i] = new ContentInfo(title, title, "Album", "Artist", 0, songs.length - i, "", false, 3, "", true);
            songs[i].setServerUdn("Server-Demo");
        }
        mSettings.addContent(mPlaylist, songs);
    }

    @After
    public void tearDown() {
        mSettings.deletePlaylist(mPlaylist);
    }

    /**
     * Joins the titles in the iteration order of getPlaylist's map, for example ABCDE right after
     * setUp.
     */
    private String stored() {
        StringBuilder order = new StringBuilder();
        for (ContentInfo info : mSettings.getPlaylist(mPlaylist).values()) {
            order.append(info.getTitle());
        }
        return order.toString();
    }

    private List<Integer> ids() {
        return new ArrayList<Integer>(mSettings.getPlaylist(mPlaylist).keySet());
    }

    /** Row 0 is the header: row n shows song n-1, and a song dropped on the header becomes the first. */
    @Test
    public void draggedRowsMoveBelowTheHeaderRow() {
        PlaylistSortAdapter adapter = new PlaylistSortAdapter(RuntimeEnvironment.getApplication(), null);
        adapter.setPlaylistlistItems(mSettings.getPlaylist(mPlaylist).entrySet());
        List<Integer> ids = ids();
        // Row 5 is song index 4 (E), and dropping it on row 2 puts it at song index 1: A E B C D.
        // The second drag takes E, now on row 2, onto header row 0, which makes it the first song
        // and leaves the last dragging position at 1.
        adapter.onDuringDrag(5, 2);
        assertEquals(List.of(ids.get(0), ids.get(4), ids.get(1), ids.get(2), ids.get(3)), adapter.getContentIdList());
        adapter.onDuringDrag(2, 0);
        assertEquals(ids.get(4), adapter.getContentIdList().get(0));
        assertEquals(1, adapter.getLastDraggingPosition());
    }

    /** The songs were added with tracks 5 to 1: a search in their album lists them by track. */
    @Test
    public void anAlbumSearchListsItsSongsByTrackNumber() {
        StringBuilder order = new StringBuilder();
        for (ContentInfo info : mSettings.searchContentByAlbum(mPlaylist, "", "Album").getContentInfos()) {
            order.append(info.getTitle());
        }
        // E has track 1 and A track 5, so ordering by track reverses the adding order.
        assertEquals("EDCBA", order.toString());
    }

    @Test
    public void aMoveRenumbersTheSpanItCrosses() {
        List<Integer> ids = ids();
        // The ids are the new order starting at position 1: E, B, C, D fill positions 1 to 4
        // behind A, giving AEBCD. After B is deleted, C and A from position 0 give C A, with E and
        // D after them.
        mSettings.replaceContentOrder(new int[] { ids.get(4), ids.get(1), ids.get(2), ids.get(3) }, 1);
        assertEquals("AEBCD", stored());

        mSettings.deleteContent(new int[] { ids.get(1) });
        assertEquals("AECD", stored());
        mSettings.replaceContentOrder(new int[] { ids.get(2), ids.get(0) }, 0);
        assertEquals("CAED", stored());
    }
}
