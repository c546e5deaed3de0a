/*
 * Robolectric test that starts the app the way the launcher does and shows what the user first
 * sees. It resolves the launcher activity from the package manager and drives that activity
 * through its whole start-up lifecycle. It then runs pending main-thread work, prints the text of
 * every visible TextView depth-first, and renders the window to a PNG file.
 */
package com.tellaza.scantext;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app on its host, Robolectric: the launcher activity named in the manifest, whose
 * screen text is printed and drawn to target/start.png. Run with scripts/test.sh -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The package manager gives the intent of the activity that the manifest marks as the main
        // launcher entry.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, postCreate, resume and makes the activity visible, so its
        // views are laid out.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Runs tasks the activity posted during start-up before the screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        System.out.println("Started " + launcher.getName() + "; on screen:");
        print(root);
        // The decor view has its size from the layout pass done by setup().
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory of the test run.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen drawn to target/start.png");
    }

    private static void print(View view) {
        // isShown is false if this view or any ancestor is hidden, so hidden text is skipped.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are visited in drawing order, so the output follows the view tree top-down.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
