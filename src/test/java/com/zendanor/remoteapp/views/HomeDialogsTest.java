/*
 * Opens sound and function dialogs on demo devices, checks what they show and checks that closing
 * them clears the static function-executing flag in HomeStatusHolder. Some dialogs are reached
 * through the grid. Others are reached by parsing a demo device's XML from the app's assets into a
 * DeviceInformation, wrapping it in a ShortcutInfo and passing that to the home flipper's
 * executeShortcut. The flag is reset before each test because it is static and would otherwise
 * carry over from the test before.
 */
package com.zendanor.remoteapp.views;

import static com.zendanor.remoteapp.views.HomeUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.GridView;
import android.widget.ListView;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.deviceinfo.DeviceInformation;
import com.zendanor.remoteapp.service.deviceinfo.DeviceShortcutControl;
import com.zendanor.remoteapp.service.shortcutinfo.AlarmShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.AudioFilterShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.CdOperationShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.DialogEnhancerShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.FavoriteStationShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.service.shortcutinfo.SpeakerABShortcutInfo;
import com.zendanor.remoteapp.widget.AudioFilterDialog;

/**
 * The sound and function dialogs that Home's buttons open on the demo devices. A function no demo
 * device lists is run on a demo Home as its button would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    @Before
    public void setUp() {
        HomeStatusHolder.setFunctionExecuting(false);
    }

    @After
    public void tearDown() {
        HomeUser.close();
    }

    /**
     * Parses the named XML under the assets' base folder as UTF-8 into a new DeviceInformation,
     * which the tests wrap in a ShortcutInfo.
     */
    private static DeviceInformation demoDevice(Home home, String xml) throws IOException {
        DeviceInformation device = new DeviceInformation();
        device.makeInformation(home.getAssets().open("base/" + xml), "UTF-8");
        return device;
    }

    /**
     * The flipper must accept the shortcut; two seconds of idling let the dialog open before the
     * newest showing dialog is returned.
     */
    private static Dialog run(Home home, ShortcutInfo info) {
        assertTrue(((HomeViewFlipper) home.findViewById(R.id.home_flipper)).executeShortcut(info));
        idle(2000);
        return dialog();
    }

    /**
     * Scans only the rows the list has laid out as children and returns the mode name of the last
     * ticked one, or null when none is ticked.
     */
    private static String ticked(ListView list) {
        String ticked = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (((CheckedTextView) list.getChildAt(i).findViewById(R.id.check_mark)).isChecked()) {
                ticked = text(list.getChildAt(i), R.id.mode_name);
            }
        }
        return ticked;
    }

    @Test
    public void restorerListTicksTheModeTheUserPicks() {
        Home home = openHome(AVR);
        tapButton(home, "Restorer", false);

        Dialog dialog = dialog();
        assertEquals("RESTORER", text(dialog.getWindow().getDecorView(), R.id.list_popup_title));
        ListView list = dialog.findViewById(R.id.list_popup_list);
        assertEquals("OFF", ticked(list));

        // Clicks the second row, with position 1 and id 1; after the idle, the tick has moved from
        // OFF to that row's MODE1.
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle(1000);
        assertEquals("MODE1", ticked(list));
    }

    @Test
    public void nowPlayingSendsTheUserBackToTheFavoritesList() {
        Home home = openHome(MINI_SYSTEM);
        home.startActivityForResult(new Intent(home, Playback.class), 2000);
        // Pausing and stopping Home stands for the Playback screen covering it. The result is
        // delivered while Home is stopped, and restart, start and resume then bring Home back so
        // it can act on the goto_favoritelist extra.
        sHome.pause().stop();
        shadowOf(home).receiveResult(new Intent(home, Playback.class), Activity.RESULT_OK,
                new Intent().putExtra("goto_favoritelist", true));
        sHome.restart().start().resume();
        idle(3000);

        Dialog dialog = dialog();
        assertEquals(home.getString(R.string.wd_favorites), text(dialog.getWindow().getDecorView(), R.id.list_popup_title));
    }

    @Test
    public void dialogEnhancerListsNoLevelOnADemoDevice() throws IOException {
        Home home = openHome(AVR);
        Dialog dialog = run(home, new DialogEnhancerShortcutInfo(demoDevice(home, "demo_AV_Receiver_denon.xml"),
                1, "Dialog Enhancer", "Dialog Enhancer", 0, -1, 0, true));

        assertTrue(dialog.isShowing());
        // A list with no children means the demo device offered no level to choose.
        assertEquals(0, ((ListView) dialog.findViewById(R.id.list_popup_list)).getChildCount());
        dialog.findViewById(R.id.list_popup_close).performClick();
        idle(1000);
        assertFalse(HomeStatusHolder.isFunctionExecuting());
    }

    @Test
    public void audioFilterOffersNoFilterOnADemoDevice() throws IOException {
        Home home = openHome(AVR);
        Dialog dialog = run(home, new AudioFilterShortcutInfo(demoDevice(home, "demo_AV_Receiver_denon.xml"),
                1, "AudioFilter", "AudioFilter", 0, -1, 0, true));

        assertTrue(dialog instanceof AudioFilterDialog);
        assertEquals(home.getString(R.string.wd_filter), text(dialog.getWindow().getDecorView(), R.id.audiofilter_title));
        // The noise shaper row is hidden for this device; Done closes the dialog and ends the
        // function.
        assertEquals(View.GONE, dialog.findViewById(R.id.audiofilter_noise_shaper).getVisibility());
        dialog.findViewById(R.id.audiofilter_done).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(HomeStatusHolder.isFunctionExecuting());
    }

    @Test
    public void cdPopUpRemoteShowsTheTransportKeys() throws IOException {
        Home home = openHome(MINI_SYSTEM);
        DeviceShortcutControl.Shortcut cd = null;
        DeviceInformation device = demoDevice(home, "demo_Mini_System_denon.xml");
        // Takes the shortcut entry named CD from zone 0 of the mini system's description; if there
        // are several, the last one wins, and if there are none, cd stays null.
        for (DeviceShortcutControl.Shortcut entry : device.getDeviceZoneCapability(0).getShortcutControl().getShortcutEntryList()) {
            if ("CD".equals(entry.getFuncName())) {
                cd = entry;
            }
        }
        Dialog dialog = run(home, new CdOperationShortcutInfo(device, cd, -2, 0, true));

        assertTrue(dialog.isShowing());
        // Play and Stop are clicked back to back without idling; the dialog must still close on
        // Done and leave the flag cleared.
        dialog.findViewById(R.id.play).performClick();
        dialog.findViewById(R.id.stop).performClick();
        dialog.findViewById(R.id.control_cd_player_done).performClick();
        idle(1000);
        assertFalse(dialog.isShowing());
        assertFalse(HomeStatusHolder.isFunctionExecuting());
    }

    @Test
    public void speakerABOnADemoDeviceShowsNoSpeakerTicked() throws IOException {
        Home home = openHome(AVR);
        Dialog dialog = run(home, new SpeakerABShortcutInfo(demoDevice(home, "demo_AV_Receiver_denon.xml"),
                1, "SpeakerAB", "SpeakerAB", 0, -1, 0, true));

        CheckedTextView a = dialog.findViewById(R.id.speakerab_a);
        assertEquals(home.getString(R.string.wd_speaker_a), a.getText().toString());
        // Tapping Speaker A on a demo device ticks nothing: neither A nor A+B ends up ticked.
        a.performClick();
        idle(1000);
        assertFalse(a.isChecked());
        assertFalse(((CheckedTextView) dialog.findViewById(R.id.speakerab_aplusb)).isChecked());
        dialog.findViewById(R.id.list_popup_close).performClick();
        idle(1000);
        assertFalse(HomeStatusHolder.isFunctionExecuting());
    }

    @Test
    public void noDemoDeviceOffersFavoriteStationsOrAlarms() {
        for (int demo : new int[] { AVR, MINI_SYSTEM, NETWORK_PLAYER }) {
            Home home = openHome(demo);
            GridView grid = home.findViewById(R.id.buttongrid);
            // Calls the grid's long-click listener directly on the first cell, which opens the
            // function list for reassigning that button.
            grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(0), 0, 0);
            ListView functions = dialog().findViewById(R.id.list_popup_list);
            for (int i = 0; i < functions.getCount(); i++) {
                Object row = functions.getItemAtPosition(i);
                // Each row is read from the list's items, so the check covers every entry and not
                // only the rows on screen.
                assertFalse(row instanceof FavoriteStationShortcutInfo || row instanceof AlarmShortcutInfo);
            }
            // More than one row shows that the loop above had something to check.
            assertTrue(functions.getCount() > 1);
            // Ends this Home and clears the static controller, so the next device's openHome
            // starts the host again and builds a fresh Home.
            HomeUser.close();
        }
    }
}
