/*
 * Works Home's sound dialogs on the demo devices through HomeUser's tap, pick and click helpers,
 * each of which idles the looper so the app can answer before the next assertion. Sound modes are
 * set either from their list or from a grid button reassigned to a mode. The sleep timer is
 * started, cancelled and reopened, and the tone control's steps and switches are checked on the
 * dialog's own views.
 */
package com.zendanor.remoteapp.views;

import static com.zendanor.remoteapp.views.HomeUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;

/** Home's sound dialogs on the demo devices: sound mode, sleep timer and tone control. */
@RunWith(RobolectricTestRunner.class)
public class HomeSoundTest {

    @After
    public void tearDown() {
        HomeUser.close();
    }

    @Test
    public void aSoundModePickedFromTheListIsShown() {
        Home home = openHome(AVR);
        click(view(home, R.id.surround_text));
        Dialog modes = dialog();
        assertEquals("STEREO", ((TextView) modes.findViewById(R.id.current_sound_mode_text)).getText().toString());
        // Picking a mode updates both Home's surround text and the current-mode line inside the
        // dialog, which is still open.
        pick(modes, R.id.list_popup_list, "JAZZ CLUB");
        assertEquals("JAZZ CLUB", text(home, R.id.surround_text));
        assertEquals("JAZZ CLUB", ((TextView) modes.findViewById(R.id.current_sound_mode_text)).getText().toString());
        click(modes.findViewById(R.id.list_popup_close));

        // A grid button reassigned to a sound mode takes that mode's name and sets the mode when
        // tapped.
        tapButton(home, "Restorer", true);
        pick(dialog(), R.id.list_popup_list, "DOLBY DIGITAL");
        tapButton(home, "DOLBY DIGITAL", false);
        assertEquals("DOLBY DIGITAL", text(home, R.id.surround_text));
    }

    /**
     * tapButton already idles 600 ms; the extra half second lets the timer dialog appear before
     * the newest dialog is taken.
     */
    private static Dialog sleepTimer(Home home) {
        tapButton(home, "Sleep Timer", false);
        idle(500);
        return dialog();
    }

    /**
     * Builds the row's view from the adapter and clicks its position and id, so no laid-out child
     * is needed.
     */
    private static void choose(Dialog sleep, int row) {
        ListView list = sleep.findViewById(R.id.sleep_timer_chooser_list);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, list.getItemIdAtPosition(row));
    }

    @Test
    public void theSleepTimerCountsDownForTheZoneOrAllZones() {
        Home home = openHome(AVR);
        Dialog sleep = sleepTimer(home);
        // On the receiver the dialog has no Set key; a zone key, here Main Zone, starts the timer
        // instead.
        assertEquals(View.GONE, sleep.findViewById(R.id.sleep_timer_set_button).getVisibility());
        // Row 2 is 30 minutes, since row r stands for (r + 1) * 10 minutes.
        choose(sleep, 2);
        click(sleep.findViewById(R.id.sleep_timer_MainZone_button));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.sleep_timer_cowntdown).getVisibility());
        assertEquals("30 minutes left", ((TextView) sleep.findViewById(R.id.sleep_timer_countdown_text)).getText().toString());
        click(sleep.findViewById(R.id.sleep_timer_cancel_button));
        assertEquals(View.VISIBLE, sleep.findViewById(R.id.sleep_timer_chooser).getVisibility());

        // Row 11 is the receiver's last row, 120 minutes, and here it is set for all zones.
        choose(sleep, 11);
        click(sleep.findViewById(R.id.sleep_timer_AllZone_button));
        assertEquals("120 minutes left", ((TextView) sleep.findViewById(R.id.sleep_timer_countdown_text)).getText().toString());
        click(sleep.findViewById(R.id.list_popup_close));
        // After the dialog is closed and reopened, it still shows the 120-minute countdown, so the
        // timer outlives its dialog.
        sleep = sleepTimer(home);
        assertEquals("120 minutes left", ((TextView) sleep.findViewById(R.id.sleep_timer_countdown_text)).getText().toString());
    }

    @Test
    public void sleepTimerRowsStepByTenMinutesUpToTheDevicesLongest() {
        // Each pair is a demo device and its expected row count: 12 rows (10 to 120 minutes) on
        // the receiver and 9 rows (10 to 90 minutes) on the mini system.
        int[][] devices = { { AVR, 12 }, { MINI_SYSTEM, 9 } };
        for (int[] device : devices) {
            Home home = openHome(device[0]);
            Dialog sleep = sleepTimer(home);
            ListView rows = sleep.findViewById(R.id.sleep_timer_chooser_list);
            assertEquals(device[1], rows.getCount());
            for (int row = 0; row < rows.getCount(); row++) {
                assertEquals((row + 1) * 10 + " min", ((TextView) rows.getAdapter().getView(row, null, rows)).getText().toString());
            }
            choose(sleep, rows.getCount() - 1);
            // The receiver starts the timer from its Main Zone key and the mini system from its
            // Set key; with the last row chosen, 12 rows give 120 minutes left and 9 rows give 90.
            click(sleep.findViewById(device[0] == AVR ? R.id.sleep_timer_MainZone_button : R.id.sleep_timer_set_button));
            assertEquals(device[1] * 10 + " minutes left",
                    ((TextView) sleep.findViewById(R.id.sleep_timer_countdown_text)).getText().toString());
            click(sleep.findViewById(R.id.sleep_timer_cancel_button));
            click(sleep.findViewById(R.id.list_popup_close));
        }
    }

    @Test
    public void toneControlMovesBassTrebleBalanceAndSwitchesBassBoostAndSourceDirect() {
        Home home = openHome(MINI_SYSTEM);
        tapButton(home, "Tone Control", false);
        Dialog tone = dialog();
        View bass = tone.findViewById(R.id.tonecontrol_bass);
        View treble = tone.findViewById(R.id.tonecontrol_treble);
        View balance = tone.findViewById(R.id.tonecontrol_barance);
        click(bass.findViewById(R.id.btn_plus));
        click(treble.findViewById(R.id.btn_minus));
        click(balance.findViewById(R.id.btn_right));
        // One click on each key gives bass +2dB, treble -2dB and balance R1.
        assertEquals("+2dB", ((TextView) bass.findViewById(R.id.parameter_text)).getText().toString());
        assertEquals("-2dB", ((TextView) treble.findViewById(R.id.parameter_text)).getText().toString());
        assertEquals("R1", ((TextView) balance.findViewById(R.id.parameter_text)).getText().toString());

        click(tone.findViewById(R.id.tonecontrol_dyn_bass_boost));
        assertTrue(((CheckedTextView) tone.findViewById(R.id.tonecontrol_dyn_bass_boost)).isChecked());
        click(tone.findViewById(R.id.tonecontrol_src_direct));
        assertTrue(((CheckedTextView) tone.findViewById(R.id.tonecontrol_src_direct)).isChecked());
        // While source direct is on, the bass plus key is hidden; turning it off shows the key
        // again with the bass still at +2dB.
        assertEquals(View.INVISIBLE, bass.findViewById(R.id.btn_plus).getVisibility());
        click(tone.findViewById(R.id.tonecontrol_src_direct));
        assertFalse(((CheckedTextView) tone.findViewById(R.id.tonecontrol_src_direct)).isChecked());
        // The bass view is looked up again so that the check reads the view the dialog holds after
        // the switch.
        View bassAgain = tone.findViewById(R.id.tonecontrol_bass);
        assertEquals(View.VISIBLE, bassAgain.findViewById(R.id.btn_plus).getVisibility());
        assertEquals("+2dB", ((TextView) bassAgain.findViewById(R.id.parameter_text)).getText().toString());
    }
}
