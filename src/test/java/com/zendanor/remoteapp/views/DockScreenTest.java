/*
 * Checks that choosing the DOCK source on the demo AV receiver is answered with an alert and that
 * Home comes back afterwards. The test opens Home, selects the source, reads the newest dialog
 * Robolectric recorded and expects the same message that reassigned Quick Select, Preset and Clock
 * buttons show. It then taps the positive button and, after a second of idling, expects the home
 * flipper to show the HomeScreen.
 */
package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ViewAnimator;

import com.zendanor.remoteapp.R;

/** The dock control screen. */
@RunWith(RobolectricTestRunner.class)
public class DockScreenTest extends SourceScreenTestBase {

    @Test
    public void demoDockAnswersWithTheDemoAlertAndReturnsHome() {
        openHome(DEMO_AVR);
        selectSource("DOCK");
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(mContext.getString(R.string.wd_sentence_28), dialogMessage());
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertTrue(((ViewAnimator) mHome.findViewById(R.id.home_flipper)).getCurrentView() instanceof HomeScreen);
    }
}
