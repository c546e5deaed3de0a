/*
 * Tests the result screen, OnlineRecogActivity, reached through RecognizePhotoActivity's next
 * button; recognise is shared with MyFileActivityTest to produce saved results. The share popup
 * writes the text box's current content to a PDF, TXT or DOC file in a folder named after the
 * default title, then starts a chooser with that file. Rename changes the file name, while copy
 * and translate read the box as edited. The last test pauses the choreographer and steps fake time
 * to watch the panel's height animation and check that a tap during it is ignored.
 */
package com.tellaza.scantext.ui.recophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.tellaza.scantext.R;
import com.tellaza.scantext.TestSupport;

import org.apache.poi.hwpf.HWPFDocument;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Share, rename, copy, translate and show on the result screen, reached as the app does: RecognizePhotoActivity's "next"
 * with a picture of text, recognised by the cloud stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnlineRecogActivityTest {

    /**
     * One Latin and one Chinese line, so every export is checked with non-ASCII text as well.
     */
    static final String[] PAGE = {"Scan text", "扫描文字"};

    /** Crops the picture of lines in RecognizePhotoActivity and waits for its recognised text. */
    public static OnlineRecogActivity recognise(String... lines) throws Exception {
        // The lines are drawn into a JPEG whose path goes to the crop screen with type 0.
        File picture = TestSupport.textPicture("page.jpg", lines);
        RecognizePhotoActivity crop = Robolectric.buildActivity(RecognizePhotoActivity.class,
                new Intent().putExtra("path", picture.getPath()).putExtra("type", 0)).setup().get();
        crop.findViewById(R.id.next).performClick();
        ShadowActivity.IntentForResult[] next = new ShadowActivity.IntentForResult[1];
        // Next starts the result screen asynchronously, and the poll keeps the first
        // started-for-result intent it sees.
        TestSupport.waitFor("the result screen", () -> (next[0] = shadowOf(crop).getNextStartedActivityForResult()) != null);
        OnlineRecogActivity activity = Robolectric.buildActivity(OnlineRecogActivity.class, next[0].intent).setup().get();
        // Save becoming enabled is taken as the sign that recognition has filled the box.
        TestSupport.waitFor("the recognised text", () -> activity.findViewById(R.id.save).isEnabled());
        return activity;
    }

    private static String text(OnlineRecogActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps a share kind in the popup and returns the file the chooser was started with. */
    private static File share(OnlineRecogActivity activity, int kind) {
        // rl4 opens the share popup, and the kind id clicked in it chooses the file type.
        activity.findViewById(R.id.rl4).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(kind).performClick();
        // Picking a kind closes the popup.
        assertFalse(popup.isShowing());
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared file is the stream URI of the send intent wrapped in the chooser, and its
        // path is read as a file path.
        return new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void eachShareKindWritesTheTextAndStartsTheChooser() throws Exception {
        OnlineRecogActivity activity = recognise(PAGE);
        String recognised = text(activity, R.id.result);
        // Each recognised line ends with a line break, the last one included.
        assertEquals("Scan text\n扫描文字\n", recognised);
        // Exports go into a folder named after the default title, and each file carries the
        // current title plus its extension.
        String dir = "sdcard/baiduScanTemp/新文档/";

        File pdf = share(activity, R.id.l1);
        assertEquals(new File(dir + "新文档.pdf").getAbsolutePath(), pdf.getAbsolutePath());
        PdfReader reader = new PdfReader(pdf.getPath());
        // Both sides are trimmed, so only whitespace at the edges, such as the final line break,
        // may differ.
        assertEquals(recognised.trim(), PdfTextExtractor.getTextFromPage(reader, 1).trim());
        reader.close();

        File txt = share(activity, R.id.l3);
        assertEquals(new File(dir + "新文档.txt").getAbsolutePath(), txt.getAbsolutePath());
        // The TXT file holds the box text byte for byte in UTF-8, final line break included.
        assertEquals(recognised, new String(Files.readAllBytes(txt.toPath()), StandardCharsets.UTF_8));

        File doc = share(activity, R.id.l4);
        assertEquals(new File(dir + "新文档.doc").getAbsolutePath(), doc.getAbsolutePath());
        try (FileInputStream in = new FileInputStream(doc)) {
            // the recognised text in place of the template's word, then its paragraph mark
            assertEquals(recognised + "\r", new HWPFDocument(in).getRange().text());
        }

        File picture = share(activity, R.id.l2);
        // The picture kind shares the picture path the screen was started with.
        assertEquals(activity.getIntent().getStringExtra("picture"), picture.getPath());

        // an emptied box still gives a PDF, of one empty page
        ((EditText) activity.findViewById(R.id.result)).setText("");
        // An empty box still produces a PDF with exactly one page.
        reader = new PdfReader(share(activity, R.id.l1).getPath());
        assertEquals(1, reader.getNumberOfPages());
        reader.close();
    }

    @Test
    public void renameCopyAndTranslate() throws Exception {
        OnlineRecogActivity activity = recognise(PAGE);

        activity.findViewById(R.id.rl2).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        // The rename dialog opens filled with the current title.
        assertEquals("新文档", ((EditText) rename.findViewById(R.id.content)).getText().toString());
        ((EditText) rename.findViewById(R.id.content)).setText("票据 一");
        rename.findViewById(R.id.agree).performClick();
        assertFalse(rename.isShowing());
        assertEquals("票据 一", text(activity, R.id.tv_title));
        // After the rename, the export keeps the folder of the default title but takes the new
        // file name: 票据 一.txt inside 新文档/.
        assertEquals(new File("sdcard/baiduScanTemp/新文档/票据 一.txt").getAbsolutePath(), share(activity, R.id.l3).getAbsolutePath());

        // the text as the user corrected it in the box is copied and translated
        ((EditText) activity.findViewById(R.id.result)).setText("Scan text\n扫描文本");
        activity.findViewById(R.id.rl3).performClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        // Copy takes the box as it is now, not the text as recognised.
        assertEquals("Scan text\n扫描文本", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // the stand-in translates each line into itself, each with a line break
        activity.findViewById(R.id.rl1).performClick();
        // The box gains a trailing line break only once the translation replaces it, so that is
        // what the poll waits for.
        TestSupport.waitFor("the translation", () -> text(activity, R.id.result).endsWith("\n"));
        assertEquals("Scan text\n扫描文本\n", text(activity, R.id.result));
    }

    /** Runs the main looper for ms of fake time, frame by frame. */
    private static void idle(int ms) {
        // Time moves in 10 ms steps, so idle(300) advances 30 frames.
        for (int t = 0; t < ms; t += 10) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    @Test
    public void showHideAnimatesThePanelAndIgnoresTapsWhileItRuns() throws Exception {
        OnlineRecogActivity activity = recognise(PAGE);
        ShadowChoreographer.setPaused(true); // frames only as the clock moves
        View panel = activity.findViewById(R.id.ll_content);
        // full is the height of the view the panel opens to. small is 220 dp converted to pixels,
        // for example 440 at density 2.
        int full = activity.findViewById(R.id.view).getHeight();
        int small = Math.round(220 * activity.getResources().getDisplayMetrics().density);
        // the end of recognition opened the panel to full height
        idle(300);
        assertEquals(full, panel.getLayoutParams().height);
        assertEquals(activity.getString(R.string.show_pic), text(activity, R.id.tv_show));

        activity.findViewById(R.id.rl_show).performClick();
        // 100 ms into the collapse the height lies strictly between small and full.
        idle(100);
        int midway = panel.getLayoutParams().height;
        assertTrue(midway > small && midway < full);
        // This tap lands while the animation runs and is ignored: the collapse goes on and ends at
        // small, not back at full.
        activity.findViewById(R.id.rl_show).performClick();
        idle(200);
        assertEquals(small, panel.getLayoutParams().height);
        // Once collapsed, the toggle label changes from show_pic to full_screen_text.
        assertEquals(activity.getString(R.string.full_screen_text), text(activity, R.id.tv_show));

        // A tap after the animation has ended expands the panel to full height again.
        activity.findViewById(R.id.rl_show).performClick();
        idle(300);
        assertEquals(full, panel.getLayoutParams().height);
        assertEquals(activity.getString(R.string.show_pic), text(activity, R.id.tv_show));
    }
}
