/*
 * Each test opens DlnaControl through DlnaDemo.open and switches to the Playlists tab, and
 * tearDown deletes every playlist the SettingControl singleton holds so that no test sees
 * another's. Helpers act as a user would: addPlaylist fills the name dialog, addSongs walks the
 * demo server down to Aurora Quartet's songs, and touch with middle drags a row of the sort list.
 * Each test checks two things: the texts the list shows, collected by DlnaDemo.texts, and what
 * SettingControl has stored, read by playlistId and stored. Tests cover creating and filling a
 * playlist, opening and playing it, reordering and deleting, and searching by keyword, artist or
 * album.
 */
package com.zendanor.remoteapp.playlist;

import static com.zendanor.remoteapp.dlnacontrol.DlnaDemo.clickRow;
import static com.zendanor.remoteapp.dlnacontrol.DlnaDemo.idle;
import static com.zendanor.remoteapp.dlnacontrol.DlnaDemo.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.dlnacontrol.DlnaDemo;
import com.zendanor.remoteapp.dlnacontrol.DlnaStatusHolder;
import com.zendanor.remoteapp.service.ContentInfo;
import com.zendanor.remoteapp.settings.SettingControl;

/** Playlists of DlnaControl on the demo AV Receiver: create, add, open and play, delete, reorder, search. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {

    private ActivityController<DlnaControl> mController;
    private DlnaControl mDlna;

    @Before
    public void setUp() {
        mController = DlnaDemo.open();
        mDlna = mController.get();
        mDlna.findViewById(R.id.dlnatab_button_playlists).performClick();
        idle();
    }

    @After
    public void tearDown() {
        // Removes every stored playlist, so the next test starts with the Playlists tab showing
        // only Add Playlist.
        for (int id : SettingControl.getInstance().getPlaylistList().keySet()) {
            SettingControl.getInstance().deletePlaylist(id);
        }
    }

    private String title() {
        return ((TextView) mDlna.findViewById(R.id.titlebar_title)).getText().toString();
    }

    private ListView list() {
        return (ListView) mDlna.findViewById(R.id.contentlist);
    }

    /**
     * Edit, Delete, Done and the other header buttons are looked up inside the content list, since
     * they are part of it.
     */
    private void tapHeader(int id) {
        list().findViewById(id).performClick();
        idle();
    }

    /** Add Playlist, with name typed into its dialog and Save tapped. */
    private void addPlaylist(String name) {
        // Row 0 of the Playlists list is Add Playlist, and a tap on it opens the name dialog.
        list().performItemClick(list().getChildAt(0), 0, 0);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mDlna.getString(R.string.wd_new_playlist), shadowOf(dialog).getTitle().toString());
        ((EditText) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).setText(name);
        // This is the button the javadoc calls Save. createAPlaylistAndAddSongsFromAServer relies
        // on it to save a non-empty name.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
    }

    /** A new playlist with the named songs of Aurora Quartet on the demo server, or all of them. */
    private void playlistOf(String name, String... songs) {
        addPlaylist(name);
        addSongs(songs);
    }

    /** From the server choice: the demo server, Aurora Quartet's named songs (or all), Done. */
    private void addSongs(String... songs) {
        // The adding screen starts at the server choice. clickRow scrolls the list if the row is
        // not in view.
        clickRow((ListView) mDlna.findViewById(R.id.serverlist), "Demo Media Server");
        for (String row : new String[] { "Music", "Artists", "Aurora Quartet" }) {
            clickRow(list(), row);
        }
        // With no song names given, the Add All Songs row is tapped instead.
        for (String song : songs.length == 0 ? new String[] { "Add All Songs" } : songs) {
            clickRow(list(), song);
        }
        tapHeader(R.id.done);
    }

    /**
     * Returns -1 when no playlist has the name, and a test uses that to check a deletion.
     */
    private static int playlistId(String name) {
        for (Map.Entry<Integer, String> entry : SettingControl.getInstance().getPlaylistList().entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return -1;
    }

    private static List<String> stored(String name) {
        List<String> titles = new ArrayList<String>();
        for (ContentInfo info : SettingControl.getInstance().getPlaylist(playlistId(name)).values()) {
            titles.add(info.getTitle());
        }
        return titles;
    }

    /**
     * Sends one touch at the view's horizontal middle and at height y, then returns the event to
     * its pool with recycle.
     */
    private static void touch(View view, int action, float y) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action,
                view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Child views are numbered from the first visible row, so the adapter position is shifted by
     * getFirstVisiblePosition before getChildAt.
     */
    private static float middle(ListView list, int position) {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        return (row.getTop() + row.getBottom()) / 2f;
    }

    @Test
    public void createAPlaylistAndAddSongsFromAServer() {
        assertEquals("Playlist", title());
        assertEquals(Arrays.asList("Add Playlist"), texts(list()));
        // An empty name creates nothing: the list still shows only Add Playlist and nothing is
        // stored.
        addPlaylist("");
        assertEquals(Arrays.asList("Add Playlist"), texts(list()));
        assertTrue(SettingControl.getInstance().getPlaylistList().isEmpty());

        addPlaylist("Road Mix");
        // The expected text ends with a space after the closing quote.
        assertTrue(texts(mDlna.findViewById(R.id.dlna_container)).contains("Add items to \"Road Mix\" "));
        addSongs("Autumn Leaves", "Blue in the Harbor");
        assertEquals("Road Mix", title());
        // Each song takes two rows, its title and then Album Name - Artist Name, under the Edit
        // and Delete header.
        assertEquals(Arrays.asList("Edit", "Delete", "Autumn Leaves", "Album Name - Artist Name", "Blue in the Harbor",
                "Album Name - Artist Name"), texts(list()));
        assertEquals(Arrays.asList("Autumn Leaves", "Blue in the Harbor"), stored("Road Mix"));
    }

    @Test
    public void openAPlaylistAndPlayIt() {
        playlistOf("Road Mix");
        // Tapping the tab again brings back the list of playlists, now with Road Mix under Add
        // Playlist.
        mDlna.findViewById(R.id.dlnatab_button_playlists).performClick();
        idle();
        assertEquals(Arrays.asList("Add Playlist", "Road Mix"), texts(list()));
        clickRow(list(), "Road Mix");
        assertEquals("Road Mix", title());
        clickRow(list(), "Blue in the Harbor");
        // DlnaDemo.playback pauses the DlnaControl and follows the Playback it started.
        DlnaDemo.playback(mController);
        assertEquals("Blue in the Harbor", DlnaStatusHolder.getContentPlayerControl().getContent().getTitle());
    }

    @Test
    public void reorderByDraggingDeleteSongsThenThePlaylist() {
        playlistOf("Road Mix");
        List<String> songs = stored("Road Mix");
        tapHeader(R.id.edit);
        ListView sort = list();
        // Row 0 is the header, so row 1 is the first song. The main looper runs for a second
        // between the press and the first move, and the song is then dragged over rows 2 and 3 and
        // let go on row 3.
        touch(sort, MotionEvent.ACTION_DOWN, middle(sort, 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(sort, MotionEvent.ACTION_MOVE, middle(sort, 2));
        touch(sort, MotionEvent.ACTION_MOVE, middle(sort, 3));
        touch(sort, MotionEvent.ACTION_UP, middle(sort, 3));
        idle();
        // The first song ends third: a, b, c becomes b, a, c after the first swap and then b, c,
        // a.
        Collections.swap(songs, 0, 1);
        Collections.swap(songs, 1, 2);
        assertEquals(songs, stored("Road Mix"));

        // In delete mode a tap marks the song, and delete_finish removes it from the stored list.
        tapHeader(R.id.delete);
        clickRow(list(), songs.get(0));
        tapHeader(R.id.delete_finish);
        songs.remove(0);
        assertEquals(songs, stored("Road Mix"));

        // After finish, Delete applies to the whole playlist and asks for confirmation. The
        // positive button deletes it, so the name is gone and only Add Playlist is listed.
        tapHeader(R.id.finish);
        tapHeader(R.id.delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(mDlna.getString(R.string.wd_delete_playlist), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(-1, playlistId("Road Mix"));
        assertEquals(Arrays.asList("Add Playlist"), texts(list()));
    }

    private ListView search(String text) {
        EditText box = (EditText) mDlna.findViewById(R.id.search_edit);
        box.setText(text);
        box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
        return (ListView) mDlna.findViewById(R.id.searchlist);
    }

    @Test
    public void searchAPlaylistByKeywordArtistOrAlbum() {
        playlistOf("Road Mix", "Autumn Leaves", "Blue in the Harbor");
        // An empty search shows the wd_sentence_7 alert, which is dismissed before the next
        // search.
        search("");
        assertEquals(mDlna.getString(R.string.wd_sentence_7),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        // Results come in Artists, Albums and Songs sections under the search text and Cancel.
        // Only Autumn Leaves is listed under Songs for "a", while the later search for "Harbor"
        // finds Blue in the Harbor.
        ListView results = search("a");
        assertEquals(Arrays.asList("a", "Cancel", "Artists", "Artist Name", "Albums", "Album Name", "Songs",
                "Autumn Leaves", "Album Name - Artist Name"), texts(results));
        // Tapping the album lists both of its songs under the search text and Cancel.
        clickRow(results, "Album Name");
        List<String> songs = Arrays.asList("a", "Cancel", "Autumn Leaves", "Album Name - Artist Name",
                "Blue in the Harbor", "Album Name - Artist Name");
        assertEquals(songs, texts(results));
        results.findViewById(R.id.search_cancel).performClick();
        idle();
        results = search("Harbor");
        assertEquals(Arrays.asList("Harbor", "Cancel", "Songs", "Blue in the Harbor", "Album Name - Artist Name"),
                texts(results));
        results = search("a");
        // The artist gives the same two songs as the album did.
        clickRow(results, "Artist Name");
        assertEquals(songs, texts(results));
        clickRow(results, "Autumn Leaves");
        DlnaDemo.playback(mController);
        assertEquals("Autumn Leaves", DlnaStatusHolder.getContentPlayerControl().getContent().getTitle());
    }
}
