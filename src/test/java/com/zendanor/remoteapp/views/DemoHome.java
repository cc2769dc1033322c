package com.zendanor.remoteapp.views;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.settings.DemoRenderer;

/** Opens Home as the app does after demo mode: Setup has set a demo renderer, Startup starts Home. */
final class DemoHome {

    static final int AVR = 0;
    static final int MINI_SYSTEM = 1;
    static final int NETWORK_PLAYER = 2;

    /** Ends the Home that a test opened, as Android ends it, so that its dialogs and screens go with it. */
    static void close() {
        if (sHome != null && !sHome.get().isDestroyed()) {
            sHome.pause().stop().destroy();
        }
        sHome = null;
    }

    /** The last Home opened, to play its life cycle as Android does. */
    static ActivityController<Home> sHome;

    private DemoHome() {
    }

    static Home open(int demo) {
        AndroidHost.start();
        Application app = RuntimeEnvironment.getApplication();
        DlnaManagerCommon setup = new DlnaManagerCommon(app, new CommonListener() {
            public void onBindService() {
            }

            public void onUnbindService() {
            }

            public void onRendererConnectionChanged(boolean connected) {
            }

            public void onConnectionTimeout(int kind) {
            }
        });
        setup.bindService();
        idle(0);
        setup.setRenderer(DemoRenderer.getDemoRendererList(app)[demo]);
        setup.unbindService();
        sHome = Robolectric.buildActivity(Home.class).setup();
        idle(3);
        return sHome.get();
    }

    /** Lets the main looper run for the given time, in steps, so background tasks can hand back their results. */
    static void idle(int seconds) {
        for (int i = 0; i <= seconds * 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The dialog the user now sees: the last one shown that is still up. */
    static Dialog shownDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i);
            }
        }
        return null;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps the Home grid button whose name is given, as a user does. */
    static void tapButton(Home home, String name) {
        GridView grid = home.findViewById(R.id.buttongrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View button = grid.getChildAt(i);
            if (name.equals(((TextView) button.findViewById(R.id.button_name)).getText().toString())) {
                grid.performItemClick(button, i, i);
                idle(2);
                return;
            }
        }
        throw new AssertionError("no button " + name);
    }
}
