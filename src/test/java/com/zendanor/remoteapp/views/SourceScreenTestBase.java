package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;
import com.zendanor.remoteapp.widget.PopupListDialog;

/**
 * Opens Home as the app opens it, on a demo renderer chosen as Setup's demo mode chooses it, and
 * goes on to a source's control screen from Home.
 */
public abstract class SourceScreenTestBase {

    protected static final int DEMO_AVR = 0;
    protected static final int DEMO_MINI_SYSTEM = 1;

    protected final Context mContext = RuntimeEnvironment.getApplication();
    protected DlnaManagerCommon mManager;
    protected Activity mHome;
    private ActivityController<Home> mHomeController;

    @Before
    public void startHost() {
        AndroidHost.start();
    }

    @After
    public void tearDown() {
        DemoRenderer.unInit();
    }

    /** Runs the main looper for {@code millis}, in steps that give the service's own thread its turn. */
    protected static void idle(long millis) {
        for (long step = 0; step < millis; step += 100) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Makes demo renderer {@code index} the current one, as Setup's demo mode does, and opens Home. */
    protected void openHome(int index) {
        mManager = new DlnaManagerCommon(mContext, new CommonListener() {
            public void onBindService() {
            }

            public void onUnbindService() {
            }

            public void onRendererConnectionChanged(boolean connected) {
            }

            public void onConnectionTimeout(int kind) {
            }
        });
        mManager.bindService();
        idle(500);
        mManager.setRenderer(DemoRenderer.getDemoRendererList(mContext)[index]);
        idle(500);
        mHomeController = Robolectric.buildActivity(Home.class).setup();
        mHome = mHomeController.get();
        idle(3000);
    }

    /** Closes Home and opens it on another demo device, as the user does after choosing it in Setup. */
    protected void switchTo(int index) {
        mHomeController.pause().stop().destroy();
        DemoRenderer.unInit();
        openHome(index);
    }

    /**
     * Taps the source's button on Home's grid, or picks it from Home's source list when no button
     * holds it; Home opens the control screen of a source that jumps there directly, or the user
     * taps Home's Source Control button.
     */
    protected void selectSource(String function) {
        if (!pick((AdapterView<?>) mHome.findViewById(R.id.buttongrid), function)) {
            assertTrue(mHome.findViewById(R.id.singlezonelayout).findViewById(R.id.source_select_area).performClick());
            assertTrue(pick((AdapterView<?>) awaitDialog(PopupListDialog.class).findViewById(R.id.list_popup_list),
                    function));
        }
        idle(2000);
        ViewAnimator flipper = mHome.findViewById(R.id.home_flipper);
        if (!(flipper.getCurrentView() instanceof ControlScreen)) {
            assertTrue(mHome.findViewById(R.id.homescreen).findViewById(R.id.right_text).performClick());
            idle(1000);
        }
        // Robolectric switches a ViewFlipper without its animation; Android plays it, and Home
        // fills the control screen when it ends.
        flipper.getCurrentView().startAnimation(flipper.getInAnimation());
        idle(2000);
        assertTrue(flipper.getCurrentView() instanceof ControlScreen);
    }

    private static boolean pick(AdapterView<?> list, String function) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (function.equals(((ShortcutInfo) list.getAdapter().getItem(i)).getFunctionName())) {
                return list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        return false;
    }

    protected View view(int id) {
        return mHome.findViewById(R.id.controlscreen).findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString().trim();
    }

    protected void click(int id) {
        assertTrue(view(id).performClick());
        idle(1000);
    }

    /** Lets the main looper and the app's background tasks run until a dialog of {@code type} shows. */
    protected static <T extends Dialog> T awaitDialog(Class<T> type) {
        for (int i = 0; i < 100 && !type.isInstance(ShadowDialog.getLatestDialog()); i++) {
            idle(100);
        }
        return type.cast(ShadowDialog.getLatestDialog());
    }

    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
