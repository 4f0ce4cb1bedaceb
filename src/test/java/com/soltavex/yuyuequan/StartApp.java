/*
 * Runs the app the way a user would: it resolves the launcher activity, builds each activity with
 * Robolectric and saves a PNG of its window. For each screen it waits up to four seconds of real
 * time for the next started activity and follows it. It stops at the first screen that starts
 * nothing within that time.
 */
package com.soltavex.yuyuequan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as a user would: the manifest's launcher activity under Robolectric, then each
 * screen it opens, writing a PNG of every screen until one waits for input. Run it with
 * {@code mvn test -Dtest=StartApp}; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Limited to the app's own package, so only this app's launcher entry can match.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Takes the first match; a manifest with no launcher activity would make get(0) throw.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        Intent next = launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        File dir = new File("target/screens");
        dir.mkdirs();
        for (int n = 1; next != null; n++) {
            // The class is loaded from the intent's component name, so any activity the app starts
            // by explicit component can be followed.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() runs create, start, resume and makes the window visible, so the decor view
            // is laid out before the screenshot.
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            // Numbered in visiting order, for example "2-AboutActivity.png".
            File png = new File(dir, n + "-" + type.getSimpleName() + ".png");
            save(activity.getWindow().getDecorView(), png);
            System.out.println("screen " + png.getAbsolutePath());
            // The splash waits on a real timer: give each screen a few seconds to move on.
            next = null;
            // Sleeping keeps real timers moving, and idleFor moves the looper's clock 100 ms on
            // each round, so a delayed start shows up within the four seconds.
            for (long end = System.currentTimeMillis() + 4000; next == null && System.currentTimeMillis() < end; ) {
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                // Returns null when nothing has been started, which keeps the wait going.
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    static void save(View view, File png) throws Exception {
        // Uses the laid-out size of the view; a view with zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
