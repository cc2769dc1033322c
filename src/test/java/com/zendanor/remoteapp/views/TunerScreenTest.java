/*
 * Opens the demo receiver or the mini system through SourceScreenTestBase and goes to a tuner
 * source's control screen with selectSource. Each test then checks what the screen shows after
 * each key press, preset pick or direct entry. Each step waits with idle, or sleeps, so the
 * virtual tuner's answer reaches the screen before the assert. switchTo closes Home and reopens it
 * on the other device within one test, so the test can check what carries across, such as which
 * preset the tuner shows. Alerts are read from the latest dialog's message view through
 * dialogMessage.
 */
package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.widget.FavoriteRegisterCallDialog;
import com.zendanor.remoteapp.widget.PopupListDialog;

/**
 * The tuner control screens on the demo devices: the receiver's TUNER, HD Radio, SIRIUS and XM
 * sources and the mini system's TUNER and DAB sources, with the virtual tuner answering.
 */
@RunWith(RobolectricTestRunner.class)
public class TunerScreenTest extends SourceScreenTestBase {

    /** Goes back to Home with the control screen's Home button and opens {@code function}'s screen. */
    private void openFromHome(String function) {
        // left_text is the control screen's Home button. The flipper must show HomeScreen again
        // before the next source is chosen.
        click(R.id.left_text);
        assertTrue(((ViewAnimator) mHome.findViewById(R.id.home_flipper)).getCurrentView() instanceof HomeScreen);
        selectSource(function);
    }

    /** The icon of the favorites button on the control screen's title bar. */
    private int favoriteIcon() {
        // Robolectric's drawable shadow gives the resource id the icon was loaded from, so callers
        // compare it with a drawable id.
        return shadowOf(((ImageView) view(R.id.right_image)).getDrawable()).getCreatedFromResId();
    }

    private ListView presetList() {
        // Opens the station list and waits, for up to 100 idle rounds, for the PopupListDialog
        // holding the presets.
        click(R.id.button_station);
        return awaitDialog(PopupListDialog.class).findViewById(R.id.list_popup_list);
    }

    /** Types a frequency on the direct entry pad and waits for the tuner's answer. */
    static void enterFrequency(Dialog pad, int... keys) throws InterruptedException {
        for (int key : keys) {
            pad.findViewById(key).performClick();
        }
        // Keys are pressed in order before Enter. The 3.3 s sleep runs 0.3 s past the screen's 3 s
        // timer, and idle then runs the main looper so the tuner's answer is shown.
        pad.findViewById(R.id.button_enter).performClick();
        // The screen sends the frequency 3 s after Enter, from its own timer thread.
        Thread.sleep(3300);
        idle(1000);
    }

    @Test
    public void bandPresetTuneAndPresetListRecall() {
        openHome(DEMO_AVR);
        selectSource("TUNER");
        // The receiver's tuner opens on FM 88.10.
        assertEquals("FM", text(R.id.tunermode));
        assertEquals("88.10", text(R.id.tunerfreq));

        // AM starts at 530 kHz; plus moves to 1010 and minus goes back to 530.
        click(R.id.button_am);
        assertEquals("AM", text(R.id.tunermode));
        assertEquals("530", text(R.id.tunerfreq));
        assertEquals("kHz", text(R.id.tunerfreq_mhz_khz));
        click(R.id.button_plus);
        assertEquals("1010", text(R.id.tunerfreq));
        click(R.id.button_minus);
        assertEquals("530", text(R.id.tunerfreq));

        // Pressing up on the virtual tuner shows the wd_sentence_28 alert instead of tuning.
        click(R.id.button_up);
        assertEquals(mContext.getString(R.string.wd_sentence_28), dialogMessage());

        // The receiver has eight presets; picking the third, at position 2, switches to FM 94.70
        // MHz. performItemClick is given a null view here.
        ListView list = presetList();
        assertEquals(8, list.getCount());
        list.performItemClick(null, 2, 2);
        idle(1000);
        assertEquals("FM", text(R.id.tunermode));
        assertEquals("94.70", text(R.id.tunerfreq));
        assertEquals("MHz", text(R.id.tunerfreq_mhz_khz));

        // The mini system's DAB tuner keeps its band and steps through the system's presets.
        switchTo(DEMO_MINI_SYSTEM);
        selectSource("DAB");
        // The DAB source uses the TunerNomalDab panel and hides the DAB band button. Its first
        // preset is 87.50, and plus moves to 89.10.
        assertTrue(((ViewGroup) view(R.id.tuner_container)).getChildAt(0) instanceof TunerNomalDab);
        assertEquals(View.INVISIBLE, view(R.id.button_dab).getVisibility());
        ListView presets = presetList();
        assertEquals(8, presets.getCount());
        presets.performItemClick(null, 0, 0);
        idle(1000);
        assertEquals("87.50", text(R.id.tunerfreq));
        click(R.id.button_plus);
        assertEquals("89.10", text(R.id.tunerfreq));
    }

    @Test
    public void theMiniSystemTunerShowsItsOwnPresetAfterTheReceiversLastPreset() {
        openHome(DEMO_AVR);
        selectSource("TUNER");
        ListView list = presetList();
        // The receiver's last preset, at position 7, is AM 1010. After switching, the mini
        // system's tuner shows its own AM 1600 instead.
        list.performItemClick(null, 7, 7);
        idle(1000);
        assertEquals("1010", text(R.id.tunerfreq));

        switchTo(DEMO_MINI_SYSTEM);
        selectSource("TUNER");
        assertEquals("AM", text(R.id.tunermode));
        assertEquals("1600", text(R.id.tunerfreq));
    }

    @Test
    public void directFrequencyIsRefusedByTheVirtualTuner() throws Exception {
        openHome(DEMO_AVR);
        selectSource("TUNER");
        click(R.id.button_freq_direct);
        Dialog pad = ShadowDialog.getLatestDialog();
        assertTrue(pad instanceof TunerFreqDirectDialog);
        // FM 87.5 typed on the pad is refused with the direct entry error, and the frequency stays
        // 88.10.
        enterFrequency(pad, R.id.button_FM, R.id.button_number_8, R.id.button_number_7, R.id.button_number_dot,
                R.id.button_number_5);
        assertEquals(mContext.getString(R.string.alert_frequency_direct_error), dialogMessage());
        assertEquals("88.10", text(R.id.tunerfreq));
    }

    @Test
    public void hdRadioXmAndSiriusPanelsRunOnTheVirtualTuner() throws Exception {
        openHome(DEMO_AVR);
        selectSource("HD Radio");
        assertEquals("FM", text(R.id.tunermode));
        // HD Radio opens on FM 90.00 with the multicast channel label. Like TUNER, it starts AM at
        // 530, refuses the up key and has eight presets.
        assertEquals("90.00", text(R.id.tunerfreq));
        assertEquals(mContext.getString(R.string.wd_hd_multicast_channel), text(R.id.text_multicast_ch));
        click(R.id.button_am);
        assertEquals("AM", text(R.id.tunermode));
        assertEquals("530", text(R.id.tunerfreq));
        click(R.id.button_up);
        assertEquals(mContext.getString(R.string.wd_sentence_28), dialogMessage());
        assertEquals(8, presetList().getCount());

        // The preset list opened by presetList is still showing, so it is closed before the
        // control screen's Home button is pressed.
        ShadowDialog.getLatestDialog().dismiss();

        // SIRIUS and XM each get their own panel and eight presets, and each refuses a direct
        // entry of 12. Only SIRIUS is checked for its subtitle in the mode field.
        for (String source : new String[] { "SIRIUS", "XM" }) {
            openFromHome(source);
            View panel = ((ViewGroup) view(R.id.tuner_container)).getChildAt(0);
            if (source.equals("SIRIUS")) {
                assertTrue(panel instanceof TunerSirius);
                assertEquals(mContext.getString(R.string.subtitle_sirius), text(R.id.tunermode));
            } else {
                assertTrue(panel instanceof TunerXm);
            }
            assertEquals(8, presetList().getCount());
            ShadowDialog.getLatestDialog().dismiss();
            click(R.id.button_freq_direct);
            enterFrequency(ShadowDialog.getLatestDialog(), R.id.button_number_1, R.id.button_number_2);
            assertEquals(mContext.getString(R.string.alert_frequency_direct_error), dialogMessage());
        }
    }

    @Test
    public void favoritesRegisterCallListAndAddStation() throws Exception {
        openHome(DEMO_AVR);
        selectSource("TUNER");
        assertEquals(R.drawable.select_icon_favorites, favoriteIcon());
        click(R.id.right_image);
        idle(1000);
        FavoriteRegisterCallDialog favorites = null;
        // Several dialogs may have been shown; the one kept is the last FavoriteRegisterCallDialog
        // that is still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof FavoriteRegisterCallDialog && dialog.isShowing()) {
                favorites = (FavoriteRegisterCallDialog) dialog;
            }
        }
        assertNotNull(favorites);
        assertEquals(mContext.getString(R.string.wd_favorites),
                ((TextView) favorites.findViewById(R.id.list_popup_title)).getText().toString());
        // The virtual receiver keeps no system favorites.
        assertEquals(0, ((ListView) favorites.findViewById(R.id.list_popup_list)).getCount());
        favorites.dismiss();

        // The mini system's tuner adds the station to the favorites instead.
        switchTo(DEMO_MINI_SYSTEM);
        selectSource("TUNER");
        assertEquals(R.drawable.select_icon_addfavorites, favoriteIcon());
        // The latest dialog is recorded before the click; if it is the same one afterward, the
        // click opened no new dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        click(R.id.right_image);
        // It has no free favorite number either, so no add dialog opens.
        assertEquals(before, ShadowDialog.getLatestDialog());
    }

    @Test
    public void volumeAndPowerWorkOnTheControlScreen() {
        openHome(DEMO_AVR);
        selectSource("TUNER");
        // Volume and mute on the control screen behave as on Home: two plus presses give -79.0.
        click(R.id.volumecontrol_plus);
        click(R.id.volumecontrol_plus);
        assertEquals("-79.0", text(R.id.volumecontrol_volume_text));
        click(R.id.volumecontrol_mute);
        assertEquals(View.VISIBLE, view(R.id.volumecontrol_volume_mute).getVisibility());
        ((ViewGroup) view(R.id.common_power)).getChildAt(0).performClick();
        idle(3000);
        assertEquals(1, HomeStatusHolder.getZoneStatus(1).getPower());
        assertTrue(((ViewAnimator) mHome.findViewById(R.id.home_flipper)).getCurrentView() instanceof HomeScreen);
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.singlezonelayout).findViewById(R.id.poweroff_screen).getVisibility());
    }
}
