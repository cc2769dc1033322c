/*
 * Opens Home on a demo device, selects a disc source and taps or holds its buttons, then checks
 * the result in one of three ways: the Blu-ray player's state and received keys as written to the
 * app's log, the CD player's notifications to a CdListener, and the icons and texts on the mini
 * system's CD display. The Blu-ray tests first call ShadowLog.setLoggable to enable DEBUG for the
 * RemoteApp tag, whose log lines bdPlayer and bdKeys read. press holds a touch for a given time
 * and idles after release, so held-key repeats have time to appear.
 */
package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.CdListener;

/** The CD, CD-R and Blu-ray control screens on the demo devices. */
@RunWith(RobolectricTestRunner.class)
public class DiscScreenTest extends SourceScreenTestBase {

    /**
     * Returns the resource id the ImageView's drawable was created from, for comparison with
     * R.drawable ids.
     */
    private int icon(int id) {
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }

    /** The Blu-ray player keeps no screen; its state is what it writes to the app's log. */
    private static String bdPlayer() {
        // The last matching log line wins, so the result is the latest state logged, or null if
        // none was.
        String state = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteApp")) {
            if (item.msg.contains("BdVirtualImpl.handleMessage() power=")) {
                // The text from "power=" on, e.g. "power=true, tray open=false, menu=false, play
                // status=0".
                state = item.msg.substring(item.msg.indexOf("power="));
            }
        }
        return state;
    }

    /** The keys the Blu-ray player received, as it writes them to the app's log. */
    private static List<String> bdKeys() {
        List<String> keys = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RemoteApp")) {
            // Each line holding the marker adds the text after it, in log order, so later checks
            // can pick ranges with subList.
            int at = item.msg.indexOf("bdCommand ");
            if (at >= 0) {
                keys.add(item.msg.substring(at + "bdCommand ".length()));
            }
        }
        return keys;
    }

    /** Holds a finger on {@code v} at a point given as fractions of its size, for {@code millis}. */
    private static void press(View v, float x, float y, long millis) {
        // Down and up go to the same point with event times 0; the hold length comes only from
        // idling between them, and (0.5, 0.1) on a cursor pad is near its top edge, which gives
        // CURSOR_UP in the ten-key dialog.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, v.getWidth() * x, v.getHeight() * y, 0));
        idle(millis);
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, v.getWidth() * x, v.getHeight() * y, 0));
        idle(500);
    }

    @Test
    public void bluRayType1TransportCursorMenuEjectPower() {
        ShadowLog.setLoggable("RemoteApp", Log.DEBUG);
        openHome(DEMO_AVR);
        selectSource("Blu-ray");
        click(R.id.play);
        assertEquals("power=true, tray open=false, menu=false, play status=0", bdPlayer());
        click(R.id.pause);
        click(R.id.skip_forward);
        click(R.id.skip_backward);
        click(R.id.audio);
        click(R.id.subtitle);
        // After pause and the four taps that follow, the status reads 1.
        assertEquals("power=true, tray open=false, menu=false, play status=1", bdPlayer());
        click(R.id.menu);
        // Menu sets menu=true; return clears it again below.
        assertEquals("power=true, tray open=false, menu=true, play status=1", bdPlayer());
        // One press near the top and one at the center of the cursor pad, each logged as one
        // cursor() call.
        press(view(R.id.cursor), 0.5f, 0.1f, 100);
        press(view(R.id.cursor), 0.5f, 0.5f, 100);
        assertEquals(2, ShadowLog.getLogsForTag("RemoteApp").stream()
                .filter(item -> item.msg.contains("BdVirtualImpl.cursor() IN")).count());
        click(R.id.return_button);
        assertEquals("power=true, tray open=false, menu=false, play status=1", bdPlayer());
        click(R.id.stop);
        click(R.id.eject);
        // Stop and eject leave the tray open with play status 2; standby then changes only power,
        // and power on restores it with the tray still open.
        assertEquals("power=true, tray open=true, menu=false, play status=2", bdPlayer());
        click(R.id.power_standby);
        assertEquals("power=false, tray open=true, menu=false, play status=2", bdPlayer());
        click(R.id.power_on);
        assertEquals("power=true, tray open=true, menu=false, play status=2", bdPlayer());
    }

    @Test
    public void bluRayType2PagedKeysHoldRepeatAndCursorTenKeyDialog() throws Exception {
        ShadowLog.setLoggable("RemoteApp", Log.DEBUG);
        openHome(DEMO_AVR);
        // The demo receiver's DVD player takes the type 2 Blu-ray remote.
        selectSource("DVD");
        // The first child of the control screen is the type 2 layout, d02_control_bd2.
        assertEquals("d02_control_bd2", mHome.getResources().getResourceEntryName(
                ((ViewGroup) mHome.findViewById(R.id.controlscreen)).getChildAt(0).getId()));
        press(view(R.id.play), 0.5f, 0.5f, 100);
        // A short press sends the key and then KEY_RELEASE on lift.
        assertEquals(Arrays.asList("PLAY", "KEY_RELEASE"), bdKeys());
        press(view(R.id.skip_forward), 0.5f, 0.5f, 2200);
        // Held for 2200 ms, skip forward sends three hold repeats and no plain SKIP_NEXT, then one
        // KEY_RELEASE.
        assertEquals(Arrays.asList("PLAY", "KEY_RELEASE", "SKIP_NEXT (hold)", "SKIP_NEXT (hold)",
                "SKIP_NEXT (hold)", "KEY_RELEASE"), bdKeys());

        ViewPager pages = (ViewPager) view(R.id.controlview_flipper);
        click(R.id.dot_right_area);
        click(R.id.dot_right_area);
        // Two taps on the right dot area reach page index 2, where repeat is pressed; one tap left
        // reaches index 1, where info is pressed.
        assertEquals(2, pages.getCurrentItem());
        press(view(R.id.repeat), 0.5f, 0.5f, 100);
        click(R.id.dot_left_area);
        assertEquals(1, pages.getCurrentItem());
        press(view(R.id.info), 0.5f, 0.5f, 100);
        // The first six keys came from play and skip forward, so indexes 6 to 9 hold the repeat
        // and info presses.
        assertEquals(Arrays.asList("REPEAT", "KEY_RELEASE", "INFO", "KEY_RELEASE"), bdKeys().subList(6, 10));

        click(R.id.tenkey);
        Cursor10KeyDialog keys = (Cursor10KeyDialog) ShadowDialog.getLatestDialog();
        press(keys.findViewById(R.id.number_5), 0.5f, 0.5f, 100);
        press(keys.findViewById(R.id.cursor), 0.5f, 0.1f, 100);
        // The dialog's number key and cursor pad send keys like the screen's own buttons, each
        // followed by KEY_RELEASE.
        assertEquals(Arrays.asList("KEY_5", "KEY_RELEASE", "CURSOR_UP", "KEY_RELEASE"), bdKeys().subList(10, 14));
        keys.findViewById(R.id.popup_done).performClick();
        idle(500);
        // Once the dialog is closed, the top press below reaches the screen behind it.
        assertFalse(keys.isShowing());
        press(view(R.id.top), 0.5f, 0.5f, 100);
        assertEquals("TOP_MENU", bdKeys().get(14));
    }

    @Test
    public void avrCdTransportEjectAndPower() {
        openHome(DEMO_AVR);
        selectSource("CD");
        // The screen is a remote with no display: the player's answers are read as the app's
        // service hands them to any CD listener.
        final Map<Integer, Integer> player = new HashMap<Integer, Integer>();
        // The map keeps the latest value per key, so each assertion sees the state after the last
        // tap.
        mManager.createCdControl(new CdListener() {
            public void onNotify(int key, int value) {
                player.put(key, value);
            }
        });
        click(R.id.play);
        // Key 0 is the play status: 0 after play, 1 after pause, 2 after stop.
        assertEquals(Integer.valueOf(0), player.get(0));
        click(R.id.skip_forward);
        click(R.id.skip_forward);
        click(R.id.skip_backward);
        // After two skips forward and one back, key 8 reads 2; after two ejects it reads 1.
        assertEquals(Integer.valueOf(2), player.get(8));
        click(R.id.pause);
        assertEquals(Integer.valueOf(1), player.get(0));
        click(R.id.repeat);
        // One repeat tap sets key 1 to 0; one random tap sets key 2 to 1.
        assertEquals(Integer.valueOf(0), player.get(1));
        click(R.id.random);
        assertEquals(Integer.valueOf(1), player.get(2));
        click(R.id.stop);
        assertEquals(Integer.valueOf(2), player.get(0));
        click(R.id.eject);
        click(R.id.eject);
        assertEquals(Integer.valueOf(1), player.get(8));
        click(R.id.play);
        click(R.id.power_standby);
        // In standby the status reads 2 and play leaves it at 2; only after power on does play
        // give 0 again.
        assertEquals(Integer.valueOf(2), player.get(0));
        click(R.id.play);
        assertEquals(Integer.valueOf(2), player.get(0));
        click(R.id.power_on);
        click(R.id.play);
        assertEquals(Integer.valueOf(0), player.get(0));
    }

    @Test
    public void systemCdTransportSearchFoldersRepeatRandomEnter() {
        openHome(DEMO_MINI_SYSTEM);
        selectSource("CD");
        // While stopped the display shows the file name and folder; folder plus moves to Folder 02
        // and its file, folder minus back to Folder 01.
        assertEquals("Autumn Leaves.mp3", text(R.id.text_songname));
        assertEquals("Folder 01", text(R.id.text_artistname));
        assertEquals(R.drawable.dispicon_stop, icon(R.id.disp_play));
        click(R.id.folder_plus);
        assertEquals("Morning Walk.mp3", text(R.id.text_songname));
        assertEquals("Folder 02", text(R.id.text_artistname));
        click(R.id.folder_minus);
        assertEquals("Folder 01", text(R.id.text_artistname));

        // Once playing, the same lines show track title and artist instead.
        click(R.id.playpause);
        assertEquals(R.drawable.dispicon_play, icon(R.id.disp_play));
        assertEquals("Autumn Leaves", text(R.id.text_songname));
        assertEquals("Artist Name", text(R.id.text_artistname));
        click(R.id.skip_forward);
        assertEquals("Blue in the Harbor", text(R.id.text_songname));
        // performClick with short idles: 300 ms later the fast-forward icon shows, and 1500 ms
        // after that the display is back at play, so fast forward ends on its own.
        view(R.id.fastforward).performClick();
        idle(300);
        assertEquals(R.drawable.dispicon_ff, icon(R.id.disp_play));
        idle(1500);
        assertEquals(R.drawable.dispicon_play, icon(R.id.disp_play));
        view(R.id.rewind).performClick();
        idle(300);
        assertEquals(R.drawable.dispicon_rew, icon(R.id.disp_play));
        idle(1500);
        click(R.id.playpause);
        // Play-pause while playing pauses; enter then resumes play.
        assertEquals(R.drawable.dispicon_pause, icon(R.id.disp_play));
        click(R.id.enter);
        assertEquals(R.drawable.dispicon_play, icon(R.id.disp_play));
        click(R.id.repeat);
        // One repeat tap shows the repeat-one icon.
        assertEquals(R.drawable.dispicon_repeat_1, icon(R.id.disp_pepeat));
        assertEquals(View.VISIBLE, view(R.id.disp_pepeat).getVisibility());
        click(R.id.random);
        assertEquals(View.VISIBLE, view(R.id.disp_shuffle).getVisibility());
        click(R.id.stop);
        assertEquals(R.drawable.dispicon_stop, icon(R.id.disp_play));
    }
}
