package com.zendanor.remoteapp.views;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.zendanor.remoteapp.AndroidHost;
import com.zendanor.remoteapp.Home;
import com.zendanor.remoteapp.R;
import com.zendanor.remoteapp.Setup;

/**
 * The user's way to the demo screens, and the parts of Android that Robolectric leaves out here:
 * the flip animation of the Home screen, window focus, and the wait for the app's own threads.
 */
public final class DemoScreens {

    private DemoScreens() {
    }

    /** Lets the main looper and the app's worker threads run for about the given time. */
    public static void settle(int millis) {
        for (int t = 0; t < millis; t += 100) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Setup's demo mode as Startup opens it: ticks the demo device whose name holds the text. */
    public static void pickDemoDevice(String name) {
        AndroidHost.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Setup.class);
        intent.putExtra("req_view", Setup.SetupViews.VIEW_S12_DEMO_MODE);
        intent.putExtra("req_param", 1000);
        Activity setup = Robolectric.buildActivity(Setup.class, intent).setup().get();
        settle(500);
        ArrayList<View> rows = new ArrayList<View>();
        setup.findViewById(R.id.setup_demo_mode_list).findViewsWithText(rows, name, View.FIND_VIEWS_WITH_TEXT);
        rows.get(0).performClick();
        settle(500);
    }

    /** Home as Startup opens it after Setup. */
    public static ActivityController<Home> openHome() {
        ActivityController<Home> home = Robolectric.buildActivity(Home.class,
                new Intent(RuntimeEnvironment.getApplication(), Home.class)).setup();
        settle(1000);
        return home;
    }

    /** Taps Home's "Now Playing / Source control" button and lets the control screen slide in. */
    public static void openSourceControl(Activity home) {
        home.findViewById(R.id.left_right_buttons).findViewById(R.id.right_text).performClick();
        settle(1000);
        finishFlip(home);
        settle(1000);
    }

    /** Taps the Home grid button of a source and lets its control screen slide in. */
    public static void openGridSource(Activity home, String name) {
        GridView grid = home.findViewById(R.id.buttongrid);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(name)) {
                grid.performItemClick(grid.getChildAt(i), i, grid.getAdapter().getItemId(i));
            }
        }
        settle(2000);
        finishFlip(home);
        settle(1000);
    }

    /** Runs the Home flipper's slide animation to its end, as drawing frames does on a phone. */
    public static void finishFlip(Activity home) {
        Animation in = ((ViewFlipper) home.findViewById(R.id.home_flipper)).getInAnimation();
        in.initialize(480, 800, 480, 800);
        long now = SystemClock.uptimeMillis();
        in.setStartTime(now);
        Transformation t = new Transformation();
        in.getTransformation(now, t);
        in.getTransformation(now + in.getDuration() + 1, t);
    }

    /** The texts shown in a view and its children, in order (a MarqueeView draws its text itself). */
    public static List<CharSequence> texts(View view) {
        List<CharSequence> texts = new ArrayList<CharSequence>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof MarqueeView) {
            try {
                Field text = MarqueeView.class.getDeclaredField("mText");
                text.setAccessible(true);
                texts.add((String) text.get(view));
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Follows the activity that the given one started, as the phone does: pauses it, gives the new one focus. */
    public static <T extends Activity> ActivityController<T> follow(ActivityController<?> from, Class<T> cls) {
        Intent next = shadowOf(from.get()).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(cls.getName())) {
            throw new AssertionError("expected " + cls.getSimpleName() + ", started: " + next);
        }
        from.pause();
        ActivityController<T> controller = Robolectric.buildActivity(cls, next).setup();
        controller.windowFocusChanged(true);
        settle(1000);
        return controller;
    }
}
