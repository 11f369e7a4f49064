package com.pelneno.mobilereload.mymaxis;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start here (README): runs the launcher under Robolectric against the backend
 * replacement, draws the landing screen to target/landing.png and prints the texts on screen, then
 * taps the reload icon and does the same for the tabs. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        TestSupport.backend();
        MainPageActivity landing = Robolectric.buildActivity(MainPageActivity.class).setup().get();
        show(landing, "landing");

        landing.findViewById(com.pelneno.mobilereload.maxistopup.R.id.imageViewMyMaxis).performClick();
        MainTabActivity tabs = TestSupport.next(landing, MainTabActivity.class);
        // the version check is answered by the replacement within a few seconds
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        show(tabs, "tabs");
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println(dialog != null && dialog.isShowing() ? "dialog: " + texts(dialog.getWindow().getDecorView()) : "no dialog");
    }

    private static void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/" + name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println(activity.getClass().getSimpleName() + " -> " + out.getAbsolutePath());
        System.out.println(texts(decor));
    }

    private static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            sb.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
