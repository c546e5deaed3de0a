package com.tellaza.scantext;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: waiting for background work, pictures of text, the camera device and
 * the gallery.
 */
public final class TestSupport {

    /**
     * Runs the main looper until the condition holds, while worker threads and the cloud stand-in
     * answer; fails after 60 s.
     */
    public static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /**
     * Taps the shutter of a camera screen that can't take a picture (no card kind made, or the
     * permissions refused): no loading dialog.
     */
    public static void shutterIgnored(Activity camera) {
        int dialogs = ShadowDialog.getShownDialogs().size();
        camera.findViewById(R.id.iv_take).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    /**
     * The launcher activity of the manifest, started as the system starts it.
     */
    public static Activity launch() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        try {
            Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(launcher, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * launch(), then taps the home entry entryId and starts the screen it opens, which must be cls.
     */
    public static <T extends Activity> T fromHome(int entryId, Class<T> cls) throws InterruptedException {
        Activity main = launch();
        main.findViewById(entryId).performClick();
        return next(main, cls);
    }

    /**
     * Waits for the next activity the app starts (for a result or not), checks it is cls and
     * starts it with that intent.
     */
    public static <T extends Activity> T next(Activity from, Class<T> cls) throws InterruptedException {
        Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName() + " started", () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        if (started[0].getComponent() == null || !cls.getName().equals(started[0].getComponent().getClassName())) {
            fail("started " + started[0] + ", not " + cls.getName());
        }
        return Robolectric.buildActivity(cls, started[0]).setup().get();
    }

    /**
     * A white picture with each line drawn in black as JPEG bytes (needs native graphics).
     */
    public static byte[] textJpeg(String... lines) {
        Bitmap bitmap = Bitmap.createBitmap(900, 80 + 90 * lines.length, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(48);
        for (int i = 0; i < lines.length; i++) {
            canvas.drawText(lines[i], 40, 90 + 90 * i, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /**
     * textJpeg written to a file, e.g. a picture in the gallery.
     */
    public static File textPicture(String name, String... lines) throws IOException {
        File file = new File("target/pictures", name);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(textJpeg(lines));
        }
        return file;
    }

    /**
     * Taps the gallery button of screen and answers the ACTION_PICK it starts (after any
     * permission request) with picked: a media Uri whose DATA column names the file (no row for
     * null).
     */
    public static void galleryPick(Activity screen, File picked) {
        screen.findViewById(R.id.iv_tp).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        while (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(pick.getAction())) {
            pick = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Gallery.picked = picked == null ? null : picked.getAbsolutePath();
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
    }

    /**
     * The camera device: every shot hands over the JPEG in nextShot.
     */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        public static byte[] nextShot;
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            jpeg.onPictureTaken(nextShot, camera);
        }
    }

    /**
     * The media provider holding one picture, or none when picked is null.
     */
    public static class Gallery extends ContentProvider {
        static String picked;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            if (picked != null) {
                cursor.addRow(new Object[]{picked});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
