/*
 * Checks what Home shows when it opens on a demo device and what its zone header does: the start
 * dialog, title, zone status, power switching and source selection. Each test opens Home through
 * HomeUser's openHome or startThroughDemoMode. It drives views by id and reads and confirms
 * dialogs through dialog, message and ok. The @After method closes Home after each test.
 */
package com.zendanor.remoteapp.views;

import static com.zendanor.remoteapp.views.HomeUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;

/** Home's start checks and zone header on the demo devices: status, power and sources. */
@RunWith(RobolectricTestRunner.class)
public class HomeZoneTest {

    @After
    public void tearDown() {
        HomeUser.close();
    }

    @Test
    public void withoutWifiADemoDeviceOpensAndNoDeviceOffersDemoMode() {
        // Wi-Fi is turned off through the application's WifiManager, which Robolectric shadows,
        // before Home opens; a demo device still opens with no dialog and shows its source.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Home home = openHome(AVR);
        assertNull(dialog());
        assertEquals("Blu-ray", text(home, R.id.source_text));

        // With -1 in place of a demo index, Home asks with the wd_sentence_1 message, and
        // confirming starts Setup at its demo mode view, passed as the EXTRA_REQ_VIEW extra.
        home = openHome(-1);
        Dialog confirm = dialog();
        assertEquals(home.getString(R.string.wd_sentence_1), message(confirm));
        ok(confirm);
        // Robolectric's activity shadow records the Intent Home started instead of launching
        // Setup, and getNextStartedActivity returns it.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Setup.class.getName(), next.getComponent().getClassName());
        assertEquals(Setup.SetupViews.VIEW_S12_DEMO_MODE, next.getSerializableExtra(Setup.EXTRA_REQ_VIEW));
    }

    @Test
    public void theChosenDemoReceiverShowsItsZoneStatus() {
        Home home = startThroughDemoMode(AVR);
        assertEquals("AV Receiver", text(home, R.id.titlebar_title));
        assertEquals("Main Zone", text(home, R.id.zoneheader_name));
        assertEquals("Blu-ray", text(home, R.id.source_text));
        assertEquals("STEREO", text(home, R.id.surround_text));
        // The volume shows "--", the bottom of the range. The power key is selected while the zone
        // is on, and the power off screen stays hidden.
        assertEquals("--", text(home, R.id.volumecontrol_volume_text));
        assertTrue(view(home, R.id.common_power).isSelected());
        assertEquals(View.INVISIBLE, view(home, R.id.poweroff_screen).getVisibility());
    }

    @Test
    public void powerGoesToStandbyAndBackOn() {
        // Both demo devices take the same path. The power key's first child puts the zone in
        // standby, which shows the power off screen and deselects the key. The first child of that
        // screen's own power key turns the zone back on.
        for (int demo : new int[] { AVR, MINI_SYSTEM }) {
            Home home = openHome(demo);
            click(((ViewGroup) view(home, R.id.common_power)).getChildAt(0));
            assertEquals(View.VISIBLE, view(home, R.id.poweroff_screen).getVisibility());
            assertFalse(view(home, R.id.common_power).isSelected());
            click(((ViewGroup) view(home, R.id.poweroff_power)).getChildAt(0));
            assertEquals(View.INVISIBLE, view(home, R.id.poweroff_screen).getVisibility());
            assertTrue(view(home, R.id.common_power).isSelected());
        }
        // With two zones shown, powering off zone 2 covers only zone 2 with its power off screen;
        // zone 1's power key stays selected.
        Home home = openHome(AVR);
        switchZones(home);
        View zone2 = view(home, R.id.zoneinfo_multi_2);
        click(zone2.findViewById(R.id.zoneheader_power));
        assertEquals(View.VISIBLE, zone2.findViewById(R.id.poweroff_screen).getVisibility());
        assertFalse(zone2.findViewById(R.id.zoneheader_power).isSelected());
        assertTrue(view(home, R.id.zoneinfo_multi_1).findViewById(R.id.zoneheader_power).isSelected());
    }

    @Test
    public void aSourcePickedFromTheListBecomesTheZonesSource() {
        Home home = openHome(AVR);
        click(view(home, R.id.source_select_area));
        Dialog sources = dialog();
        // Picking DVD from the source list closes the list and shows DVD as the zone's source.
        pick(sources, R.id.list_popup_list, "DVD");
        assertFalse(sources.isShowing());
        assertEquals("DVD", text(home, R.id.source_text));

        // The mini system refuses USB with the wd_sentence_28 alert, and after OK the source text
        // reads CD, not USB.
        home = openHome(MINI_SYSTEM);
        click(view(home, R.id.source_icon_button));
        pick(dialog(), R.id.list_popup_list, "USB");
        Dialog alert = dialog();
        assertEquals(home.getString(R.string.wd_sentence_28), message(alert));
        ok(alert);
        assertEquals("CD", text(home, R.id.source_text));
    }
}
