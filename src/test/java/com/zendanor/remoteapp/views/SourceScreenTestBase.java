package com.zendanor.remoteapp.views;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.time.Duration;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.service.CommonListener;
import com.zendanor.remoteapp.service.DlnaManagerCommon;
import com.zendanor.remoteapp.service.RendererInfo;
import com.zendanor.remoteapp.service.shortcutinfo.ShortcutInfo;
import com.zendanor.remoteapp.settings.DemoRenderer;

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
        mHome = Robolectric.buildActivity(Home.class).setup().get();
        idle(3000);
    }

    /**
     * Taps the source's button on Home's grid; Home opens the control screen of a source that jumps
     * there directly, or the user taps Home's Source Control button.
     */
    protected void selectSource(String function) {
        GridView grid = mHome.findViewById(R.id.buttongrid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (function.equals(((ShortcutInfo) grid.getAdapter().getItem(i)).getFunctionName())) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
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

    /**
     * The shortcut for {@code function} of a receiver described as the demo receiver is, with
     * {@code part} of its description replaced by {@code by}: a receiver that offers what no demo
     * device offers.
     */
    protected ShortcutInfo describedShortcut(String function, String part, String by) throws IOException {
        String xml = new Scanner(mContext.getAssets().open("base/demo_AV_Receiver_denon.xml"), "UTF-8")
                .useDelimiter("\\A").next();
        assertTrue(xml.contains(part));
        RendererInfo info = new RendererInfo("uuid:described", "AV Receiver", "AVR", "", "AVR", 200, null, null,
                null, xml.replace(part, by), -1, -1, true, true);
        info.doParseXmls(mContext);
        return info.getShortcutByFunctionName(1, 4, function);
    }

    /** Lays out the control screen for {@code shortcut} and shows it, as Home does for its source. */
    protected void openControl(ControlScreen.ControlLayoutType type, ShortcutInfo shortcut) {
        ControlScreen screen = mHome.findViewById(R.id.controlscreen);
        screen.selectLayout(1, type, shortcut, false);
        ((ViewAnimator) mHome.findViewById(R.id.home_flipper)).showNext();
        screen.updateStatus(mManager);
        idle(1000);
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
