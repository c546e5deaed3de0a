/*
 * Robolectric tests that reach CardScanActivity from the home card entry and check each way out of
 * it. The JpegCamera shadow makes every shutter tap deliver the JPEG set in nextShot at once. The
 * make helper picks a card kind on the banner. The shoot helper supplies a picture, taps the
 * shutter and waits either for the loading dialog to close or for OnlineRecogActivity. Screens are
 * compared by drawing the camera_rect overlay to bitmaps. Recognition counts as done once the save
 * button is enabled.
 */
package com.tellaza.scantext.ui.cardscan;

import static android.os.Looper.getMainLooper;
import static com.tellaza.scantext.TestSupport.fromHome;
import static com.tellaza.scantext.TestSupport.next;
import static com.tellaza.scantext.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tellaza.scantext.R;
import com.tellaza.scantext.TestSupport;
import com.tellaza.scantext.ui.recophoto.OnlineRecogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/**
 * Home → CardScanActivity: "make" on a banner page picks a card kind; its shots (two,
 * merged, for the ID card) or a gallery pick end in OnlineRecogActivity type 1 with the picture
 * and its text.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.JpegCamera.class)
public class CardScanActivityTest {

    /**
     * Runs before each test, so a test that denies CAMERA afterwards overrides only that one
     * grant.
     */
    @Before
    public void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Pages the banner to the kind named kind and taps its "make". */
    private static void make(CardScanActivity scan, int kind) throws InterruptedException {
        // The banner's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) ((ViewGroup) scan.findViewById(R.id.banner)).getChildAt(0);
        // Each index is made current in turn, because the pager holds only the current page and
        // its neighbours as children.
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            pager.setCurrentItem(i, false);
            // Lets the page change and layout finish before the children are inspected.
            shadowOf(getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View page = pager.getChildAt(c);
                // A neighbouring page can be a child too, so only the page whose left edge equals
                // the scroll offset, the one on screen, is tapped.
                if (((TextView) page.findViewById(R.id.title)).getText().toString().equals(scan.getString(kind))
                        && page.getLeft() == pager.getScrollX()) {
                    page.findViewById(R.id.make).performClick();
                    return;
                }
            }
        }
        // Reached only when no page shown at any index had that title.
        throw new AssertionError("no page " + scan.getString(kind));
    }

    private static Bitmap overlay(CardScanActivity scan) {
        // Only the overlay rectangle is drawn, so a change in its prompt or frame shows up in
        // sameAs.
        View view = scan.findViewById(R.id.camera_rect);
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static OnlineRecogActivity shoot(CardScanActivity scan, boolean last, String... lines) throws Exception {
        // Set before the tap because the shadow camera passes these bytes straight to the JPEG
        // callback.
        TestSupport.JpegCamera.nextShot = TestSupport.textJpeg(lines);
        scan.findViewById(R.id.iv_take).performClick();
        if (!last) {
            // A non-last shot opens the loading dialog while it is stored; that dialog no longer
            // showing means the shot was handled.
            waitFor("shot", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
            return null;
        }
        // After the last shot the screen must start OnlineRecogActivity and finish itself.
        OnlineRecogActivity online = next(scan, OnlineRecogActivity.class);
        assertTrue(scan.isFinishing());
        assertEquals(scan.getString(R.string.new_file_1), ((TextView) online.findViewById(R.id.tv_title)).getText());
        // Recognition runs in the background, and the enabled save button marks its end.
        waitFor("recognition", () -> online.findViewById(R.id.save).isEnabled());
        return online;
    }

    private static String text(OnlineRecogActivity online) {
        return ((TextView) online.findViewById(R.id.result)).getText().toString();
    }

    @Test
    public void idCardTwoShotsAreMergedFirstOnTop() throws Exception {
        CardScanActivity scan = fromHome(R.id.rl_card, CardScanActivity.class);
        // Taken before make so the test can check that choosing the ID card changes the overlay.
        Bitmap plain = overlay(scan);
        make(scan, R.string.sfz);
        assertEquals(View.GONE, scan.findViewById(R.id.banner).getVisibility());
        Bitmap front = overlay(scan);
        assertFalse(plain.sameAs(front));

        shoot(scan, false, "FRONT SIDE ALICE");
        // After the front shot the overlay must change again, prompting for the second side.
        assertFalse(front.sameAs(overlay(scan)));
        OnlineRecogActivity online = shoot(scan, true, "BACK SIDE", "VALID 2031");

        Bitmap merged = BitmapFactory.decodeFile(online.getIntent().getStringExtra("picture"));
        assertEquals(900, merged.getWidth());
        // Each shot is 900 wide; one line gives 80+90=170 high and two lines give 80+180=260, and
        // the merged picture is expected to be 100 pixels taller than the two stacked.
        assertEquals(170 + 260 + 100, merged.getHeight());
        // The front lines come before the back lines, each line ending in "\n", so the first shot
        // lies on top.
        assertEquals("FRONT SIDE ALICE\nBACK SIDE\nVALID 2031\n", text(online));
    }

    /** The shutter is ignored until a kind is made; a one-shot kind then goes on with its shot and text. */
    @Test
    public void bankCardOneShotAfterMake() throws Exception {
        CardScanActivity scan = fromHome(R.id.rl_card, CardScanActivity.class);
        // A shot is ready anyway, so a shutter tap that did fire would go on, and assertNull then
        // catches any started screen.
        TestSupport.JpegCamera.nextShot = TestSupport.textJpeg("NEVER TAKEN");
        TestSupport.shutterIgnored(scan);
        assertNull(shadowOf(scan).getNextStartedActivity());

        Bitmap plain = overlay(scan);
        make(scan, R.string.yinhangka);
        assertFalse(plain.sameAs(overlay(scan)));
        OnlineRecogActivity online = shoot(scan, true, "BANK 6222 0202");
        assertEquals("BANK 6222 0202\n", text(online));
    }

    /** Refused permissions: no preview, so "make" on the ID card and then the shutter do nothing. */
    @Test
    public void refusedPermissionsLeaveTheScannerIdle() throws Exception {
        // Only CAMERA is denied; the storage grants from grant() still hold.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        CardScanActivity scan = fromHome(R.id.rl_card, CardScanActivity.class);
        make(scan, R.string.sfz);
        TestSupport.shutterIgnored(scan);
    }

    @Test
    public void galleryPickGoesOnWithThePickedPicture() throws Exception {
        CardScanActivity scan = fromHome(R.id.rl_card, CardScanActivity.class);
        // textPicture writes under target/pictures, and galleryPick answers the picker with a
        // media Uri whose DATA column is this path.
        File picked = TestSupport.textPicture("card.jpg", "PASSPORT E1234");
        TestSupport.galleryPick(scan, picked);
        OnlineRecogActivity online = next(scan, OnlineRecogActivity.class);
        // A gallery pick needs no make and no shot: the picked path is passed on unchanged as
        // "picture".
        assertEquals(picked.getAbsolutePath(), online.getIntent().getStringExtra("picture"));
        waitFor("recognition", () -> online.findViewById(R.id.save).isEnabled());
        assertEquals("PASSPORT E1234\n", text(online));
    }
}
