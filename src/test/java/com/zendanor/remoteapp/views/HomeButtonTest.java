/*
 * Drives Home's button grid on the demo AV receiver through HomeUser, which finds a grid button by
 * its label, taps or long-presses it and idles the looper so the app can answer. A long press
 * opens a function list, and the row picked there reassigns the button. From then on the button is
 * found by its new label. Each test opens its own Home, and tearDown destroys it.
 */
package com.zendanor.remoteapp.views;

import static com.zendanor.remoteapp.views.HomeUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.settings.SettingControl;

/** Home's buttons on the demo devices: running and reassigning them, the direct call and the cursor pad. */
@RunWith(RobolectricTestRunner.class)
public class HomeButtonTest {

    /**
     * Destroys the Home and clears HomeUser's static controller, so the next openHome builds a
     * fresh activity with no dialogs left over.
     */
    @After
    public void tearDown() {
        HomeUser.close();
    }

    /** Long-presses the button and gives it the function picked from the list. */
    private static void reassign(Home home, String button, String function) {
        tapButton(home, button, true);
        pick(dialog(), R.id.list_popup_list, function);
    }

    @Test
    public void aButtonRunsItsFunctionAndALongPressGivesItAnother() {
        Home home = openHome(AVR);
        tapButton(home, "Game", false);
        assertEquals("GAME", text(home, R.id.source_text));

        tapButton(home, "Restorer", true);
        Dialog functions = dialog();
        assertEquals(home.getString(R.string.wd_sentence_17),
                ((TextView) functions.findViewById(R.id.list_popup_title)).getText().toString());
        pick(functions, R.id.list_popup_list, "Cursor");
        assertFalse(functions.isShowing());
        // Reads the assignment back from SettingControl: entry 7 of the AVR demo renderer's
        // settings for argument 1 must now name Cursor, so the choice reaches the settings and not
        // only the grid.
        assertEquals("Cursor", SettingControl.getInstance().getButtonSettings(demo(AVR), 1)[7].getFunctionName());
        // Pausing and resuming Home before the tap shows that the new label survives a trip away
        // from the screen.
        home = resume();
        tapButton(home, "Cursor", false);
        assertTrue(dialog() instanceof CursorDialog);
    }

    @Test
    public void theHeaderOffersNoDirectCallList() {
        Home home = openHome(AVR);
        assertEquals(View.INVISIBLE, view(home, R.id.direct_call).getVisibility());
        // dialog() returns null when nothing but a progress spinner is showing, so the assertion
        // passes only if the click opened nothing.
        click(view(home, R.id.direct_call));
        assertNull(dialog());
    }

    @Test
    public void quickSelectNetPresetAndClockAreNotInDemoMode() {
        Home home = openHome(AVR);
        String button = "Restorer";
        // The functions are chained: Restorer becomes Quick Select 1, that button becomes Preset
        // 1, and that one becomes Clock. This works because a reassigned button takes its
        // function's name and tapButton matches the exact label.
        for (String function : new String[] { "Quick Select 1", "Preset 1", "Clock" }) {
            reassign(home, button, function);
            button = function;
            tapButton(home, button, false);
            Dialog alert = dialog();
            assertEquals(home.getString(R.string.wd_sentence_28), message(alert));
            // Dismissing the alert before the next long press keeps dialog() from returning it
            // instead of the function list.
            ok(alert);
        }
        assertEquals("Blu-ray", text(home, R.id.source_text));
    }

    @Test
    public void theCursorPadLightsTheKeyPressedAndCloses() {
        Home home = openHome(AVR);
        reassign(home, "Restorer", "Cursor");
        tapButton(home, "Cursor", false);
        Dialog cursor = dialog();
        assertEquals(View.VISIBLE, cursor.findViewById(R.id.button_setup).getVisibility());
        assertEquals(View.GONE, cursor.findViewById(R.id.button_instaprevue).getVisibility());
        ImageView pad = cursor.findViewById(R.id.cursor);
        long t = SystemClock.uptimeMillis();
        // A touch at the horizontal centre, two pixels below the top edge, raises the pad
        // drawable's level to 1; the release there drops it back to 0.
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, pad.getWidth() / 2f, 2, 0));
        assertEquals(1, pad.getDrawable().getLevel());
        pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, pad.getWidth() / 2f, 2, 0));
        assertEquals(0, pad.getDrawable().getLevel());
        click(cursor.findViewById(R.id.button_setup));
        click(cursor.findViewById(R.id.button_back));
        click(cursor.findViewById(R.id.list_popup_close));
        assertNull(dialog());
        tapButton(home, "Game", false);
        assertEquals("GAME", text(home, R.id.source_text));
    }
}
