/*
 * Drives the service end to end as a screen would: setUp binds it through DlnaManagerCommon, and
 * each test makes a demo renderer current, creates one control with a recording listener, sends
 * commands and waits for the matching callback. Every recorder, the screen listener included,
 * appends to the one shared mCalls list as {method name, arguments...}, and await polls that list
 * while running the main looper. A test picks its renderer before creating a control, because
 * useDemoRenderer clears mCalls and await returns the first matching call it finds. tearDown
 * unbinds and calls DemoRenderer.unInit after each test.
 */
package com.zendanor.remoteapp.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.status.AbsTunerStatus;
import com.zendanor.remoteapp.service.status.ToneStatus;
import com.zendanor.remoteapp.service.status.TunerStatus;
import com.zendanor.remoteapp.service.status.ZoneStatus;
import com.zendanor.remoteapp.settings.DemoRenderer;

/**
 * The service as the screens bind it (DlnaManagerCommon), driving the demo devices through the controls, and
 * the native stand-in and the content provider behind it. Listeners play the screens' part and record each
 * callback they get on the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public class DlnaManagerServiceTest {

    private final Context mContext = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list lets await iterate over a snapshot while a listener appends another
     * call, without a ConcurrentModificationException.
     */
    private final List<Object[]> mCalls = new CopyOnWriteArrayList<Object[]>();
    /**
     * Records service callbacks such as onBindService into the same list as the listeners the
     * tests create, so await can wait for either kind.
     */
    private final CommonListener mScreen = recorder(CommonListener.class);
    private DlnaManagerCommon mCommon;

    @Before
    public void setUp() throws Exception {
        AndroidHost.start();
        mCommon = new DlnaManagerCommon(mContext, mScreen);
        mCommon.bindService();
        // The test body runs only after the bind callback was recorded; if it never comes within
        // the await limit, setUp fails and lists the calls that did arrive.
        await("onBindService");
    }

    @After
    public void tearDown() {
        mCommon.unbindService();
        DemoRenderer.unInit();
    }

    /** Makes a demo renderer current as Setup does; 0 AV receiver. */
    private void useDemoRenderer(int index) {
        // DeviceModelTest shows the demo list holds three renderers in the order AV receiver, mini
        // system, network audio player, so index 1 is the mini system.
        mCommon.setRenderer(DemoRenderer.getDemoRendererList(mContext)[index]);
        // Clearing drops onBindService and any callbacks caused by setRenderer, so a later await
        // can match only what the test itself triggers.
        mCalls.clear();
    }

    /** A listener that records each call as {method name, arguments...}. */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
            // Object methods are answered here instead of being recorded: equals is identity,
            // hashCode the identity hash and toString the interface name, so storing or logging a
            // listener adds nothing to mCalls.
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            List<Object> call = new ArrayList<Object>();
            call.add(method.getName());
            // A method with no parameters gets a null args array from the proxy, so its record
            // holds just the name.
            if (args != null) {
                call.addAll(Arrays.asList(args));
            }
            mCalls.add(call.toArray());
            return null;
        });
    }

    /**
     * Lets the service thread and the main looper run until a call of that name whose first arguments are
     * {@code head} (equal, or of that class) arrives; returns its arguments.
     */
    private Object[] await(String name, Object... head) throws InterruptedException {
        // 300 rounds with a 10 ms sleep each give a limit of at least three seconds before the
        // test fails.
        for (int i = 0; i < 300; i++) {
            // Runs the tasks queued on the main looper, so callbacks posted there reach the
            // recorders before the list is scanned.
            shadowOf(Looper.getMainLooper()).idle();
            for (Object[] call : mCalls) {
                Object[] args = Arrays.copyOfRange(call, 1, call.length);
                // head is a prefix and later arguments are ignored: await("onZoneStatusObtained",
                // 1) matches {onZoneStatusObtained, 1, status} and returns {1, status}.
                boolean match = call[0].equals(name) && args.length >= head.length;
                for (int j = 0; match && j < head.length; j++) {
                    // A Class entry matches any instance of it, as String[].class does for the
                    // net/USB lines; other entries use equals on boxed values, so 1 matches an
                    // Integer argument but not a Float.
                    match = head[j] instanceof Class ? ((Class<?>) head[j]).isInstance(args[j]) : head[j].equals(args[j]);
                }
                // The first match in arrival order wins, so a call recorded before the current
                // command still counts unless mCalls was cleared.
                if (match) {
                    return args;
                }
            }
            Thread.sleep(10);
        }
        // On timeout the error lists every recorded call in arrival order, to show what came
        // instead.
        List<String> got = new ArrayList<String>();
        for (Object[] call : mCalls) {
            got.add(Arrays.deepToString(call));
        }
        throw new AssertionError(name + Arrays.toString(head) + " never came; got " + got);
    }

    @Test
    public void powerVolumeAndInputReachTheZoneListenerWithTheNewZoneState() throws Exception {
        useDemoRenderer(0);
        HomeControl home = mCommon.createHomeControl(recorder(HomeListener.class));

        home.setPower(1, HomeControl.POWER_STANDBY);
        // The next command is sent only after this change was reported.
        await("onPowerChanged", 1, HomeControl.POWER_STANDBY);
        home.setVolume(1, -30.5f);
        await("onVolumeChanged", 1, -30.5f);
        home.setInputFunction(1, "TUNER");
        await("onInputFunctionSelected", 1, "TUNER");

        home.requestZoneStatus(1, false);
        // Index 1 because index 0 of the returned arguments is the zone number.
        ZoneStatus zone = (ZoneStatus) await("onZoneStatusObtained", 1)[1];
        assertEquals(HomeControl.POWER_STANDBY, zone.getPower());
        // A zero delta asks for exact equality; -30.5 is exactly representable as a float.
        assertEquals(-30.5f, zone.getVolumeStatus().getVolume(), 0f);
        assertEquals("TUNER", zone.getSelectedFunction());
        home.unInit();
    }

    @Test
    public void aTunerPresetCallChangesTheTunerStatus() throws Exception {
        useDemoRenderer(0);
        TunerControl tuner = mCommon.createTunerControl(recorder(TunerListener.class));

        tuner.presetCall(1, "A7");
        // The preset reports its band through onNotify, with BAND_KEY and BAND_AM as the first two
        // arguments.
        await("onNotify", TunerListener.BAND_KEY, TunerListener.BAND_AM);
        // With no head this takes the earliest tuner status recorded since useDemoRenderer cleared
        // the list.
        AbsTunerStatus status = (AbsTunerStatus) await("onTunerStatusObtained")[0];
        // trim ignores spaces around the frequency text, so only the digits are compared.
        assertEquals("530", status.getFrequency().trim());
        assertEquals(TunerListener.BAND_AM, ((TunerStatus) status).getBand());
        tuner.unInit();
    }

    @Test
    public void aCdPlayCommandChangesTheCdStatus() throws Exception {
        useDemoRenderer(1);
        CdControl cd = mCommon.createCdControl(recorder(CdListener.class));

        cd.play();
        // Key 0 carries the play status: 0 after play, 1 after pause, as DiscScreenTest also reads
        // it from its own CD listener.
        await("onNotify", 0, 0);
        cd.pause();
        await("onNotify", 0, 1);
        cd.unInit();
    }

    @Test
    public void settingToneGivesTheNewToneStatus() throws Exception {
        useDemoRenderer(0);
        ToneControl tone = mCommon.createToneControl(recorder(ToneListener.class));

        tone.bass(4);
        // Key 1 reports bass and key 2 treble, each with the value just set.
        await("onNotify", 1, 4);
        tone.treble(-2);
        await("onNotify", 2, -2);
        ToneStatus status = tone.getToneStatus();
        assertEquals(4, status.getBass());
        assertEquals(-2, status.getTreble());
        tone.unInit();
    }

    @Test
    public void aNetUsbCursorMoveGivesTheNextDemoScreen() throws Exception {
        useDemoRenderer(0);
        NetUsbControl netUsb = mCommon.createNetUsbControl(recorder(NetUsbListener.class));

        netUsb.cursor(Cursor.DOWN);
        await("onCommandFinished", NetUsbListener.COMMAND_CURSOR);
        // Needed because await returns the first match, and the first move may already have
        // recorded an onNotify with a String[] argument.
        mCalls.clear();
        netUsb.cursor(Cursor.RIGHT);
        // The first argument holds the row flag codes and the second the row texts, as in
        // ControlNetUsbTest's direct onNotify call.
        String[] lines = (String[]) await("onNotify", String[].class)[1];
        // Favorites is the second entry of the top folder listed in ControlNetUsbTest, reached
        // here by DOWN then RIGHT.
        assertEquals("Favorites", lines[0]);
        assertEquals("Jazz Lounge Radio", lines[1]);
        netUsb.unInit();
    }

    @Test
    public void withoutADemoRendererTheServiceAsksTheStandInAndListsNoDevice() {
        // No demo renderer was made current; these calls must return normally and still leave the
        // list empty.
        mCommon.searchDevice();
        mCommon.searchDeviceDMS();
        mCommon.reloadRendererList();

        assertEquals(0, mCommon.getRendererList().length);
        assertNull(mCommon.getRendererByUdn("uuid:none"));
        assertNull(mCommon.getRendererDetail("uuid:none"));
        // An unknown UDN gives 0 from reloadRendererDetail and null from the getters.
        assertEquals(0, mCommon.reloadRendererDetail("uuid:none"));
        assertNull(mCommon.getRenderer());
    }

    @Test
    public void theProviderStoresAServersContentsAndReturnsThemByQuery() throws Exception {
        useDemoRenderer(0);
        ContentPlayerControl player = mCommon.createContentPlayerControl(recorder(ContentPlayerListener.class));
        player.setServer(player.getServerList()[0]);
        // The root id comes from the app's string resources, so the query below selects exactly
        // the rows stored under it.
        String root = mContext.getString(R.string.contentlist_root);

        player.startGetContentList(root, "*");
        // The provider is queried only after the player reports the list changed.
        await("onListChanged", false);
        // The index_extras parameter asks the provider to attach a section index to the cursor's
        // extras, read below.
        Uri uri = ServerContentProvider.CONTENT_URI.buildUpon().appendQueryParameter("index_extras", "true").build();
        // The root is bound as a parameter and rows are sorted by sort_title, which gives Music
        // before Photos.
        try (android.database.Cursor c = mContext.getContentResolver().query(uri, new String[] { "title" }, "root_object_id=?",
                new String[] { root }, "sort_title")) {
            List<String> titles = new ArrayList<String>();
            while (c.moveToNext()) {
                titles.add(c.getString(0));
            }
            assertEquals(Arrays.asList("Music", "Photos"), titles);
            Bundle index = c.getExtras();
            // Section names and row counts are parallel arrays: M and P, one row each, matching
            // the two titles.
            assertArrayEquals(new String[] { "M", "P" }, index.getStringArray(ServerContentProvider.EXTRA_SECTION_NAME));
            assertArrayEquals(new int[] { 1, 1 }, index.getIntArray(ServerContentProvider.EXTRA_INDEX_COUNT));
        }
        player.unInit();
    }
}
