/*
 * Drives the table-scan flow. The shutter on the scan screen, fed a drawn JPEG through
 * TestSupport.JpegCamera.nextShot, leads to RecognizeExcelActivity. Its next button starts
 * OnLineExcelActivity for a result, and that result is handed back to the crop screen. The
 * asynchronous steps are polled with TestSupport.waitFor, so the order matters: nextShot is set
 * before the shutter click, and the result is delivered only after the OCR screen finishes. Two
 * further tests cover a denied camera permission and an OCR screen started directly with a path
 * that names no file.
 */
package com.tellaza.scantext.ui.excel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.tellaza.scantext.R;
import com.tellaza.scantext.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/**
 * Home → table camera → crop → form OCR on the cloud stand-in, polled to completion;
 * the completion message shows and both screens close.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestSupport.JpegCamera.class)
public class ExcelScanActivityTest {

    /** A small two-column table: grid lines with a word in each cell. */
    private static byte[] tableJpeg() {
        // The canvas is 800×320 and white; the grid below spans x 40..760 and y 40..280.
        Bitmap bitmap = Bitmap.createBitmap(800, 320, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
        paint.setTextSize(48);
        for (int i = 0; i < 3; i++) {
            // Horizontal lines fall at y = 40, 160 and 280, giving two rows 120 pixels high.
            canvas.drawLine(40, 40 + 120 * i, 760, 40 + 120 * i, paint);
        }
        // x takes 40, 400 and 760, drawing three vertical lines and so two columns 360 pixels
        // wide.
        for (int x = 40; x <= 760; x += 360) {
            canvas.drawLine(x, 40, x, 280, paint);
        }
        String[] cells = {"Name", "Price", "Apple", "12"};
        for (int i = 0; i < cells.length; i++) {
            // Cell i goes to column i % 2 and row i / 2. For example, "Apple" (i = 2) is drawn at
            // x 70 with its baseline at y 240, inside the bottom-left cell.
            canvas.drawText(cells[i], 70 + 360 * (i % 2), 120 + 120 * (i / 2), paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    @Test
    public void tableShotIsRecognisedAndBothScreensClose() throws Exception {
        // All three permissions are granted first so the scan screen can open its preview. Without
        // the camera permission the shutter is ignored, as the second test shows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ExcelScanActivity scan = TestSupport.fromHome(R.id.rl_excel, ExcelScanActivity.class);
        // This is set after the scan screen is open and before the shutter click, so the next
        // captured shot is this table.
        TestSupport.JpegCamera.nextShot = tableJpeg();
        scan.findViewById(R.id.iv_take).performClick();
        RecognizeExcelActivity crop = TestSupport.next(scan, RecognizeExcelActivity.class);
        crop.findViewById(R.id.next).performClick();
        ShadowActivity shadowCrop = shadowOf(crop);
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        // The crop screen starts the OCR screen asynchronously. Each poll stores the latest
        // started-for-result intent in started[0], and polling stops only once that intent targets
        // OnLineExcelActivity.
        TestSupport.waitFor("the form OCR screen", () -> (started[0] = shadowCrop.getNextStartedActivityForResult()) != null
                && started[0].intent.getComponent().getClassName().equals(OnLineExcelActivity.class.getName()));
        assertEquals(101, started[0].requestCode);

        OnLineExcelActivity online = Robolectric.buildActivity(OnLineExcelActivity.class, started[0].intent).setup().get();
        // The OCR screen finishes itself when its upload and polling end, so isFinishing marks
        // completion.
        TestSupport.waitFor("the form OCR to complete", online::isFinishing);
        assertEquals("已完成", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(online).getResultCode());
        // sent the way up that the crop screen showed it, turned by 90 degrees
        Bitmap sent = BitmapFactory.decodeFile(online.path);
        // The drawn table is 800 wide and 320 high, so only a quarter turn can make the sent
        // picture taller than it is wide.
        assertTrue(sent.getHeight() > sent.getWidth());

        // This hands the OCR screen's result code and intent back to the crop screen, as
        // onActivityResult would. With RESULT_OK the crop screen closes too.
        shadowCrop.receiveResult(started[0].intent, shadowOf(online).getResultCode(), shadowOf(online).getResultIntent());
        assertTrue(crop.isFinishing());
    }

    /** Refused permissions: no preview, so the shutter shows no loading. */
    @Test
    public void refusedPermissionsShowNoLoading() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TestSupport.shutterIgnored(TestSupport.fromHome(R.id.rl_excel, ExcelScanActivity.class));
    }

    /** A picture that can't be read fails: the user is told and is back on the crop screen. */
    @Test
    public void aFailedUploadIsShownAndCloses() throws Exception {
        // The OCR screen is started straight from an intent, without the home and crop screens.
        // Its path names no file, so there is no picture for it to send.
        OnLineExcelActivity online = Robolectric.buildActivity(OnLineExcelActivity.class,
                new Intent().putExtra("picture", "target/pictures/missing.jpg").putExtra("rotate", 90f)).setup().get();
        TestSupport.waitFor("the failure", online::isFinishing);
        assertEquals(online.getString(R.string.excel_failed), ShadowToast.getTextOfLatestToast());
        // A failure ends with RESULT_CANCELED, which the caller can tell apart from the RESULT_OK
        // of a completed scan.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(online).getResultCode());
    }
}
