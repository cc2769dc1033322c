/*
 * Drives DlnaControl, which DlnaDemo opens on the demo receiver's media server, the way a user
 * would: clicking rows, tabs and title-bar buttons, then reading titles and list texts. Every test
 * starts from a new activity made in setUp, and browse always begins at the server list. Some
 * tests call private service methods by reflection to stand in for the native layer's timeouts and
 * notices. Others read private fields of the list view and the network feed service to check state
 * the screen does not show. The controller is kept so tests can pause, resume and hand over to
 * Playback.
 */
package com.zendanor.remoteapp.dlnacontrol;

import static com.zendanor.remoteapp.dlnacontrol.DlnaDemo.clickRow;
import static com.zendanor.remoteapp.dlnacontrol.DlnaDemo.idle;
import static com.zendanor.remoteapp.dlnacontrol.DlnaDemo.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.service.DlnaManagerService;
import com.zendanor.remoteapp.service.NetworkInfoUpdateIntentService;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.widget.PinnedHeaderListView;

/**
 * DlnaControl on the demo AV Receiver's Media Server source: servers, browse, play, search, navigation, the
 * background service, a lost connection, and auto-play.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaControlTest {

    /**
     * The lifecycle steps (pause, resume, handing over to Playback) go through this controller;
     * mDlna is the activity it built.
     */
    private ActivityController<DlnaControl> mController;
    private DlnaControl mDlna;

    @Before
    public void setUp() {
        mController = DlnaDemo.open();
        mDlna = mController.get();
    }

    private String title() {
        // The title is read fresh on each call, because the same title bar changes with every list
        // shown.
        return ((TextView) mDlna.findViewById(R.id.titlebar_title)).getText().toString();
    }

    private ListView contents() {
        return (ListView) mDlna.findViewById(R.id.contentlist);
    }

    /** Opens the demo server and walks down the named folders. */
    private void browse(String... folders) {
        // Folders are clicked in the given order, so each one must appear in the list opened by
        // the one before it.
        clickRow((ListView) mDlna.findViewById(R.id.serverlist), "Demo Media Server");
        for (String folder : folders) {
            clickRow(contents(), folder);
        }
    }

    private static void enter(EditText edit, String text) {
        // The search runs on the Enter key-down, and idle then lets the results load.
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        idle();
    }

    private static String alertMessage() {
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        // Unlike UserFlow.alert, this expects an alert to exist, and it returns null once that
        // alert has been closed.
        return alert.isShowing() ? shadowOf(alert).getMessage().toString() : null;
    }

    @Test
    public void pickAServerAndRefreshTheList() {
        // Debug logging is on only around pause and resume, so the check below sees the DMS search
        // that resume sends to the service.
        ShadowLog.setLoggable("RemoteApp", Log.DEBUG);
        mController.pause().resume();
        idle();
        ShadowLog.setLoggable("RemoteApp", Log.INFO);
        boolean searched = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteApp")) {
            searched |= item.msg.contains("DlnaManagerService.searchDeviceDMS");
        }
        assertTrue("the DMS search reaches the service", searched);
        ListView servers = (ListView) mDlna.findViewById(R.id.serverlist);
        assertEquals("Select Media Server", title());
        assertEquals(Arrays.asList("Refresh", "Demo Media Server"), texts(servers));

        // The row object is kept so the test can show that Refresh reads the list again: the texts
        // stay the same but the item is a different object.
        Object listed = servers.getItemAtPosition(1);
        clickRow(servers, "Refresh");
        assertEquals(Arrays.asList("Refresh", "Demo Media Server"), texts(servers));
        assertNotSame("the list is read again", listed, servers.getItemAtPosition(1));

        clickRow(servers, "Demo Media Server");
        assertEquals("Demo Media Server", title());
        assertEquals(Arrays.asList("Cancel", "Music", "Photos"), texts(contents()));
    }

    @Test
    public void browseFoldersWithIndexHeadersAndThumbnails() throws Exception {
        browse("Music");
        assertEquals("Music", title());
        assertEquals(Arrays.asList("Cancel", "Artists", "Albums", "Genres", "Playlists"), texts(contents()));
        // Child 0 is the Cancel row, so child 1 is the first folder.
        ImageView folder = (ImageView) ((ViewGroup) contents().getChildAt(1)).findViewById(R.id.thumbnail);
        assertEquals(R.drawable.select_icon_folder, shadowOf(folder.getDrawable()).getCreatedFromResId());

        clickRow(contents(), "Artists");
        // The Artists list puts an initial header row before each group of names.
        assertEquals(Arrays.asList("Cancel", "A", "Aurora Quartet", "B", "Blue Harbor", "T", "The Night Owls"),
                texts(contents()));
        // mHeaderViewVisible is private, so it is read by reflection; it stays false while the
        // search box is at the top of the list.
        Field pinned = PinnedHeaderListView.class.getDeclaredField("mHeaderViewVisible");
        pinned.setAccessible(true);
        assertFalse("no pinned header over the search box", pinned.getBoolean(contents()));
        ViewGroup index = (ViewGroup) mDlna.findViewById(R.id.index_selector);
        assertEquals(View.VISIBLE, index.getVisibility());
        // The index selector enables only some of its entries: positions 0 and 19 are enabled
        // here, and 2 is not.
        assertTrue(index.getChildAt(0).isEnabled());
        assertFalse(index.getChildAt(2).isEnabled());
        assertTrue(index.getChildAt(19).isEnabled());

        clickRow(contents(), "Aurora Quartet");
        // Inside an artist, the rows show cover art instead of the folder icon.
        ImageView cover = (ImageView) ((ViewGroup) contents().getChildAt(0)).findViewById(R.id.thumbnail);
        assertEquals(R.drawable.coverart_list, shadowOf(cover.getDrawable()).getCreatedFromResId());

        // The title-bar left button goes up one level, and the hardware Back key goes up once more
        // to Music.
        mDlna.findViewById(R.id.left_image).performClick();
        idle();
        assertEquals("Artists", title());
        mDlna.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        assertEquals("Music", title());
        assertEquals(Arrays.asList("Cancel", "Artists", "Albums", "Genres", "Playlists"), texts(contents()));
    }

    @Test
    public void playATrackOrAPhoto() {
        browse("Music", "Artists", "Aurora Quartet");
        clickRow(contents(), "Autumn Leaves");
        ActivityController<Playback> playback = DlnaDemo.playback(mController);
        // Playback is expected to get CONTROL_TYPE 10 in its intent, and DlnaStatusHolder holds
        // the track that was picked.
        assertEquals(10, playback.getIntent().getIntExtra("CONTROL_TYPE", 0));
        assertFalse(playback.get().isFinishing());
        assertEquals("Autumn Leaves", DlnaStatusHolder.getContentPlayerControl().getContent().getTitle());

        // Back from Playback returns to the same folder; the top tab then returns to the server's
        // root for the Photos path.
        DlnaDemo.back(playback, mController);
        assertEquals("Aurora Quartet", title());
        mDlna.findViewById(R.id.dlnatab_button_top).performClick();
        idle();
        clickRow(contents(), "Photos");
        clickRow(contents(), "All Photos");
        clickRow(contents(), "Beach");
        DlnaDemo.playback(mController);
        assertEquals("Beach", DlnaStatusHolder.getContentPlayerControl().getContent().getTitle());
    }

    @Test
    public void searchTheServer() {
        browse("Music");
        EditText box = (EditText) contents().findViewById(R.id.search_edit);
        // An empty query shows the alert instead of searching.
        enter(box, "");
        assertEquals(mDlna.getString(R.string.wd_sentence_7), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        enter(box, "Night");
        // Results go to a separate list that repeats the query in its own box, and the left button
        // is shown so the user can leave the search.
        ListView results = (ListView) mDlna.findViewById(R.id.searchlist);
        assertEquals("Night", ((EditText) results.findViewById(R.id.search_edit)).getText().toString());
        assertEquals(View.VISIBLE, mDlna.findViewById(R.id.left_image).getVisibility());

        // Cancelling the search brings back the folder list it started from.
        results.findViewById(R.id.search_cancel).performClick();
        idle();
        assertEquals(Arrays.asList("Cancel", "Artists", "Albums", "Genres", "Playlists"), texts(contents()));
    }

    @Test
    public void tabsTitlebarAndFooter() {
        assertEquals(View.INVISIBLE, mDlna.findViewById(R.id.setting_button).getVisibility());
        browse("Music", "Artists");
        mDlna.findViewById(R.id.dlnatab_button_top).performClick();
        idle();
        assertEquals(Arrays.asList("Cancel", "Music", "Photos"), texts(contents()));

        mDlna.findViewById(R.id.dlnatab_button_playlists).performClick();
        idle();
        assertEquals("Playlist", title());
        mDlna.findViewById(R.id.dlnatab_button_servers).performClick();
        idle();
        assertEquals(Arrays.asList("Refresh", "Demo Media Server"), texts(mDlna.findViewById(R.id.serverlist)));

        TextView volume = (TextView) mDlna.findViewById(R.id.volumecontrol_volume_text);
        // One tap on plus makes the text "-79.5", and mute shows the mute icon.
        mDlna.findViewById(R.id.volumecontrol_plus).performClick();
        idle();
        assertEquals("-79.5", volume.getText().toString());
        mDlna.findViewById(R.id.volumecontrol_mute).performClick();
        idle();
        assertEquals(View.VISIBLE, mDlna.findViewById(R.id.volumecontrol_volume_mute).getVisibility());

        // The Home tab starts Home and finishes DlnaControl. Taking the next started activity
        // removes it from the queue, so the second check sees only the start sent by the power
        // control.
        mDlna.findViewById(R.id.dlnatab_button_home).performClick();
        assertEquals(Home.class.getName(), shadowOf(mDlna).getNextStartedActivity().getComponent().getClassName());
        assertTrue(mDlna.isFinishing());
        ((ViewGroup) mDlna.findViewById(R.id.common_power)).getChildAt(0).performClick();
        idle();
        assertEquals(Home.class.getName(), shadowOf(mDlna).getNextStartedActivity().getComponent().getClassName());
    }

    /** Calls the service as its own code or the native layer would. */
    private static Object callService(String name, Class<?>[] types, Object... args) throws Exception {
        // getDeclaredMethod needs the exact parameter types, and setAccessible lets the test call
        // a member it could not reach otherwise.
        Method method = DlnaManagerService.class.getDeclaredMethod(name, types);
        method.setAccessible(true);
        return method.invoke(DlnaDemo.service(), args);
    }

    /** After the given wait the alert shows the message, and its OK opens Setup. */
    private void alertThenSetup(int seconds, int message) throws Exception {
        // Moving the main looper's clock forward this many seconds runs the service's scheduled
        // countdown. The real sleep gives its other threads time to post the alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        Thread.sleep(200);
        idle();
        assertEquals(mDlna.getString(message), alertMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ShadowActivity.IntentForResult setup = shadowOf(mDlna).getNextStartedActivityForResult();
        assertEquals(Setup.class.getName(), setup.intent.getComponent().getClassName());
        // OK has to start Setup for a result with request code 1000.
        assertEquals(1000, setup.requestCode);
    }

    @Test
    public void connectionAndStandbyTimeoutsShowTheirAlertThenSetup() throws Exception {
        // The connection timeout and the standby timeout are started one after the other, and each
        // is answered with its own alert and Setup.
        callService("startConnectionTimeoutCount", new Class<?>[0]);
        alertThenSetup(32, R.string.wd_sentence_3);
        callService("startStanbyTimeoutCount", new Class<?>[0]);
        alertThenSetup(161, R.string.wd_sentence_25);
    }

    @Test
    public void aReceiverThatLeavesTheNetworkShowsTheAlertThenSetup() throws Exception {
        RendererInfo receiver = (RendererInfo) callService("getRenderer", new Class<?>[0]);
        // A notice with false says the receiver has left the network.
        callService("onRendererNotify", new Class<?>[] { String.class, boolean.class }, receiver.getUdn(), false);
        // The service's thread marks the receiver lost, then counts its grace time from then.
        for (int wait = 0; !receiver.getExpired() && wait < 100; wait++) {
            Thread.sleep(50);
        }
        // The extra sleep gives the service's thread time to start its grace count after marking
        // the receiver expired.
        Thread.sleep(100);
        alertThenSetup(11, R.string.wd_sentence_3);
    }

    @Test
    public void backgroundServiceFeedsTheWifiAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent feedStart = null;
        Intent serviceStart = null;
        // This empties the started-service queue and keeps the last start of each of the two
        // services.
        for (Intent started; (started = shadowOf(app).getNextStartedService()) != null;) {
            if (started.getComponent().getClassName().equals(NetworkInfoUpdateIntentService.class.getName())) {
                feedStart = started;
            } else if (started.getComponent().getClassName().equals(DlnaManagerService.class.getName())) {
                serviceStart = started;
            }
        }
        // onStartCommand is called directly, and the service must put up a foreground notification
        // with this title.
        DlnaDemo.service().onStartCommand(serviceStart, 0, 1);
        assertEquals("App is running in background ",
                shadowOf(shadowOf(DlnaDemo.service()).getLastForegroundNotification()).getContentTitle());

        // Android answers the DHCP state even with Wi-Fi off; Robolectric leaves it null.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(new DhcpInfo());
        // handleIntent runs the feed at once. The 7-second idle lets its periodic update run, and
        // that update must post itself again.
        NetworkInfoUpdateIntentService feed = Robolectric.buildIntentService(NetworkInfoUpdateIntentService.class,
                feedStart).create().handleIntent().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        Field handler = NetworkInfoUpdateIntentService.class.getDeclaredField("handler");
        Field update = NetworkInfoUpdateIntentService.class.getDeclaredField("periodicUpdate");
        handler.setAccessible(true);
        update.setAccessible(true);
        assertTrue("the next update is due",
                ((Handler) handler.get(feed)).hasCallbacks((Runnable) update.get(feed)));
    }

    @Test
    public void autoPlayIsLeftToTheDemoReceiver() {
        browse("Music", "Artists", "Aurora Quartet");
        // The wake lock is held while browsing and released when the activity pauses after a track
        // is played, because the demo receiver plays on by itself. It is taken again on return.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        clickRow(contents(), "Autumn Leaves");
        mController.pause();
        assertFalse("nothing for the service to keep playing: the phone may sleep", lock.isHeld());
        DlnaDemo.back(DlnaDemo.follow(mDlna, Playback.class), mController);
        assertTrue(lock.isHeld());
        // The right title text stays hidden, so no Now Playing link is shown.
        assertEquals("no Now Playing", View.INVISIBLE, mDlna.findViewById(R.id.right_text).getVisibility());
    }
}
