/*
 * Checks two tuner screen rules on the demo receiver. The first rule is how the preset list turns
 * raw preset parameters into band, frequency and unit. The second is how the frequency direct pad
 * limits what can be typed. The first test writes its own preset memory into DemoRenderer's static
 * fields by reflection before opening the station list, then reads each row's four text fields.
 * The second test types on the pad and reads its entry and unit fields.
 */
package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.widget.PopupListDialog;

/** The rules the tuner screen rests on: reading preset parameters, and the direct entry pad. */
@RunWith(RobolectricTestRunner.class)
public class TunerRulesTest extends SourceScreenTestBase {

    /** Gives the demo receiver's virtual tuner this preset memory: tables, parameters, names. */
    private static void presetMemory(String[] tables, String[] params, String[] names) throws Exception {
        // Each array goes into the field at the same position in fields, so both arrays must keep
        // the same order. setAccessible lets the fields be written even when they are not public,
        // and the null target works only because they are static.
        String[][] values = { tables, params, names };
        String[] fields = { "sTunerPresetAvrTalbes", "sTunerPresetAvrParams", "sTunerPresetAvrNames" };
        for (int i = 0; i < fields.length; i++) {
            Field field = DemoRenderer.class.getDeclaredField(fields[i]);
            field.setAccessible(true);
            field.set(null, values[i]);
        }
    }

    private static String row(ListView list, int position) {
        // Passing null as the convert view asks the adapter for a new row for this position rather
        // than a reused one.
        View row = list.getAdapter().getView(position, null, list);
        StringBuilder text = new StringBuilder();
        // Each field is trimmed and followed by '|', so a row reads table|band|frequency|name| and
        // an empty field keeps its place, as in A5|DAB||DAB One|.
        for (int id : new int[] { R.id.preset_stations_table, R.id.preset_stations_band,
                R.id.preset_stations_frequency, R.id.preset_stations_name }) {
            text.append(((TextView) row.findViewById(id)).getText().toString().trim()).append('|');
        }
        return text.toString();
    }

    @Test
    public void presetParametersGiveFmBelow200AmFrom200AndDabAndHideOffEntries() throws Exception {
        openHome(DEMO_AVR);
        // The memory is written after Home opens and before the station list opens, and the list
        // shows it. The last six characters of a parameter give the frequency in hundredths.
        // 008810 is 88.10 MHz FM and 019999 is 199.99 MHz, while 020000 becomes AM 200 kHz and
        // 101000 becomes AM 1010 kHz. The OFF entry is left out, so six entries give five rows,
        // and 999999 shows as DAB with no frequency.
        presetMemory(new String[] { "A1", "A2", "OFF", "A3", "A4", "A5" },
                new String[] { "Jazz 88  008810", "Edge FM  019999", "         008750", "Edge AM  020000",
                        "Talk 1010101000", "DAB One  999999" },
                new String[] { "Jazz 88", "Edge FM", "", "Edge AM", "Talk 1010", "DAB One" });
        selectSource("TUNER");
        click(R.id.button_station);
        ListView list = awaitDialog(PopupListDialog.class).findViewById(R.id.list_popup_list);
        assertEquals(5, list.getCount());
        assertEquals("A1|FM|88.10MHz|Jazz 88|", row(list, 0));
        assertEquals("A2|FM|199.99MHz|Edge FM|", row(list, 1));
        assertEquals("A3|AM|200kHz|Edge AM|", row(list, 2));
        assertEquals("A4|AM|1010kHz|Talk 1010|", row(list, 3));
        assertEquals("A5|DAB||DAB One|", row(list, 4));
    }

    @Test
    public void directEntryTakesFourDigitsTwoDecimalsOneDotAndTheBandsUnit() throws Exception {
        openHome(DEMO_AVR);
        selectSource("TUNER");
        click(R.id.button_freq_direct);
        Dialog pad = ShadowDialog.getLatestDialog();
        TextView entry = pad.findViewById(R.id.freq_editview);
        TextView unit = pad.findViewById(R.id.freq_hz);
        for (int key : new int[] { R.id.button_number_1, R.id.button_number_6, R.id.button_number_2,
                R.id.button_number_0, R.id.button_number_9 }) {
            pad.findViewById(key).performClick();
        }
        // A fifth digit is ignored: 1, 6, 2, 0, 9 gives 1620.
        assertEquals("1620", entry.getText().toString());
        pad.findViewById(R.id.button_AM).performClick();
        assertEquals("kHz", unit.getText().toString());
        pad.findViewById(R.id.button_number_clear).performClick();
        // A leading dot becomes "0.", and a third decimal digit and a second dot are dropped: dot,
        // 5, 0, 1, dot gives 0.50.
        for (int key : new int[] { R.id.button_number_dot, R.id.button_number_5, R.id.button_number_0,
                R.id.button_number_1, R.id.button_number_dot }) {
            pad.findViewById(key).performClick();
        }
        assertEquals("0.50", entry.getText().toString());
        pad.findViewById(R.id.button_number_clear).performClick();
        for (int key : new int[] { R.id.button_number_9, R.id.button_number_8, R.id.button_number_dot,
                R.id.button_number_1 }) {
            pad.findViewById(key).performClick();
        }
        // Choosing FM after typing keeps the entry 98.1 and switches the unit to MHz.
        pad.findViewById(R.id.button_FM).performClick();
        assertEquals("98.1", entry.getText().toString());
        assertEquals("MHz", unit.getText().toString());
    }
}
