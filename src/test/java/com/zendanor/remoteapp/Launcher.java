/*
 * A single Robolectric test that stands in for the launcher. It uses native graphics, so drawing
 * into a Bitmap produces real pixels for the PNG. AndroidHost.start registers the app's service
 * for binding, then Startup is built with the MAIN/LAUNCHER intent and the looper is allowed to
 * settle. If Startup has started another activity, that activity is built and settled too. Then
 * the visible view tree is printed and the window is drawn at 480x800.
 */
package com.zendanor.remoteapp;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/**
 * The start command: plays the Android launcher's part. It starts Startup with the MAIN/LAUNCHER intent,
 * lets the main looper run through the start-up, prints the activity and screen that show with their
 * texts, and writes a PNG of the window to target/startup.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    @Test
    public void launch() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Registers the app's service for binding before any activity is built.
        AndroidHost.start();

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setComponent(new ComponentName(app, Startup.class));
        Activity activity = Robolectric.buildActivity(Startup.class, intent).setup().get();
        settle();

        // Robolectric does not start the next activity by itself, so it is built here; only one
        // hop is followed.
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null) {
            // The class comes from the intent's component name, and asSubclass throws if that
            // class is not an Activity.
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("Activity: " + activity.getClass().getSimpleName());
        print(root, "  ");
        // Measures and lays out the window at the same fixed size as the bitmap, so the PNG has a
        // known size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the working directory; the target folder must exist,
        // or FileOutputStream throws.
        File png = new File("target/startup.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window: " + png.getAbsolutePath());
    }

    /** Lets the main looper and the app's background threads run for five seconds. */
    private static void settle() throws InterruptedException {
        // Fifty rounds of 100 ms: idleFor advances the main looper's clock and runs the tasks that
        // are due, and the sleep gives real background threads time to run.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void print(View view, String indent) {
        // Skips invisible views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        // Only ViewGroups with ids above that bound print their resource entry name in brackets.
        if (view.getId() != View.NO_ID && view instanceof ViewGroup && view.getId() > 0x7f000000) {
            System.out.println(indent + "[" + view.getResources().getResourceEntryName(view.getId()) + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Children get the same indent, so the printed tree is flat.
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
