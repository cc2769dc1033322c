/*
 * Tests how the app starts, using UserFlow to act as a user from the launcher icon through Startup
 * into Setup and on to Home. Every test gets a new flow from setUp. Each test launches Startup
 * first, then follows the intent Startup sends into Setup. From there it checks which screen
 * title, alert, stopped service or next activity the app reaches. The flow object keeps the
 * current Startup and Setup controllers between steps, so calls such as tap, tapTo and
 * backToStartup only work after launch or openSetup.
 */
package com.zendanor.remoteapp;

import static com.zendanor.remoteapp.UserFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import com.zendanor.remoteapp.service.DlnaManagerService;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.settings.SettingControl;

/** The app starts from Startup, and leaves Setup for a device or quits. */
@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    private UserFlow mFlow;

    @Before
    public void setUp() throws Exception {
        // freshInstall clears the static SettingControl instance by reflection, starts the service
        // and gives the Wi-Fi shadow a DHCP address, so each test starts like a first start of the
        // app.
        mFlow = UserFlow.freshInstall();
    }

    @Test
    public void setupOpensWithNoStoredDeviceOrWhenTheStoredOneDoesNotAnswer() throws Exception {
        // With no renderer stored, Startup shows its progress view and then starts Setup.
        Startup startup = mFlow.launch();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.start_progress).getVisibility());
        assertEquals(Setup.class.getName(), UserFlow.target(UserFlow.next(startup)));

        // The second run stores the receiver that UserFlow builds but never announces it on the
        // network, so Startup still ends in Setup on its settings page.
        SettingControl.getInstance().addRenderer(UserFlow.receiver());
        startup = mFlow.launch();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.start_progress).getVisibility());
        // follow checks that the intent targets Setup, puts Startup in the background and waits
        // until Setup shows a screen.
        mFlow.follow(UserFlow.next(startup));
        assertEquals(text(R.string.wd_settings), mFlow.title());
    }

    @Test
    public void withoutWifiTheUserChoosesDemoOrExit() {
        // With Wi-Fi off, Startup shows the demo-or-exit choice instead of the progress view, and
        // the exit button finishes it.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);
        Startup startup = mFlow.launch();
        assertEquals(View.VISIBLE, startup.findViewById(R.id.demo_select).getVisibility());
        startup.findViewById(R.id.demo_select_exit).performClick();
        assertTrue(startup.isFinishing());

        // The demo button starts Setup for a result, so its intent comes from the for-result queue
        // and not from UserFlow.next.
        startup = mFlow.launch();
        startup.findViewById(R.id.demo_select_demo).performClick();
        mFlow.follow(shadowOf(startup).getNextStartedActivityForResult().intent);
        assertEquals(text(R.string.wd_demo_mode), mFlow.title());
    }

    @Test
    public void leavingSetupGoesToTheChosenDeviceOrQuitsWhenThereIsNone() throws Exception {
        // With nothing selected, closing Setup asks the user first; the positive answer finishes
        // Setup and stops the DLNA service.
        Setup setup = mFlow.openSetup();
        mFlow.tap(R.id.titlebar_close);
        assertEquals(text(R.string.wd_sentence_no_item_is_selected), UserFlow.alert());
        UserFlow.answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(setup.isFinishing());
        // Stopped services come back in the order they were stopped, so the first one must be the
        // DLNA service.
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(DlnaManagerService.class.getName(), UserFlow.target(stopped));

        mFlow.openSetup();
        // Second part: pick a device before leaving, so Startup goes to Home instead of quitting.
        mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_devicelist), text(R.string.wd_devices));
        // discover adds the receiver to the service's private renderer list and fires its SSDP
        // notice by reflection, which makes the "Living Room" row appear.
        mFlow.discover(UserFlow.receiver());
        // The row's arrow opens a page titled with the device name; each return after that goes
        // back one level, to Devices and then to Settings.
        mFlow.tapTo(UserFlow.arrowOf(mFlow.shows("Living Room")), "Living Room");
        mFlow.tapTo(mFlow.screen().findViewById(R.id.titlebar_return), text(R.string.wd_devices));
        mFlow.tapTo(mFlow.screen().findViewById(R.id.titlebar_return), text(R.string.wd_settings));
        // This uses tap and not tapTo, because returning from the top Settings page ends Setup and
        // shows no new title.
        mFlow.tap(R.id.titlebar_return);
        UserFlow.waitFor(mFlow.mSetup.get()::isFinishing);
        // backToStartup destroys Setup, brings Startup back and returns the next intent it sends.
        assertEquals(Home.class.getName(), UserFlow.target(mFlow.backToStartup()));
    }

    @Test
    public void demoModeOpensHomeOnTheVirtualDevice() {
        RendererInfo[] demos = DemoRenderer.getDemoRendererList(RuntimeEnvironment.getApplication());
        // titles[i] is paired with demos[i] by position, so the demo list is expected to come back
        // in this order.
        int[] titles = { R.string.wd_title_av_receiver, R.string.wd_title_mini_system,
                R.string.wd_title_network_audio_player };
        for (int i = 0; i < demos.length; i++) {
            // Each round launches the app again, so Setup is reached from a new Startup every
            // time.
            mFlow.openSetup();
            mFlow.tapTo(mFlow.screen().findViewById(R.id.settings_demomode), text(R.string.wd_demo_mode));
            mFlow.tap(UserFlow.find(mFlow.screen(), demos[i].getFriendlyName()));
            Intent home = mFlow.backToStartup();
            assertEquals(Home.class.getName(), UserFlow.target(home));

            // Home is built from the very intent Startup sent, and idle lets it fill in the title
            // bar before the check.
            ActivityController<Home> screen = Robolectric.buildActivity(Home.class, home).setup();
            UserFlow.idle();
            TextView title = screen.get().findViewById(R.id.titlebar_title);
            assertEquals(text(titles[i]), title.getText().toString());
            // Each Home is torn down before the next round builds its own.
            screen.pause().stop().destroy();
        }
    }
}
