/*
 * Drives the Playback activity on the demo Network Player the way a user reaches it, with
 * DemoScreens picking the demo device, opening Home and following each started activity. Playback
 * is reached two ways: from Home's button grid through DlnaControl's server and content lists to a
 * track, or from Internet Radio's station list through playStation. The tests tap the controller
 * buttons and check the shown texts, the selected state and the drawable resource of each button.
 * The last test inflates the playback layout on its own, with no activity, to check the
 * TimeSeekBar's time texts.
 */
package com.zendanor.remoteapp.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.views.DemoScreens;
import com.zendanor.remoteapp.widget.FavoriteRegisterCallDialog;

/** The Playback activity on the demo Network Player, reached as the user reaches it. */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    /**
     * Uses getChildAt(position) as the row view, so it matches only while the list is scrolled to
     * its top and child index equals adapter position. The 2000 passed to DemoScreens.settle gives
     * the app time to react before the next step.
     */
    private static void tapItem(AdapterView<?> list, int position) {
        list.performItemClick(list.getChildAt(position), position, list.getAdapter().getItemId(position));
        DemoScreens.settle(2000);
    }

    /**
     * Reads, through Robolectric's drawable shadow, the resource id the ImageView's current
     * drawable was built from, so a test can compare it with R.drawable constants.
     */
    private static int imageOf(Activity activity, int id) {
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Home, Internet Radio, third station: the net/USB Now Playing screen. */
    private static ActivityController<Playback> playStation() {
        DemoScreens.pickDemoDevice("Network");
        ActivityController<Home> home = DemoScreens.openHome();
        DemoScreens.openSourceControl(home.get());
        // Position 2 is the third row, the station the javadoc above names.
        tapItem(home.get().findViewById(R.id.netusb_list), 2);
        return DemoScreens.follow(home, Playback.class);
    }

    @Test
    public void dlnaPlayback_showsTheTrackAndPauseRepeatShuffleFollowTheTaps() {
        DemoScreens.pickDemoDevice("Network");
        ActivityController<Home> home = DemoScreens.openHome();
        tapItem(home.get().findViewById(R.id.buttongrid), 1);
        ActivityController<DlnaControl> dlna = DemoScreens.follow(home, DlnaControl.class);
        tapItem(dlna.get().findViewById(R.id.serverlist), 1);
        for (int i = 0; i < 4; i++) {
            tapItem(dlna.get().findViewById(R.id.contentlist), 1);
        }
        Playback playback = DemoScreens.follow(dlna, Playback.class).get();
        assertTrue(DemoScreens.texts(playback.findViewById(R.id.playback_content_info)).contains("Autumn Leaves"));
        View play = playback.findViewById(R.id.playback_controller_second);
        // While the track plays, the second controller button is selected, and a tap clears that
        // selection.
        assertTrue(play.isSelected());
        play.performClick();
        DemoScreens.settle(1000);
        assertFalse(play.isSelected());
        assertEquals(R.drawable.controller_repeat_off, imageOf(playback, R.id.playback_controller_repeat));

        // Both taps come before one settle: from off, one tap on repeat gives repeat_one and one
        // tap on shuffle gives shuffle_on.
        playback.findViewById(R.id.playback_controller_repeat).performClick();
        playback.findViewById(R.id.playback_controller_shuffle).performClick();
        DemoScreens.settle(500);
        assertEquals(R.drawable.controller_repeat_one, imageOf(playback, R.id.playback_controller_repeat));
        assertEquals(R.drawable.controller_shuffle_on, imageOf(playback, R.id.playback_controller_shuffle));
    }

    @Test
    public void netUsbPlayback_showsTheStationAndStopLeavesNowPlaying() {
        Playback playback = playStation().get();
        assertTrue(DemoScreens.texts(playback.findViewById(R.id.playback_titlebar)).contains("Internet Radio"));
        assertTrue(DemoScreens.texts(playback.findViewById(R.id.playback_content_info)).containsAll(
                Arrays.asList("Chillout Lounge", "Demo Artist", "Demo Album")));
        View stop = playback.findViewById(R.id.playback_controller_third);
        assertEquals(View.VISIBLE, stop.getVisibility());

        // Stop both ends playback and makes Playback finish, which isFinishing shows.
        stop.performClick();
        DemoScreens.settle(1000);
        assertTrue(playback.isFinishing());
    }

    /** A content line in a view narrower than one letter is drawn as a lone ellipsis. */
    @Test
    public void aContentLineNarrowerThanOneLetterIsDrawn() {
        // The first content line is measured at an exact width of 0 and a height of 40, then drawn
        // on a 10 by 40 bitmap. The test has no assertion and passes as long as draw does not
        // throw.
        ViewGroup lines = playStation().get().findViewById(R.id.playback_content_info);
        View line = lines.getChildAt(0);
        line.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        line.draw(new Canvas(Bitmap.createBitmap(10, 40, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void favoritesButtonOfNowPlayingOpensTheFavoritesList() {
        Playback playback = playStation().get();
        playback.findViewById(R.id.playback_titlebar).findViewById(R.id.titlebar_right).performClick();
        DemoScreens.settle(1000);
        // Keeps the last FavoriteRegisterCallDialog that is still showing. If none is found,
        // favorites stays null and the findViewById below throws, so the test fails.
        Dialog favorites = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FavoriteRegisterCallDialog && dialog.isShowing()) {
                favorites = dialog;
            }
        }
        assertEquals(playback.getString(R.string.wd_favorites),
                ((TextView) favorites.findViewById(R.id.list_popup_title)).getText().toString());
    }

    @Test
    public void seekBarShowsElapsedAndRemainingMinutesAndSeconds() {
        // Inflated with a null parent. initialize must run before setPlayPosition.
        View layout = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.playback, null);
        TimeSeekBar seekBar = layout.findViewById(R.id.playback_timeseekbar);
        seekBar.initialize();
        TextView elapsed = seekBar.findViewById(R.id.playback_seekbar_currenttime);
        TextView remaining = seekBar.findViewById(R.id.playback_seekbar_maxtime);

        // 75 of 200 seconds shows 01:15 elapsed and 200 - 75 = 125 s as -02:05. 3725 s shows
        // 62:05, so minutes are not folded into hours. A position of 210 past a length of 200
        // shows the 10 s gap as -00:10.
        seekBar.setPlayPosition(75, 200);
        assertEquals("01:15", elapsed.getText().toString());
        assertEquals("-02:05", remaining.getText().toString());
        seekBar.setPlayPosition(3725, 3725);
        assertEquals("62:05", elapsed.getText().toString());
        assertEquals("-00:00", remaining.getText().toString());
        seekBar.setPlayPosition(210, 200);
        assertEquals("-00:10", remaining.getText().toString());
    }
}
