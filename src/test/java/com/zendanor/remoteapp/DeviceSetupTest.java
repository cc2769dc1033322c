/*
 * Robolectric tests that walk through a device's setup page as a user would, then read back what
 * SettingControl stored. Each test starts from a fresh install with setup open. Some tests use the
 * demo AV receiver, reached through the demo mode list. Others use a receiver that appears through
 * discovery. The helpers open those pages and the max volume chooser, and they read the names of
 * Home buttons. Stored values are checked against the first demo renderer, or against the
 * discovered receiver that openReceiver returns.
 */
package com.zendanor.remoteapp;

import static com.zendanor.remoteapp.UserFlow.alert;
import static com.zendanor.remoteapp.UserFlow.find;
import static com.zendanor.remoteapp.UserFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.settings.ButtonInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.settings.SettingControl;
import com.zendanor.remoteapp.widget.LeftCheckedTextView;

/** A device's setup page and the settings behind it. */
@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    /**
     * Created anew for each test by setUp.
     */
    private UserFlow mFlow;

    @Before
    public void setUp() throws Exception {
        mFlow = UserFlow.freshInstall();
        mFlow.openSetup();
    }

    /** Opens the setup page of the demo AV receiver from the demo mode list. */
    private void openDemoReceiver() {
        // The demo mode row leads to the list of demo devices; the AV receiver's arrow opens its
        // setup page.
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_demomode), text(R.string.wd_demo_mode));
        mFlow.tapTo(UserFlow.arrowOf(find(mFlow.screen(), text(R.string.wd_av_receiver))),
                text(R.string.wd_av_receiver));
    }

    /** Opens the setup page of a receiver found on the network. */
    private RendererInfo openReceiver() throws Exception {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicelist), text(R.string.wd_devices));
        RendererInfo receiver = UserFlow.receiver();
        mFlow.discover(receiver);
        // Taps the row's arrow, because tapping the row itself chooses the device and closes
        // setup.
        mFlow.tapTo(UserFlow.arrowOf(mFlow.shows("Living Room")), "Living Room");
        return receiver;
    }

    /** Opens the max volume page and returns its choices once the device's volume has come. */
    private ListView openMaxVolume() {
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicesetup_max_volume), text(R.string.wd_max_volume));
        ListView choices = mFlow.screen().findViewById(R.id.settings_maxvolume_chooser_list);
        // Waits until the chooser has an adapter, so the test never reads an empty list.
        UserFlow.waitFor(() -> choices.getAdapter() != null);
        return choices;
    }

    /** The name a Home button shows in the grid. */
    private static String buttonName(AdapterView<?> grid, int position) {
        // Builds a fresh view from the adapter with no convertView, so the name reflects the
        // adapter's current data even if the grid's children have not been redrawn.
        View button = grid.getAdapter().getView(position, null, grid);
        return ((TextView) button.findViewById(R.id.button_name)).getText().toString();
    }

    private boolean shown(int id) {
        // Checks the view's own visibility flag only, not whether a parent hides it.
        return mFlow.screen().findViewById(id).getVisibility() == View.VISIBLE;
    }


    @Test
    public void aDevicePageOffersTheSettingsTheDeviceHas() throws Exception {
        openDemoReceiver();
        assertTrue(shown(R.id.settings_devicesetup_zones));
        assertTrue(shown(R.id.settings_devicesetup_name));
        assertTrue(shown(R.id.settings_devicesetup_max_volume));
        assertTrue(shown(R.id.settings_devicesetup_buttons));
        // The amp volume row is shown for the discovered receiver in
        // theAmpVolumeKeysAreShownOrHidden, but it is hidden for the demo one.
        assertFalse(shown(R.id.settings_devicesetup_amp_volume_control));
        assertFalse(shown(R.id.settings_devicesetup_delete_this_device));
    }

    @Test
    public void inDemoModeRenamingTheReceiverOrAZoneAnswersWithTheDemoAlert() {
        openDemoReceiver();
        mFlow.tap(R.id.settings_devicesetup_name);
        assertEquals(text(R.string.wd_sentence_28), alert());
        // Dismisses the alert before the zones page is opened.
        UserFlow.answer(DialogInterface.BUTTON_POSITIVE);

        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicesetup_zones), text(R.string.wd_home__slash__zone));
        // The zone label's parent is its row, so the row's edit field and checkbox are found
        // through it.
        View zone2 = (View) find(mFlow.screen(), text(R.string.wd_zone2)).getParent();
        mFlow.tap(zone2.findViewById(R.id.setup_item_name_edit));
        assertEquals(text(R.string.wd_sentence_28), alert());
    }

    @Test
    public void theZonesTickedForControlAreStoredOnReturn() {
        openDemoReceiver();
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicesetup_zones), text(R.string.wd_home__slash__zone));
        View zone2 = (View) find(mFlow.screen(), text(R.string.wd_zone2)).getParent();
        CheckedTextView controls = zone2.findViewById(R.id.setup_item_zone_setting_checkbox);
        assertTrue(controls.isChecked());
        mFlow.tap(controls);
        assertFalse(controls.isChecked());

        // The stored zone settings are checked only after returning from the zones page.
        mFlow.tapTo(mFlow.screen().findViewById(R.id.titlebar_return), text(R.string.wd_av_receiver));
        RendererInfo receiver = DemoRenderer.getDemoRendererList(RuntimeEnvironment.getApplication())[0];
        Map<Integer, Integer> zones = SettingControl.getInstance().getZoneSettings(receiver);
        // Zone 2, which was unticked, is stored as 0; zone 3, left alone, stays 1.
        assertEquals(Integer.valueOf(0), zones.get(2));
        assertEquals(Integer.valueOf(1), zones.get(3));
    }

    @Test
    public void theChosenMaxVolumeIsTickedAndStored() {
        openDemoReceiver();
        ListView choices = openMaxVolume();
        // Four choices are offered, and the last one, position 3, is ticked at first.
        assertEquals(4, choices.getCount());
        assertEquals(3, choices.getCheckedItemPosition());

        // Choosing position 1 is checked twice: it is still ticked after the page is reopened, and
        // it is stored as 70.
        choices.performItemClick(null, 1, 1);
        mFlow.tapTo(mFlow.screen().findViewById(R.id.titlebar_return), text(R.string.wd_av_receiver));
        choices = openMaxVolume();
        assertEquals(1, choices.getCheckedItemPosition());
        RendererInfo receiver = DemoRenderer.getDemoRendererList(RuntimeEnvironment.getApplication())[0];
        assertEquals(70, SettingControl.getInstance().getOtherSettings(receiver, SettingControl.MAX_VOLUME));
    }

    @Test
    public void theAmpVolumeKeysAreShownOrHidden() throws Exception {
        RendererInfo receiver = openReceiver();
        CheckedTextView amp = mFlow.screen().findViewById(R.id.settings_devicesetup_amp_volume_control);
        assertEquals(View.VISIBLE, amp.getVisibility());
        assertTrue(amp.isChecked());

        mFlow.tap(amp);
        assertFalse(amp.isChecked());
        assertEquals(SettingControl.AMP_VOLUME_DISP_OFF,
                SettingControl.getInstance().getOtherSettings(receiver, SettingControl.AMP_VOLUME_CONTROL_DISP));
    }

    @Test
    public void aHomeButtonIsAssignedAndAllAreReset() {
        openDemoReceiver();
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicesetup_buttons), text(R.string.wd_buttons));
        AdapterView<?> grid = mFlow.screen().findViewById(R.id.buttongrid);
        String first = buttonName(grid, 0);

        // Tapping the first grid button opens the shortcut popup; the test picks its last entry,
        // which differs from the default.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        ListView shortcuts = ShadowDialog.getLatestDialog().findViewById(R.id.list_popup_list);
        int last = shortcuts.getCount() - 1;
        ShortcutInfo item = (ShortcutInfo) shortcuts.getItemAtPosition(last);
        shortcuts.performItemClick(null, last, last);
        // Lets the grid update before its first button is read again.
        UserFlow.idle();
        String chosen = buttonName(grid, 0);
        assertFalse(first.equals(chosen));
        RendererInfo receiver = DemoRenderer.getDemoRendererList(RuntimeEnvironment.getApplication())[0];
        // Slot 0 of the stored button set must hold the chosen shortcut's function.
        ButtonInfo[] stored = SettingControl.getInstance().getButtonSettings(receiver, 1);
        assertEquals(item.getFunctionName(), stored[0].getFunctionName());

        // The reset button asks for confirmation first; confirming brings back the first button's
        // original name.
        mFlow.tap(R.id.settings_buttonsetup_button);
        assertEquals(text(R.string.wd_restore_defaults), alert());
        UserFlow.answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals(first, buttonName(grid, 0));
    }

    @Test
    public void theBluRayRemoteCodeMovesFromBd1ToBd2() throws Exception {
        RendererInfo receiver = openReceiver();
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicesetup_bluray_remote_mode),
                text(R.string.wd_blu_ray_remote_mode));
        LeftCheckedTextView bd1 = mFlow.screen().findViewById(R.id.settings_bdremotemode_bd1);
        LeftCheckedTextView bd2 = mFlow.screen().findViewById(R.id.settings_bdremotemode_bd2);
        // The two rows act as radio choices: BD1 is ticked at first, and tapping BD2 moves both
        // the tick and the stored code.
        assertTrue(bd1.isChecked());

        mFlow.tap(bd2);
        assertFalse(bd1.isChecked());
        assertTrue(bd2.isChecked());
        assertEquals(SettingControl.BD_REMOTE_CODE_2,
                SettingControl.getInstance().getOtherSettings(receiver, SettingControl.BD_REMOTE_CODE));
    }
}
