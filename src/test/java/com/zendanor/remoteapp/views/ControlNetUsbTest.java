/*
 * Exercises the net/USB browser through the taps a user makes: a demo device is picked in Setup,
 * Home is opened, and the browser is reached from the AV receiver's grid or the network player's
 * source button. Each tap is followed by a settle so the app's threads and the main looper can
 * deliver the new list; rows are then read from the list adapter and the title from the browser's
 * title bar. Two tests call the browser's notify methods directly to check how service data is
 * shown.
 */
package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.status.NetworkStatus;

/** The net/USB browser on the demo devices, opened from Home on Internet Radio. */
@RunWith(RobolectricTestRunner.class)
public class ControlNetUsbTest {

    /**
     * Set by the two open helpers; every other helper reads views from it, so each test opens a
     * device first.
     */
    private Home mHome;

    /** The demo AV Receiver: its Internet Radio grid button. */
    private void openOnAvReceiver() {
        // Picks the first demo row whose text contains "AV".
        DemoScreens.pickDemoDevice("AV");
        mHome = DemoScreens.openHome().get();
        DemoScreens.openGridSource(mHome, "Internet Radio");
    }

    /** The demo Network Player: it is on Internet Radio, so Home's right button opens the browser. */
    private void openOnNetworkPlayer() {
        DemoScreens.pickDemoDevice("Network");
        mHome = DemoScreens.openHome().get();
        DemoScreens.openSourceControl(mHome);
    }

    private List<String> rows() {
        // Rows come from the adapter, so items scrolled off screen are counted too.
        ListView list = mHome.findViewById(R.id.netusb_list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(((NetUsbItem) list.getAdapter().getItem(i)).getText());
        }
        return rows;
    }

    private String title() {
        // The lookup is scoped to the browser view, so the title comes from its own title bar.
        return ((TextView) mHome.findViewById(R.id.control_netusb).findViewById(R.id.titlebar_title)).getText()
                .toString();
    }

    private void tap(int id) {
        mHome.findViewById(id).performClick();
        DemoScreens.settle(1000);
    }

    private void tapRow(int position) {
        ListView list = mHome.findViewById(R.id.netusb_list);
        // getChildAt counts only visible children, so the position matches the adapter position
        // only while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, position);
        DemoScreens.settle(2000);
    }

    @Test
    public void browse_pagesTopFolderBackAndHome() {
        openOnAvReceiver();
        assertEquals("Internet Radio", title());
        assertEquals("Ambient Sleep Radio", rows().get(0));
        // The first page of Internet Radio offers page down; one page down starts at Metal Zone
        // and page up returns to the first page.
        assertEquals(View.VISIBLE, mHome.findViewById(R.id.netusb_tab_pagedown).getVisibility());
        tap(R.id.netusb_tab_pagedown);
        assertEquals("Metal Zone", rows().get(0));
        tap(R.id.netusb_tab_pageup);
        assertEquals("Ambient Sleep Radio", rows().get(0));

        // The top tab goes to the root folder, titled NETWORK with four entries.
        tap(R.id.netusb_tab_top);
        assertEquals("NETWORK", title());
        assertEquals(Arrays.asList("Internet Radio", "Favorites", "Recently Played", "Media Server"), rows());
        // Row 1 of the root is Favorites; the title changes to the folder's name.
        tapRow(1);
        assertEquals("Favorites", title());
        assertEquals("Jazz Lounge Radio", rows().get(0));
        // The title bar's left image acts as back and goes one level up, to NETWORK.
        mHome.findViewById(R.id.control_netusb).findViewById(R.id.left_image).performClick();
        DemoScreens.settle(2000);
        assertEquals("NETWORK", title());

        tap(R.id.netusb_tab_home);
        // The home tab leaves the browser and shows Home again.
        assertTrue(((HomeViewFlipper) mHome.findViewById(R.id.home_flipper)).isShowHome());
    }

    @Test
    public void searchIsAnsweredWithTheDemoAlertAndAServicePopupIsShown() {
        openOnNetworkPlayer();
        // The demo device answers search with an alert carrying the wd_sentence_28 text.
        tap(R.id.netusb_tab_search);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(mHome.getString(R.string.wd_sentence_28), shadowOf(alert).getMessage().toString());
        alert.dismiss();

        // A service's message with two buttons, as the receiver sends it (mode 3, screen popup4).
        NetworkStatus popup = new NetworkStatus(1, "popup4", "229", 0, "Delete this station?", 2, 8,
                new String[] { "", "" }, new String[] { "Yes", "No" }, 2, 1, -1, -1, "", "", "", false, "", "", "", 0, -1);
        popup.setModeStatus(3);
        ((ControlNetUsb) mHome.findViewById(R.id.control_netusb)).onNotifyNetworkStatus(popup);
        DemoScreens.settle(500);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // texts walks the dialog's whole view tree, so the message and both button labels come
        // back in layout order.
        assertEquals(Arrays.asList("Delete this station?", "Yes", "No"),
                DemoScreens.texts(dialog.findViewById(R.id.network_popup_msg).getRootView()));
    }

    @Test
    public void aStationOpensNowPlayingAndMediaServerOpensTheServerList() {
        openOnAvReceiver();
        // Row 2 of the first Internet Radio page is a station.
        assertEquals("Chillout Lounge", rows().get(2));
        tapRow(2);
        // Tapping a station starts Playback, with CONTROL_TYPE 9 in its intent.
        Intent playback = shadowOf(mHome).getNextStartedActivity();
        assertEquals(Playback.class.getName(), playback.getComponent().getClassName());
        assertEquals(9, playback.getIntExtra("CONTROL_TYPE", 0));

        tap(R.id.netusb_tab_top);
        // Row 3 of the root, Media Server, starts DlnaControl instead of opening a folder.
        tapRow(3);
        Intent dlna = shadowOf(mHome).getNextStartedActivity();
        assertEquals(DlnaControl.class.getName(), dlna.getComponent().getClassName());
    }

    @Test
    public void flagCodesMakeFoldersPlayableItemsAndStations() {
        openOnNetworkPlayer();
        ControlNetUsb control = mHome.findViewById(R.id.control_netusb);
        // Flag codes and texts are parallel arrays; the first pair, with an empty flag, yields no
        // row, so five pairs give four rows.
        control.onNotify(new String[] { "", "ds", "p", "cp", "b" },
                new String[] { "Browse", "Folder", "Track", "Station", "Photo" });
        ListView list = mHome.findViewById(R.id.netusb_list);
        List<NetUsbItem.IconType> types = new ArrayList<NetUsbItem.IconType>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            types.add(((NetUsbItem) list.getAdapter().getItem(i)).getIconType());
        }
        // ds gives a container, p a playable item, cp an internet radio station and b a photo.
        assertEquals(Arrays.asList(NetUsbItem.IconType.CONTAINER, NetUsbItem.IconType.PLAYABLE,
                NetUsbItem.IconType.INTERNET_RADIO, NetUsbItem.IconType.PHOTO), types);
    }
}
