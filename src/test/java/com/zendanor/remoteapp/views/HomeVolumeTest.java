/*
 * Drives Home's volume controls through HomeUser's helpers on the demo devices and reads back the
 * shown volume text, mute marks and layout visibility after each step. Each test opens its own
 * Home with openHome, and the @After method calls HomeUser.close after every test, including
 * failing ones. The asserted texts fix the receiver's main zone range: slider 0 shows "--", slider
 * 1 shows 18.0, half way shows -31.0, and each key press moves 0.5. The mini system shows whole
 * numbers from 0 to 60.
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

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.settings.SettingControl;

import java.util.HashMap;
import java.util.Map;

/** Home's volume control on the demo devices: keys, slider, mute, and the range rules. */
@RunWith(RobolectricTestRunner.class)
public class HomeVolumeTest {

    @After
    public void tearDown() {
        HomeUser.close();
    }

    @Test
    public void volumeKeysSliderAndMute() {
        Home home = openHome(AVR);
        // Plus, plus, minus reads -79.5, -79.0, -79.5, so each key press moves the level by 0.5
        // and minus undoes plus exactly.
        click(view(home, R.id.volumecontrol_plus));
        assertEquals("-79.5", text(home, R.id.volumecontrol_volume_text));
        click(view(home, R.id.volumecontrol_plus));
        assertEquals("-79.0", text(home, R.id.volumecontrol_volume_text));
        click(view(home, R.id.volumecontrol_minus));
        assertEquals("-79.5", text(home, R.id.volumecontrol_volume_text));

        // -31.0 is the midpoint of -80 and 18.0, the top reached at slider 1 in the range test:
        // (-80 + 18) / 2 = -31.0.
        slide(view(home, R.id.volumecontrol_slider), 0.5f);
        assertEquals("-31.0", text(home, R.id.volumecontrol_volume_text));

        // Muting swaps the number for the mute mark and selects the mute key; a second press hides
        // the mark and deselects the key, so mute toggles.
        click(view(home, R.id.volumecontrol_mute));
        assertEquals(View.VISIBLE, view(home, R.id.volumecontrol_volume_mute).getVisibility());
        assertEquals(View.INVISIBLE, view(home, R.id.volumecontrol_volume_text).getVisibility());
        assertTrue(view(home, R.id.volumecontrol_mute).isSelected());
        click(view(home, R.id.volumecontrol_mute));
        assertEquals(View.INVISIBLE, view(home, R.id.volumecontrol_volume_mute).getVisibility());
        assertFalse(view(home, R.id.volumecontrol_mute).isSelected());
    }

    @Test
    public void theNetworkPlayersAmplifierKeysReplaceItsVolumeBar() {
        Home home = openHome(NETWORK_PLAYER);
        // This device shows the amplifier layout's plus and minus keys and hides the whole volume
        // bar.
        assertEquals(View.GONE, view(home, R.id.volumecontrol_relativelayout).getVisibility());
        assertEquals(View.VISIBLE, view(home, R.id.volumecontrol_amplifer_layout).getVisibility());
        // The amplifier keys are pressed with raw down and up touch events 50 ms apart rather than
        // performClick; the test then checks only that Home is still open.
        for (int id : new int[] { R.id.volumecontrol_minus_amp, R.id.volumecontrol_plus_amp }) {
            View key = view(home, id);
            long t = SystemClock.uptimeMillis();
            key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
            key.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        }
        click(view(home, R.id.volumecontrol_mute_toggle));
        assertEquals(View.VISIBLE, view(home, R.id.volumecontrol_mute_toggle).getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void theVolumeStaysWithinTheDevicesRangeAndTheMaxVolumeSetting() {
        Home home = openHome(AVR);
        SeekBar slider = view(home, R.id.volumecontrol_slider);
        // At the slider's top the main zone reads 18.0, and a further plus press leaves it there,
        // so the keys cannot pass the device's maximum.
        slide(slider, 1f);
        assertEquals("18.0", text(home, R.id.volumecontrol_volume_text));
        click(view(home, R.id.volumecontrol_plus));
        assertEquals("18.0", text(home, R.id.volumecontrol_volume_text));
        // The slider's bottom shows "--" rather than a number.
        slide(slider, 0f);
        assertEquals("--", text(home, R.id.volumecontrol_volume_text));
        switchZones(home);
        // After switchZones, zone 2 has its own controls inside zoneinfo_multi_2, with its own
        // volume_text field; its slider top reads -10.0, lower than the main zone's 18.0.
        View zone2 = view(home, R.id.zoneinfo_multi_2);
        click(zone2.findViewById(R.id.volumecontrol_plus));
        assertEquals("-79.0", ((TextView) zone2.findViewById(R.id.volume_text)).getText().toString());
        slide(zone2.findViewById(R.id.volumecontrol_slider), 1f);
        assertEquals("-10.0", ((TextView) zone2.findViewById(R.id.volume_text)).getText().toString());

        // A max volume setting of 60 stored under key 2 for the receiver caps the main zone's
        // slider top at -20.0, which is 60 above -80. Home is taken from resume after the setting
        // changes, and that Home shows the cap.
        Map<Integer, Integer> maxVolume = new HashMap<Integer, Integer>();
        maxVolume.put(2, 60);
        SettingControl.getInstance().setOtherSettings(demo(AVR), maxVolume);
        home = resume();
        slide(view(home, R.id.volumecontrol_slider), 1f);
        assertEquals("-20.0", text(home, R.id.volumecontrol_volume_text));

        // The mini system shows the volume as a whole number, 0 at the slider's bottom and 60 at
        // its top.
        home = openHome(MINI_SYSTEM);
        slide(view(home, R.id.volumecontrol_slider), 1f);
        assertEquals("60", text(home, R.id.volumecontrol_volume_text));
        slide(view(home, R.id.volumecontrol_slider), 0f);
        assertEquals("0", text(home, R.id.volumecontrol_volume_text));
    }
}
