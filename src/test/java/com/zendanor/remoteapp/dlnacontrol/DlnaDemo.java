package com.zendanor.remoteapp.dlnacontrol;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.DlnaControl;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.Playback;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.Startup;
import com.zendanor.remoteapp.service.DlnaManagerService;

/**
 * A user's way into DlnaControl: Startup without Wi-Fi, Start Demo, the AV Receiver demo device, Home, then the
 * Media Server source. Also the taps and looks a user makes there.
 */
public final class DlnaDemo {

    private static DlnaManagerService sService;

    private DlnaDemo() {
    }

    /** The app's service that the last open() started. */
    public static DlnaManagerService service() {
        return sService;
    }

    /** Lets the main looper and the app's background tasks run. */
    public static void idle() {
        for (int i = 0; i < 8; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    /** Starts the activity of class cls that from started, as Android would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started " + next);
        }
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        idle();
        return controller;
    }

    /** Startup → Start Demo → AV Receiver → Home → Media Server source: the DlnaControl it opens. */
    public static ActivityController<DlnaControl> open() {
        Application app = RuntimeEnvironment.getApplication();
        sService = AndroidHost.start();
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, Startup.class));
        ActivityController<Startup> startup = Robolectric.buildActivity(Startup.class, launch).setup();
        idle();
        startup.get().findViewById(R.id.demo_select_demo).performClick();
        startup.pause().stop();
        Activity setup = follow(startup.get(), Setup.class).get();
        find(setup.getWindow().getDecorView(), "AV Receiver").performClick();
        idle();
        shadowOf(startup.get()).receiveResult(shadowOf(startup.get()).getNextStartedActivityForResult().intent,
                shadowOf(setup).getResultCode(), shadowOf(setup).getResultIntent());
        startup.restart().resume();
        idle();
        Activity home = follow(startup.get(), Home.class).get();
        home.findViewById(R.id.source_select_area).performClick();
        idle();
        Dialog sources = ShadowDialog.getLatestDialog();
        clickRow((ListView) sources.findViewById(R.id.list_popup_list), "Media Server");
        return follow(home, DlnaControl.class);
    }

    /** Opens the Playback that from started, as Android does: from pauses first. */
    public static ActivityController<Playback> playback(ActivityController<? extends Activity> from) {
        from.pause();
        return follow(from.get(), Playback.class);
    }

    /** Goes back from Playback with the back key: from gets its result and resumes. */
    public static void back(ActivityController<Playback> playback, ActivityController<? extends Activity> from) {
        playback.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        shadowOf(from.get()).receiveResult(playback.getIntent(), shadowOf(playback.get()).getResultCode(),
                shadowOf(playback.get()).getResultIntent());
        playback.pause();
        from.resume();
        idle();
        playback.stop().destroy();
    }

    /** The first view under root whose text is text; null if none. */
    public static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())
                && root.getVisibility() == View.VISIBLE) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the row of list that shows text. */
    public static void clickRow(ListView list, String text) {
        View view = find(list, text);
        for (int first = 1; view == null && first < list.getCount(); first++) {
            list.setSelection(first);
            idle();
            view = find(list, text);
        }
        if (view == null) {
            throw new AssertionError("no row " + text + " in " + texts(list));
        }
        while (view.getParent() != list) {
            view = (View) view.getParent();
        }
        int position = list.getPositionForView(view);
        list.performItemClick(view, position, list.getItemIdAtPosition(position));
        idle();
    }

    /** The texts shown under root, in order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<String>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
