/*
 * Starts MainActivity under Robolectric with native graphics on a 360×640 dp xhdpi screen and runs
 * the main looper for three seconds of virtual time. Each page it finds goes to show(), which
 * prints the page's visible text through print() and draws the view into a PNG. A dialog still
 * showing at that point is captured first, then its agree button is tapped. The activity's own
 * window is captured last.
 */
package com.calledor.satellite;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * One run of the program as a person starts it: the activity starts and runs a few seconds, and the
 * page that shows is printed and saved as target/screenshots/start.png; on a first run that is the
 * privacy dialog, which is then agreed to, and the page after it is saved as page.png. Started by
 * Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramRun {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // idleFor moves the paused main looper's clock on three seconds and runs every task due in
        // that time, so delayed start-up work has run before anything is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can return a dialog that was already dismissed, so isShowing decides
        // whether one is on screen; with none, only page.png is written.
        if (dialog != null && dialog.isShowing()) {
            show(dialog.getClass().getSimpleName(), dialog.getWindow().getDecorView(), "start.png");
            // A new user agrees, and the first-run set-up leads to the tracking page
            dialog.findViewById(R.id.btn_agree).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        show("currentPage " + MainActivity.currentPage, activity.getWindow().getDecorView(), "page.png");
    }

    private static void show(String page, View root, String file) throws Exception {
        System.out.println("page: " + page);
        print(root);
        // A view that has not been laid out has zero size. 720×1280 is the configured 360×640 dp
        // at xhdpi's scale of 2, so the fallback matches the screen.
        int w = root.getWidth() > 0 ? root.getWidth() : 720;
        int h = root.getHeight() > 0 ? root.getHeight() : 1280;
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        File out = new File("target/screenshots/" + file);
        // The path is relative to the working directory; mkdirs creates target/screenshots on the
        // first capture and does nothing once it exists.
        out.getParentFile().mkdirs();
        try (FileOutputStream s = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, s);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void print(View view) {
        // Returning here skips the whole subtree of a hidden or gone view, so only text a person
        // could see is printed.
        if (view.getVisibility() != View.VISIBLE) return;
        // Buttons and edit fields are TextViews too, so their labels print; empty ones are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
        }
    }
}
