/*
 * Presses Home's own keys on demo devices and checks three things: the views they reveal, the
 * screens the flippers switch to, and the activities and intents that Robolectric records as
 * started. Each test opens Home through HomeUser and idles the looper after a click so queued work
 * can finish. tearDown destroys Home, and setUp clears the static function-executing flag left by
 * any earlier test.
 */
package com.zendanor.remoteapp.views;

import static com.zendanor.remoteapp.views.HomeUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.widget.OpenAppLauncherSpotifyConnect;

/** What Home's own keys do on the demo devices: help, zones, all-zone keys, source screens, Setup. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    @Before
    public void setUp() {
        HomeStatusHolder.setFunctionExecuting(false);
    }

    @After
    public void tearDown() {
        HomeUser.close();
    }

    @Test
    public void helpOverlayOpensAndATapClosesIt() {
        Home home = openHome(AVR);
        View help = home.findViewById(R.id.help_ovl);
        assertEquals(View.INVISIBLE, help.getVisibility());

        // The volume control's help key shows the overlay, and a tap on the overlay itself hides
        // it.
        home.findViewById(R.id.volumecontrol_help).performClick();
        assertEquals(View.VISIBLE, help.getVisibility());
        help.performClick();
        assertEquals(View.INVISIBLE, help.getVisibility());
    }

    @Test
    public void zoneSwitchShowsEveryZoneAndBackReturns() {
        Home home = openHome(AVR);
        ZoneViewFlipper zones = home.findViewById(R.id.zoneinfo_flipper);
        home.findViewById(R.id.zone_switch).performClick();
        idle(1000);

        assertTrue(zones.isShowMulti());
        ViewGroup panels = home.findViewById(R.id.multizone_container);
        // The demo receiver shows three zone panels, and the second one is headed Zone2.
        assertEquals(3, panels.getChildCount());
        assertEquals("Zone2", text(panels.getChildAt(1), R.id.zoneheader_name));

        // left_image acts as the back key and returns the zone flipper to the single-zone view.
        home.findViewById(R.id.left_image).performClick();
        idle(1000);
        assertTrue(zones.isShowSingle());
    }

    @Test
    public void allZoneMuteAndPowerReachEveryZone() {
        Home home = openHome(AVR);
        home.findViewById(R.id.zone_switch).performClick();
        idle(1000);
        ViewGroup panels = home.findViewById(R.id.multizone_container);

        home.findViewById(R.id.all_zone_mute_on).performClick();
        idle(2000);
        // The mute indicator must be visible in every panel, so the key reached each zone and not
        // only the current one.
        for (int i = 0; i < panels.getChildCount(); i++) {
            assertEquals(View.VISIBLE, panels.getChildAt(i).findViewById(R.id.volume_mute).getVisibility());
        }

        // The power-off task queues behind the multi-zone scroll-bar task, which sleeps 2.5 s.
        home.findViewById(R.id.all_zone_power_off).performClick();
        // idle waits at least this long, then up to 10 s more until the background loopers and the
        // AsyncTask pool are idle.
        idle(10000);
        for (int i = 0; i < panels.getChildCount(); i++) {
            assertEquals(View.VISIBLE, panels.getChildAt(i).findViewById(R.id.poweroff_screen).getVisibility());
        }
    }

    @Test
    public void sourceControlOpensTheCurrentSourcesScreen() {
        Home home = openHome(MINI_SYSTEM);
        assertEquals(home.getString(R.string.wd_source_control), text(home, R.id.right_text));
        home.findViewById(R.id.right_text).performClick();
        idle(2000);

        HomeViewFlipper flipper = home.findViewById(R.id.home_flipper);
        assertTrue(flipper.isShowControl());
        ViewGroup control = home.findViewById(R.id.controlscreen);
        // The control screen's first child is checked by its resource entry name, which for the
        // mini system's current source is control_cd_system.
        assertEquals("control_cd_system", home.getResources().getResourceEntryName(control.getChildAt(0).getId()));
    }

    @Test
    public void setupOpensFromTheGearAndFromTheTitle() {
        Home home = openHome(AVR);
        home.findViewById(R.id.setting_button).performClick();
        ShadowActivity.IntentForResult gear = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Setup.class.getName(), gear.intent.getComponent().getClassName());
        // The gear starts Setup for a result with request code 1000.
        assertEquals(1000, gear.requestCode);

        // A long press on the transparent title button of the single-zone layout also opens Setup,
        // and its req_view extra asks for the demo mode view.
        home.findViewById(R.id.singlezonelayout).findViewById(R.id.title_transp_button).performLongClick();
        ShadowActivity.IntentForResult title = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Setup.class.getName(), title.intent.getComponent().getClassName());
        assertEquals(Setup.SetupViews.VIEW_S12_DEMO_MODE, title.intent.getSerializableExtra("req_view"));
    }

    @Test
    public void aDemoDeviceOffersNoNewerAppAndSpotifyOffersItsInstall() {
        Home home = openHome(AVR);
        // Opening Home on a demo device must leave no alert behind, so no newer-app offer is
        // shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        new OpenAppLauncherSpotifyConnect(home).open();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.wd_spotifyconnect_msg), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle(0) still runs one pass of its loop and then waits for background work, which gives
        // the button's handler time to start the store activity.
        idle(0);
        assertEquals("market://details?id=com.spotify.music", shadowOf(home).getNextStartedActivity().getDataString());
    }
}
