package com.zendanor.remoteapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.DlnaManagerService;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.SettingControl;

/** Plays a user on a phone: starts the app from the launcher and follows it into its screens. */
final class UserFlow {

    DlnaManagerService mService;
    ActivityController<Startup> mStartup;
    ActivityController<Setup> mSetup;

    private UserFlow() {
    }

    /**
     * A fresh install on a phone in a Wi-Fi network (192.168.1.5/24): the app's stored settings and
     * demo data are those of a first start.
     */
    static UserFlow freshInstall() throws Exception {
        Field field = SettingControl.class.getDeclaredField("sSettingControl");
        field.setAccessible(true);
        field.set(null, null);
        UserFlow flow = new UserFlow();
        flow.mService = AndroidHost.start();
        DhcpInfo network = new DhcpInfo();
        network.ipAddress = 192 | 168 << 8 | 1 << 16 | 5 << 24;
        network.netmask = 0x00ffffff;
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(network);
        return flow;
    }

    /** Taps the app icon: Startup starts with the MAIN/LAUNCHER intent. */
    Startup launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), Startup.class));
        mStartup = Robolectric.buildActivity(Startup.class, intent).setup();
        idle();
        return mStartup.get();
    }

    /** Launches the app and lets it open Setup, as it does with no device to reconnect to. */
    Setup openSetup() {
        return follow(next(launch()));
    }

    /** Waits until an activity starts the next one, and returns the intent. */
    static Intent next(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the Setup that an intent starts, the starting screen going to the background. */
    Setup follow(Intent intent) {
        assertEquals(Setup.class.getName(), intent.getComponent().getClassName());
        mStartup.pause().stop();
        mSetup = Robolectric.buildActivity(Setup.class, intent).setup();
        waitFor(() -> screen() != null);
        return mSetup.get();
    }

    /** Setup has finished: the starting screen comes back and returns the next one it starts. */
    Intent backToStartup() {
        mSetup.pause().stop().destroy();
        mStartup.restart().resume();
        return next(mStartup.get());
    }

    /** The Setup screen now showing. */
    Setup.SetupViewBase screen() {
        ViewGroup content = mSetup.get().findViewById(R.id.setup_content);
        return content.getChildCount() == 0 ? null : (Setup.SetupViewBase) content.getChildAt(0);
    }

    /** The title of the Setup screen now showing, or null while none shows. */
    String title() {
        return screen() == null ? null : ((TextView) screen().findViewById(R.id.titlebar_title)).getText().toString();
    }

    /** Taps a view the user sees and waits until the screen has settled. */
    void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    /** Taps the view with this id on the current screen. */
    void tap(int id) {
        tap(screen().findViewById(id));
    }

    /** Taps a view of the current screen and waits for the screen with this title. */
    void tapTo(View view, String title) {
        assertTrue(view.isShown());
        view.performClick();
        waitFor(() -> title.equals(title()));
    }

    /** Waits until the current screen shows this text, and returns the view. */
    TextView shows(String text) {
        waitFor(() -> screen() != null && find(screen(), text) != null);
        return find(screen(), text);
    }

    /** The first view that shows this text, in the given tree. */
    static TextView find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main looper and the app's background tasks run for a while. */
    static void idle() {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
    }

    /** Runs the main looper and background tasks until the condition holds (at most 10 s). */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            sleep();
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the app did not get there");
        }
        idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** The string of a resource. */
    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The activity class an intent starts. */
    static String target(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The message of the alert now showing, or null. */
    static String alert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog != null && dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    /** Answers the alert now showing with its button (DialogInterface.BUTTON_*). */
    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    /** The arrow at the end of a list row, which opens the row's setup page. */
    static View arrowOf(View item) {
        return ((View) item.getParent()).findViewById(R.id.btn_next);
    }

    /**
     * A Marantz AV receiver on the network (Blu-ray remote code, external amplifier), as the native
     * device layer describes one it has found.
     */
    static RendererInfo receiver() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        String xml;
        try (Scanner in = new Scanner(app.getAssets().open("base/demo_AV_Receiver_marants.xml"), "UTF-8")) {
            xml = in.useDelimiter("\\A").next();
        }
        xml = xml.replaceFirst("<Cursor>", "<AmplifierOperation><FuncName>Amplifier</FuncName>"
                + "<Control>1</Control></AmplifierOperation><Cursor>");
        return new RendererInfo("uuid:living-room", "Living Room", "AVR", "Marantz", "AVR", 300,
                "192.168.1.20", "000678000001", "http://192.168.1.20:8080/description.xml", xml, 1, 1, true, true);
    }

    /** The receiver turns up on the network: the native layer lists it and sends its notice. */
    @SuppressWarnings("unchecked")
    void discover(RendererInfo receiver) throws Exception {
        Field list = DlnaManagerService.class.getDeclaredField("mRendererInfos");
        list.setAccessible(true);
        ((List<RendererInfo>) list.get(mService)).add(receiver);
        Field common = DlnaManagerService.class.getDeclaredField("mDlnaManagerCommon");
        common.setAccessible(true);
        Method notice = DlnaManagerCommon.class.getDeclaredMethod("onSsdpNotify", String.class, boolean.class);
        notice.setAccessible(true);
        notice.invoke(common.get(mService), receiver.getUdn(), true);
        idle();
    }
}
