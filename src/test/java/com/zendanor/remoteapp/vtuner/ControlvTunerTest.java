/*
 * Drives the internet-radio screen end to end under Robolectric. setUp finds the looper of the
 * service's event thread. connectAndOpen points the JVM's HTTP proxy at a local port, connects a
 * demo receiver, gives zone 1 the Internet Radio source and opens the screen as Home does. The
 * service looper stays paused from connecting until tearDown, so commands from the screen wait in
 * its queue, where stationAskedToPlay reads them. waitFor and idle advance the main looper in
 * simulated time, while real sleeps let the loading threads run.
 */
package com.zendanor.remoteapp.vtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Dialog;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.status.VolumeStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.views.ControlScreen;
import com.zendanor.remoteapp.views.HomeStatusHolder;
import com.zendanor.remoteapp.views.HomeViewFlipper;

import stubs.vtuner.VTunerServer;

/**
 * The vTuner screen of a receiver with API version 200 (the demo AV receiver's description, as the native
 * layer hands it), opened as Home opens it on the internet radio source, against the directory stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlvTunerTest {

    /**
     * The JVM's standard HTTP proxy properties, which HttpURLConnection reads; mSavedProxy keeps
     * their values index for index so tearDown can put back what was set before the test.
     */
    private static final String[] PROXY = { "http.proxyHost", "http.proxyPort" };
    private final String[] mSavedProxy = new String[2];
    private VTunerServer mServer;
    private ServerSocket mDeadGateway;
    /**
     * connectAndOpen pauses this looper, stationAskedToPlay reads its queue and tearDown unpauses
     * it.
     */
    private Looper mServiceLooper;
    private Home mHome;
    private View mScreen;

    @Before
    public void setUp() throws Exception {
        // Only loopers that appear after AndroidHost.start count, so an existing looper whose
        // thread has the same name is not picked up.
        Set<Looper> before = new HashSet<>(ShadowLooper.getAllLoopers());
        AndroidHost.start();
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (!before.contains(looper) && looper.getThread().getName().equals("DlnaManagerService(Event)")) {
                mServiceLooper = looper;
            }
        }
        for (int i = 0; i < PROXY.length; i++) {
            mSavedProxy[i] = System.getProperty(PROXY[i]);
        }
    }

    @After
    public void tearDown() throws Exception {
        for (int i = 0; i < PROXY.length; i++) {
            // A property that was unset before the test is cleared, since System.setProperty does
            // not accept a null value.
            if (mSavedProxy[i] == null) {
                System.clearProperty(PROXY[i]);
            } else {
                System.setProperty(PROXY[i], mSavedProxy[i]);
            }
        }
        if (mServer != null) {
            mServer.stop();
        }
        if (mDeadGateway != null) {
            mDeadGateway.close();
        }
        // The absent device answers no status: let the service's retries run out.
        shadowOf(mServiceLooper).unPause();
        // Ten rounds of 10 s simulated time, 100 s in all, with 20 ms real pauses so the service
        // thread can act on what the unpaused looper hands it.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            Thread.sleep(20);
        }
    }

    /** Sets the proxy as Android's proxy setting does, connects the receiver, and opens Internet Radio. */
    private void connectAndOpen(int proxyPort) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(proxyPort));
        // Made visible so the views get laid out; rows() reads the list's child views, which exist
        // only after layout.
        mHome = Robolectric.buildActivity(Home.class).create().visible().get();
        DlnaManagerCommon manager = new DlnaManagerCommon(mHome, mHome);
        manager.bindService();
        idle();
        // The path is relative to the module directory, so the tests must run from there; the same
        // holds for the station data file.
        String xml = new String(Files.readAllBytes(Paths.get("src/main/assets/base/demo_AV_Receiver_denon.xml")),
                StandardCharsets.UTF_8);
        manager.setRenderer(new RendererInfo("uuid:avr", "AV Receiver", "AV Receiver", "Denon", "AVR", 200, "",
                "0005cd000001", "", xml, RendererInfo.BRAND_CODE_DENON, RendererInfo.PRODUCT_CATEGORY_AVR, true, true));
        idle();
        // Keep the service's messages queued: the absent device would hold its lock while it retries.
        shadowOf(mServiceLooper).pause();
        HomeStatusHolder.setHomeControl(manager.createHomeControl(mHome));
        // The zone status is put in directly because the absent device never reports one; its
        // Internet Radio source is the one open() depends on.
        HomeStatusHolder.setZoneStatus(1, new ZoneStatus("MAIN ZONE", 1, null, null, null, "Internet Radio",
                new VolumeStatus(1, "-40.0", false), 0, "", 0, 0));
        ((HomeViewFlipper) mHome.findViewById(R.id.home_flipper)).refresh(manager);
        ((ControlScreen) mHome.findViewById(R.id.controlscreen)).refresh(manager);
        open();
    }

    /** Home's way to the net/USB control of zone 1, whose source is Internet Radio. */
    private void open() {
        HomeViewFlipper flipper = (HomeViewFlipper) mHome.findViewById(R.id.home_flipper);
        flipper.showNetUsbControlDirectPreparation();
        flipper.showNetUsbControlDirect(1);
        idle();
        mScreen = mHome.findViewById(R.id.control_vtuner);
        assertNotNull(mScreen);
    }

    @Test
    public void browsesSearchesAndPlaysAStation() throws Exception {
        mServer = VTunerServer.start(0, Paths.get("stubs/vtuner/stations.xml"));
        connectAndOpen(mServer.getPort());
        // The root list loads on a background task, so the test polls; the three rows are the
        // root's three folders.
        waitFor(() -> rows().size() == 3);
        assertEquals("Internet Radio", title());
        assertEquals(Arrays.asList("Search Stations", "Location", "Genre"), rows());

        mScreen.findViewById(R.id.location_button).performClick();
        waitFor(() -> title().equals("Location"));
        assertEquals(Arrays.asList("Austria", "Brazil", "Japan", "Norway"), rows());
        click("Japan");
        waitFor(() -> title().equals("Japan"));
        assertEquals(Arrays.asList("Tokyo Pop Wave", "Kyoto Koto Classics", "Osaka News 24", "Late Night Jazz Hour"),
                rows());
        mScreen.findViewById(R.id.left_image).performClick();
        waitFor(() -> title().equals("Location"));

        mScreen.findViewById(R.id.genre_button).performClick();
        waitFor(() -> title().equals("Genre"));
        assertEquals(Arrays.asList("Classical", "Jazz", "News & Talk", "Pop"), rows());

        search("jazz");
        // Matching is on station names in any case, so the show "Late Night Jazz Hour" from the
        // Japan list is not among the results.
        assertEquals(Arrays.asList("Danube Jazz FM", "Rio Bossa Jazz", "Fjord Jazz"), rows());
        click("Fjord Jazz");
        // With the service looper paused, the play command is not carried out but waits in the
        // queue, where its URL is read.
        assertEquals("http://stream.example.com/fjord-jazz", stationAskedToPlay());

        mScreen.findViewById(R.id.left_image).performClick();
        waitFor(() -> title().equals("Genre"));
        search("no such station");
        assertEquals(Arrays.asList("No Stations found"), rows());

        mScreen.findViewById(R.id.home_button).performClick();
        idle();
        // After leaving through the home button and reopening, the screen comes back on the last
        // list it showed, the empty search result.
        open();
        waitFor(() -> title().equals("Search"));
        assertEquals(Arrays.asList("No Stations found"), rows());
    }

    @Test
    public void unreachableServiceEndsTheWaitWithAnEmptyList() throws Exception {
        // A free loopback port with a backlog of 50; each connection is accepted and closed at
        // once, so requests through this proxy fail quickly instead of hanging.
        mDeadGateway = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread gateway = new Thread(() -> {
            while (true) {
                try (Socket socket = mDeadGateway.accept()) {
                    // closed at once: the connection to the service drops
                } catch (Exception e) {
                    return;
                }
            }
        });
        gateway.setDaemon(true);
        gateway.start();
        connectAndOpen(mDeadGateway.getLocalPort());
        // The latest dialog is the progress dialog shown while the first list loads; the test
        // needs it dismissed after the failure, with the list left empty.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertNotNull(progress);
        waitFor(() -> !progress.isShowing());
        assertTrue(rows().isEmpty());
    }

    private void search(String text) {
        EditText edit = (EditText) mScreen.findViewById(R.id.search_edit);
        edit.setText(text);
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        waitFor(() -> title().equals("Search"));
    }

    /** The stream URL that the net/USB manager was asked to hand to the receiver (its queued command). */
    private String stationAskedToPlay() {
        // Android's MessageQueue guards its message chain with its own monitor, so holding it
        // keeps the chain still while the private mMessages and next links are walked by
        // reflection.
        synchronized (mServiceLooper.getQueue()) {
            Message m = ReflectionHelpers.getField(mServiceLooper.getQueue(), "mMessages");
            for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
                // Matched by the simple class names of handler and payload; the first queued play
                // command wins, and null means none was queued.
                if (m.getTarget().getClass().getSimpleName().equals("NetUsbManagerImpl") && m.obj != null
                        && m.obj.getClass().getSimpleName().equals("SetvTunerPlayParam")) {
                    return ReflectionHelpers.getField(m.obj, "mUrl");
                }
            }
        }
        return null;
    }

    private String title() {
        return ((TextView) mScreen.findViewById(R.id.titlebar_title)).getText().toString();
    }

    private ListView list() {
        return (ListView) mScreen.findViewById(R.id.station_list);
    }

    private List<String> rows() {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            TextView text = (TextView) list().getChildAt(i).findViewById(R.id.netusb_item_text);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private void click(String row) {
        ListView list = list();
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = (TextView) child.findViewById(R.id.netusb_item_text);
            if (text != null && text.getText().toString().equals(row)) {
                // getPositionForView gives the adapter position, which differs from the child
                // index once the list is scrolled or has header rows.
                int position = list.getPositionForView(child);
                list.performItemClick(child, position, list.getItemIdAtPosition(position));
                return;
            }
        }
        throw new AssertionError("no row " + row + " in " + rows());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Lets the app's tasks and the main looper run until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // At most 200 rounds of 100 ms simulated time plus a 25 ms real sleep, so at least 5 s of
        // wall clock before the final check fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
        assertTrue(condition.getAsBoolean());
    }
}
