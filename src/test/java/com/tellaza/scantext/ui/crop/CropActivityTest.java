/*
 * Starts the crop activity from an explicit intent in a Robolectric sandbox with native graphics.
 * It then checks that the crop view holds the bundled arrow bitmap pixel for pixel and that the
 * crop corners span the whole picture. Native graphics mode is what lets decodeResource and
 * Bitmap.sameAs work on real pixels here.
 */
package com.tellaza.scantext.ui.crop;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;

import com.tellaza.scantext.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * The registered crop screen, started by intent, shows the bundled arrow picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void opensWithTheArrowPicture() {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(context, CropActivity.class);
        // resolveActivity returns null when no manifest entry matches the intent, so this
        // assertion ties the test to the activity being declared.
        assertNotNull(context.getPackageManager().resolveActivity(intent, 0));
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();

        CropImageView crop = activity.findViewById(R.id.iv_crop);
        Bitmap shown = ((BitmapDrawable) crop.getDrawable()).getBitmap();
        assertTrue(shown.sameAs(BitmapFactory.decodeResource(context.getResources(), R.mipmap.arrow)));
        int w = shown.getWidth();
        int h = shown.getHeight();
        // The corners are expected clockwise from the top left and cover the full bitmap. For a
        // 100×50 picture that would be (0,0), (100,0), (100,50), (0,50), with nothing trimmed.
        assertArrayEquals(new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)},
                crop.getCropPoints());
    }
}
