package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;
import com.zendanor.remoteapp.Startup;
import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.widget.TransparentProgressDialog;

/** A user of the Home screen on a demo device: opens Home as the app does and works its views. */
final class HomeUser {

    static final int AVR = 0;
    static final int MINI_SYSTEM = 1;
    static final int NETWORK_PLAYER = 2;

    /** The Home the user has open, to play its life cycle as Android does. */
    static ActivityController<Home> sHome;

    private HomeUser() {
    }

    /**
     * Lets the main looper run for the given time, drawing Home as a screen does, and on until the
     * service's threads and the app's background tasks have settled (10 s at most).
     */
    static void idle(long millis) {
        long start = System.currentTimeMillis();
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (sHome != null && !sHome.get().isDestroyed()) {
                sHome.get().getWindow().getDecorView().draw(new Canvas());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        } while (System.currentTimeMillis() < start + millis
                || (!settled() && System.currentTimeMillis() < start + millis + 10000));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean settled() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper() && !shadowOf(looper).isIdle()) {
                return false;
            }
        }
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty();
    }

    /** Startup, then Setup, Demo Mode and the chosen demo device, as a user goes; returns Home. */
    static Home startThroughDemoMode(int demo) {
        sHome = null;
        AndroidHost.start();
        ActivityController<Startup> startup = Robolectric.buildActivity(Startup.class).setup();
        idle(3500);
        Intent next = shadowOf(startup.get()).getNextStartedActivity();
        startup.pause().stop();
        ActivityController<Setup> setupController = Robolectric.buildActivity(Setup.class, next).setup();
        Setup setup = setupController.get();
        for (int i = 0; i < 50 && setup.findViewById(R.id.settings_demomode) == null; i++) {
            idle(100);
        }
        setup.findViewById(R.id.settings_demomode).performClick();
        idle(500);
        ViewGroup list = (ViewGroup) setup.findViewById(R.id.setup_demo_mode_list);
        list.getChildAt(demo).findViewById(R.id.list_item).performClick();
        idle(500);
        setupController.pause().stop().destroy();
        startup.restart().resume();
        idle(500);
        next = shadowOf(startup.get()).getNextStartedActivity();
        return open(next);
    }

    /** Ends the Home that a test opened, as Android ends it, so that its dialogs and screens go with it. */
    static void close() {
        if (sHome != null && !sHome.get().isDestroyed()) {
            sHome.pause().stop().destroy();
        }
        sHome = null;
    }

    /** Sets the demo device as Setup sets it (none for -1), then opens Home as Startup opens it. */
    static Home openHome(int demo) {
        if (sHome == null || sHome.get().getApplication() != RuntimeEnvironment.getApplication()) {
            sHome = null;
            AndroidHost.start();
        }
        // The manager holds its listener weakly, as Setup's screens are held by Setup.
        CommonListener setup = new CommonListener() {
            public void onBindService() {
            }
            public void onUnbindService() {
            }
            public void onRendererConnectionChanged(boolean connected) {
            }
            public void onConnectionTimeout(int kind) {
            }
        };
        DlnaManagerCommon common = new DlnaManagerCommon(RuntimeEnvironment.getApplication(), setup);
        common.bindService();
        idle(200);
        assertTrue(common.isDlnaManagerAlive());
        common.setRenderer(demo < 0 ? null : demo(demo));
        common.unbindService();
        return open(new Intent(RuntimeEnvironment.getApplication(), Home.class));
    }

    private static Home open(Intent intent) {
        assertNotNull(intent);
        if (sHome != null) {
            sHome.pause().stop().destroy();
        }
        sHome = Robolectric.buildActivity(Home.class, intent).setup();
        idle(1000);
        return sHome.get();
    }

    /**
     * Taps the zone switch. Robolectric's ViewAnimator shows the other screen without its slide
     * animation, so the slide is started here as Android's ViewAnimator starts it.
     */
    static void switchZones(Activity home) {
        home.findViewById(R.id.zone_switch).performClick();
        ViewAnimator flipper = home.findViewById(R.id.zoneinfo_flipper);
        flipper.getCurrentView().startAnimation(flipper.getInAnimation());
        idle(1000);
    }

    /** The demo device of the given row in Demo Mode. */
    static RendererInfo demo(int demo) {
        return DemoRenderer.getDemoRendererList(RuntimeEnvironment.getApplication())[demo];
    }

    /** The user leaves Home and comes back to it. */
    static Home resume() {
        sHome.pause().resume();
        idle(1000);
        return sHome.get();
    }

    /**
     * Drags the slider's thumb from where it is to the given share of its track and lets go, then
     * waits the 3 s after which the bar shows the volume the device reports.
     */
    static void slide(SeekBar slider, float share) {
        float width = slider.getWidth() - slider.getPaddingLeft() - slider.getPaddingRight();
        float from = slider.getPaddingLeft() + width * slider.getProgress() / slider.getMax();
        float to = slider.getPaddingLeft() + width * share;
        float y = slider.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        idle(300);
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        for (int i = 1; i <= 10; i++) {
            float x = from + (to - from) * i / 10;
            slider.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        // A finger takes its time before it lifts: the volume that the moves sent, each on a
        // thread of its own, reaches the device before the one sent at the release.
        try {
            for (Thread send : Thread.getAllStackTraces().keySet()) {
                if (!before.contains(send)) {
                    send.join(5000);
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        slider.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, to, y, 0));
        idle(3100);
    }

    static <T extends View> T view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Clicks the view and lets the app answer. */
    static void click(View view) {
        view.performClick();
        idle(600);
    }

    /** The dialog the app shows now, apart from its progress spinner. */
    static Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog.isShowing() && !(dialog instanceof TransparentProgressDialog)) {
                return dialog;
            }
        }
        return null;
    }

    /** The message of the shown alert. */
    static String message(Dialog alert) {
        return ((TextView) alert.findViewById(android.R.id.message)).getText().toString();
    }

    /** Taps the alert's positive button. */
    static void ok(Dialog alert) {
        ((AlertDialog) alert).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(300);
    }

    /** Taps the row of the list in the shown dialog whose text contains the given text. */
    static void pick(Dialog dialog, int listId, String text) {
        ListView list = dialog.findViewById(listId);
        for (int i = 0; i < list.getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (contains(row, text)) {
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                idle(600);
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Taps the Home button whose label is the given text; a long press when asked. */
    static void tapButton(Activity home, String label, boolean longPress) {
        GridView grid = home.findViewById(R.id.buttongrid);
        for (int i = 0; i < grid.getCount(); i++) {
            View button = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) button.findViewById(R.id.button_name)).getText().toString())) {
                if (longPress) {
                    grid.getOnItemLongClickListener().onItemLongClick(grid, button, i, grid.getItemIdAtPosition(i));
                } else {
                    grid.performItemClick(button, i, grid.getItemIdAtPosition(i));
                }
                idle(600);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    static boolean contains(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (contains(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
