/*
 * Robolectric tests on the settings menu, the device list and the app settings. Each test starts
 * from a fresh install with setup open. The tests move between screens by tapping rows and waiting
 * for the title. Receivers come in through discovery or through manual registration. The tests
 * then check the screens, the alerts, Setup's result intent and the values stored in
 * SettingControl. Two tests turn the device to check that the current screen survives the change.
 * One of them runs with tablet landscape qualifiers, where the menu stays on the left.
 */
package com.zendanor.remoteapp;

import static com.zendanor.remoteapp.UserFlow.alert;
import static com.zendanor.remoteapp.UserFlow.find;
import static com.zendanor.remoteapp.UserFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.setup.Settings;

/** The settings menu, the device list and the app settings. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {

    private UserFlow mFlow;

    @Before
    public void setUp() throws Exception {
        mFlow = UserFlow.freshInstall();
        mFlow.openSetup();
    }

    @Test
    public void theSettingsMenuLeadsToDevicesAppSettingsAndDemoMode() {
        int[] rows = { R.id.settings_devicelist, R.id.settings_appsettings, R.id.settings_demomode };
        int[] titles = { R.string.wd_devices, R.string.wd_app_settings, R.string.wd_demo_mode };
        // Each row must open its screen, and the return button must bring back the Settings title.
        for (int i = 0; i < rows.length; i++) {
            mFlow.tapTo(mFlow.screen().findViewById(rows[i]), text(titles[i]));
            mFlow.tapTo(mFlow.screen().findViewById(R.id.titlebar_return), text(R.string.wd_settings));
        }

        // Copies the current configuration with a landscape orientation and applies it through the
        // activity controller; the Settings title must come back afterwards.
        Configuration turned = new Configuration(mFlow.mSetup.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        mFlow.mSetup.configurationChange(turned);
        UserFlow.waitFor(() -> text(R.string.wd_settings).equals(mFlow.title()));
    }

    @Test
    @Config(qualifiers = "sw600dp-land")
    public void onATabletTheSettingsMenuStaysBesideTheScreensItOpens() {
        // With these qualifiers, the right side already shows Devices at start.
        UserFlow.waitFor(() -> text(R.string.wd_devices).equals(mFlow.title()));
        int[] rows = { R.id.settings_appsettings, R.id.settings_devicelist, R.id.settings_demomode };
        int[] titles = { R.string.wd_app_settings, R.string.wd_devices, R.string.wd_demo_mode };
        for (int i = 0; i < rows.length; i++) {
            Settings menu = mFlow.mSetup.get().findViewById(R.id.setup_content_left);
            mFlow.tapTo(menu.findViewById(rows[i]), text(titles[i]));
            // The menu must stay shown after each of its rows is opened.
            assertTrue(menu.isShown());
        }

        Configuration turned = new Configuration(mFlow.mSetup.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_PORTRAIT;
        mFlow.mSetup.configurationChange(turned);
        UserFlow.waitFor(() -> text(R.string.wd_demo_mode).equals(mFlow.title()));
        Settings menu = mFlow.mSetup.get().findViewById(R.id.setup_content_left);
        assertTrue(menu.isShown());
        // After the turn to portrait, Demo mode, the last screen opened, is still current, and the
        // menu still marks it as selected.
        assertEquals(Setup.SetupViews.VIEW_S12_DEMO_MODE, menu.getSetupedButton());
    }

    @Test
    public void theDeviceListFollowsTheNetworkAndReloads() throws Exception {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicelist), text(R.string.wd_devices));
        ViewGroup found = mFlow.screen().findViewById(R.id.setup_control_device_dandm_list);
        // Before any discovery, the list is empty and the Add devices entry is shown.
        assertEquals(0, found.getChildCount());
        mFlow.shows(text(R.string.wd_add_devices));

        mFlow.discover(UserFlow.receiver());
        // The found row's label sits in an item whose parent is the list.
        assertEquals(found, mFlow.shows("Living Room").getParent().getParent());

        mFlow.tap(R.id.titlebar_right);
        // After the title bar's right button is tapped, the found device must leave the list.
        UserFlow.waitFor(() -> find(found, "Living Room") == null);
    }

    @Test
    public void choosingAFoundDeviceClosesSetupForItsHome() throws Exception {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicelist), text(R.string.wd_devices));
        mFlow.discover(UserFlow.receiver());
        mFlow.tap(mFlow.shows("Living Room"));

        Setup setup = mFlow.mSetup.get();
        // Choosing the device finishes Setup with DANDM_DEVICE under DEVICE_CHANGED, stores it as
        // the first used renderer of home 1, and the way back through Startup leads to Home.
        UserFlow.waitFor(setup::isFinishing);
        assertEquals(Setup.DANDM_DEVICE, shadowOf(setup).getResultIntent().getIntExtra(Setup.DEVICE_CHANGED, 0));
        assertEquals("Living Room", SettingControl.getInstance().getUsedRendererList(1)[0].getFriendlyName());
        assertEquals(Home.class.getName(), UserFlow.target(mFlow.backToStartup()));
    }

    @Test
    public void aDeviceIsAddedByItsAddressAndAnAddedOneDeleted() throws Exception {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicelist), text(R.string.wd_devices));
        mFlow.tapTo(mFlow.screen().findViewById(R.id.setup_add_device), text(R.string.wd_add_devices));
        EditText address = mFlow.screen().findViewById(R.id.setup_item_name_edit);
        // The address field starts prefilled; each of the three entries typed below gets the same
        // alert, and none of them registers a device.
        assertEquals("192.168.1.", address.getText().toString());
        for (String typed : new String[] { "", "192.168.1", "192.168.1.30" }) {
            address.setText(typed);
            address.onEditorAction(EditorInfo.IME_ACTION_DONE);
            UserFlow.waitFor(() -> alert() != null);
            assertEquals(text(R.string.wd_sentence_27), alert());
            UserFlow.answer(DialogInterface.BUTTON_POSITIVE);
        }
        assertEquals(0, SettingControl.getInstance().getMenualRendererList().length);

        // Registers the receiver directly; its row then shows its address.
        SettingControl.getInstance().registerMenualRenderer(UserFlow.receiver());
        mFlow.tapTo(mFlow.screen().findViewById(R.id.titlebar_return), text(R.string.wd_devices));
        mFlow.tapTo(UserFlow.arrowOf(mFlow.shows("192.168.1.20")), "192.168.1.20");
        // Deleting asks for confirmation, goes back to Devices, and leaves neither the row nor a
        // stored manual device.
        mFlow.tap(R.id.settings_devicesetup_delete_this_device);
        assertEquals(text(R.string.wd_delete_this_device), alert());
        UserFlow.answer(DialogInterface.BUTTON_POSITIVE);
        UserFlow.waitFor(() -> text(R.string.wd_devices).equals(mFlow.title()));
        assertNull(find(mFlow.screen(), "192.168.1.20"));
        assertEquals(0, SettingControl.getInstance().getMenualRendererList().length);
    }

    @Test
    public void appSoundsAndTheSlideshowIntervalAreStored() {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_appsettings), text(R.string.wd_app_settings));
        CheckedTextView sounds = mFlow.screen().findViewById(R.id.settings_appsettings_app_sounds);
        // Sounds are off after a fresh install; ticking them stores BEEP_SOUND_ON.
        assertFalse(sounds.isChecked());
        mFlow.tap(sounds);
        assertTrue(sounds.isChecked());
        assertEquals(SettingControl.BEEP_SOUND_ON,
                SettingControl.getInstance().getApplicationSettings(SettingControl.APP_BEEP_SOUND));

        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_appsettings_slideshow_interval),
                text(R.string.wd_slideshow_interval));
        ListView intervals = mFlow.screen().findViewById(R.id.settings_slideshowintervalsettings_chooser_list);
        // Position 0 is ticked at first; choosing position 3 stores an interval of 30.
        assertEquals(0, intervals.getCheckedItemPosition());
        intervals.performItemClick(null, 3, 3);
        assertEquals(30, SettingControl.getInstance().getApplicationSettings(SettingControl.APP_SLIDESHOW_INTERVAL));
    }

    @Test
    public void aboutShowsTheAppWithItsStoreLinkAndLegal() {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_appsettings), text(R.string.wd_app_settings));
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_appsettings_about), text(R.string.wd_about));
        // The About page shows the app name with a fixed prefix and the version string.
        assertEquals("Denon " + text(R.string.app_name),
                ((TextView) mFlow.screen().findViewById(R.id.about_appname)).getText().toString());
        assertEquals(text(R.string.app_ver) + " 1.0",
                ((TextView) mFlow.screen().findViewById(R.id.about_appver)).getText().toString());

        mFlow.tap(R.id.btn_thisapp_link);
        // The store link must start a VIEW intent on the app's market URI.
        Intent store = shadowOf(mFlow.mSetup.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zendanor.remoteapp", store.getDataString());

        // The legal button must open the Legal screen.
        mFlow.tapTo(mFlow.screen().findViewById(R.id.btn_agreement), text(R.string.wd_legal));
    }
}
