/*
 * Drives the photo-to-text flow through real activities under Robolectric. Each test opens
 * TakePhotoActivity from the home screen and supplies a picture, either as the next camera shot or
 * as a gallery pick. It then steps to RecognizePhotoActivity and, through recognise, to
 * OnlineRecogActivity, and reads its result box. Camera and storage permissions are granted before
 * each test, and the last test takes the camera permission back. Native graphics mode gives
 * bitmaps real pixels to encode and decode.
 */
package com.tellaza.scantext.ui.takephoto;

import static com.tellaza.scantext.TestSupport.fromHome;
import static com.tellaza.scantext.TestSupport.next;
import static com.tellaza.scantext.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tellaza.scantext.R;
import com.tellaza.scantext.TestSupport;
import com.tellaza.scantext.ui.recophoto.OnlineRecogActivity;
import com.tellaza.scantext.ui.recophoto.RecognizePhotoActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Photo and handwriting text: home → TakePhotoActivity → shot or gallery pick → RecognizePhotoActivity →
 * next → OnlineRecogActivity, whose result box shows the text in the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.JpegCamera.class)
public class TakePhotoActivityTest {

    /**
     * One Latin and one Chinese line, drawn into the test pictures so that a language choice shows
     * in which lines come back.
     */
    private static final String EN = "Hello World 2024";
    private static final String ZH = "你好世界";

    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** RecognizePhotoActivity's next, then OnlineRecogActivity once the recognition has answered. */
    private static OnlineRecogActivity recognise(RecognizePhotoActivity crop) throws InterruptedException {
        crop.findViewById(R.id.next).performClick();
        OnlineRecogActivity online = next(crop, OnlineRecogActivity.class);
        // Save turning enabled is taken as the sign that the answer has arrived; reading the
        // result box earlier could find it still empty.
        waitFor("recognition", () -> online.findViewById(R.id.save).isEnabled());
        return online;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void shotOfTwoLinesEndsInTheResultBox() throws Exception {
        TakePhotoActivity camera = fromHome(R.id.rl_photo, TakePhotoActivity.class);
        // Set before the shutter click below, so the capture that click triggers gets this
        // picture.
        TestSupport.JpegCamera.nextShot = TestSupport.textJpeg(EN, ZH);
        camera.findViewById(R.id.iv_take).performClick();
        OnlineRecogActivity online = recognise(next(camera, RecognizePhotoActivity.class));
        // Each recognised line, the last one included, ends with a newline.
        assertEquals(EN + "\n" + ZH + "\n", text(online, R.id.result));
    }

    /** The gallery path, with English chosen: the Chinese line is no longer read as Chinese. */
    @Test
    public void galleryPickWithEnglishChosenRecognisesEnglish() throws Exception {
        TakePhotoActivity camera = fromHome(R.id.rl_photo, TakePhotoActivity.class);
        TestSupport.galleryPick(camera, TestSupport.textPicture("gallery.jpg", EN, ZH));
        RecognizePhotoActivity crop = next(camera, RecognizePhotoActivity.class);

        crop.findViewById(R.id.rl).performClick();
        // The language chooser is a popup, found as the latest one the shadow application
        // recorded.
        PopupWindow chooser = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        chooser.getContentView().findViewById(R.id.l3).performClick();
        // Picking l3 closes the chooser and writes the label text followed by the chosen language
        // into tv_lan.
        assertFalse(chooser.isShowing());
        assertEquals(crop.getString(R.string.lan) + crop.getString(R.string.lan3), text(crop, R.id.tv_lan));

        String text = text(recognise(crop), R.id.result);
        // The first line must still read EN, while ZH must be absent whatever that line became.
        assertTrue(text, text.startsWith(EN + "\n"));
        assertFalse(text, text.contains(ZH));
    }

    /** Type 2 goes to the handwriting service; its lines are shown and save works again. */
    @Test
    public void handwritingShowsItsTextAndEnablesSave() throws Exception {
        TakePhotoActivity camera = fromHome(R.id.rl_hand, TakePhotoActivity.class);
        TestSupport.JpegCamera.nextShot = TestSupport.textJpeg("Dear Anna", "see you soon");
        camera.findViewById(R.id.iv_take).performClick();
        OnlineRecogActivity online = recognise(next(camera, RecognizePhotoActivity.class));
        assertEquals(online.getString(R.string.new_file_3), text(online, R.id.tv_title));
        assertEquals("Dear Anna\nsee you soon\n", text(online, R.id.result));
    }

    /** Refused permissions: no preview, so the shutter shows no loading; a pick the gallery has no row for opens nothing. */
    @Test
    public void refusedPermissionsAndAnEmptyPick() throws Exception {
        // Runs after grant(), so this refusal overrides the camera grant made there.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TakePhotoActivity camera = fromHome(R.id.rl_photo, TakePhotoActivity.class);
        TestSupport.shutterIgnored(camera);
        TestSupport.galleryPick(camera, null);
        // Drains every started intent; each must lack a component, so neither the shutter nor the
        // empty pick opened a screen of the app.
        for (Intent started; (started = shadowOf(camera).getNextStartedActivity()) != null; ) {
            assertNull(started.getComponent()); // a permission request, no screen of the app
        }
    }
}
