/*
 * Tests the list of saved results reached from home, backed by ScanDatabase's myFileDao. Rows are
 * created either through OnlineRecogActivityTest.recognise and the result screen's save button, or
 * by inserting straight into the DAO. They are read back through the list's RecyclerView children
 * and through DAO queries on a worker thread. The database singleton is cleared by reflection
 * before each test. The list and pictures load asynchronously, so counts and drawables are polled
 * with TestSupport.waitFor.
 */
package com.tellaza.scantext.ui.myfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.tellaza.scantext.R;
import com.tellaza.scantext.TestSupport;
import com.tellaza.scantext.db.MyFile;
import com.tellaza.scantext.db.ScanDatabase;
import com.tellaza.scantext.ui.recophoto.OnlineRecogActivity;
import com.tellaza.scantext.ui.recophoto.OnlineRecogActivityTest;
import com.tellaza.scantext.util.TimeUitl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.Executors;

/**
 * Results saved from the result screen are listed under home → my files, open
 * again with their text, and are renamed and deleted for good.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyFileActivityTest {

    /** The database singleton outlives a test in the sandbox: each test starts on its own. */
    @Before
    public void freshDatabase() throws Exception {
        // Sets the private static field instance to null so no test sees the database object of an
        // earlier one.
        Field instance = ScanDatabase.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static List<MyFile> rows() throws Exception {
        // Each DAO call runs on its own single-thread executor, and get() blocks until it returns,
        // keeping database work off the main thread.
        return Executors.newSingleThreadExecutor().submit(() ->
                ScanDatabase.instance(RuntimeEnvironment.getApplication()).myFileDao().loadAllFile()).get();
    }

    /** Home → my files; waits until the list shows count rows with their pictures. */
    private static RecyclerView openMyFiles(int count) throws Exception {
        MyFileActivity files = TestSupport.fromHome(R.id.rl_file, MyFileActivity.class);
        RecyclerView list = files.findViewById(R.id.recyclerview);
        // The adapter appears once data is loaded, and counting child views waits until exactly
        // count rows are laid out.
        TestSupport.waitFor(count + " rows", () -> list.getAdapter() != null && list.getChildCount() == count);
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void savedResultsAreListedAndReopenWithTheirText() throws Exception {
        String[] times = new String[2];
        for (int i = 0; i < 2; i++) {
            OnlineRecogActivity result = OnlineRecogActivityTest.recognise("Page " + (i + 1));
            // The expected time for row i, formatted by TimeUitl.generateTime1 just before the
            // save click.
            times[i] = TimeUitl.generateTime1(System.currentTimeMillis());
            result.findViewById(R.id.save).performClick();
            TestSupport.waitFor("the save", result::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
            // Two seconds between the saves give the rows different times, so each time check can
            // tell them apart.
            SystemClock.sleep(2000);
        }

        RecyclerView list = openMyFiles(2);
        MyFileActivity files = (MyFileActivity) list.getContext();
        // The title bar shows file_1, and the tab layout holds a single tab.
        assertEquals(files.getString(R.string.file_1), ((TextView) files.findViewById(R.id.title_name)).getText().toString());
        assertEquals(1, ((TabLayout) files.findViewById(R.id.tablayout)).getTabCount());
        List<MyFile> saved = rows();
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals("新文档", text(row, R.id.title));
            assertEquals(times[i], text(row, R.id.time));
            // The stored text ends with a line break after its last line: "Page 1" is saved as
            // "Page 1\n".
            assertEquals("Page " + (i + 1) + "\n", saved.get(i).content);
            // Each row keeps a path to a picture file that still exists after the result screen
            // has closed.
            assertTrue(new File(saved.get(i).path).isFile());
            ImageView picture = row.findViewById(R.id.iv);
            TestSupport.waitFor("the picture", () -> picture.getDrawable() != null);
            // The list turns each picture by the saved rotation, 90 degrees here.
            assertEquals(90f, picture.getRotation(), 0);
        }

        // Tapping the second row's picture opens the result screen on that record with isReco set.
        // The checks below show it then skips recognition: the scan view is gone and save is
        // already enabled.
        list.getChildAt(1).findViewById(R.id.iv).performClick();
        Intent open = shadowOf(files).getNextStartedActivity();
        assertTrue(open.getBooleanExtra("isReco", false));
        OnlineRecogActivity record = Robolectric.buildActivity(OnlineRecogActivity.class, open).setup().get();
        // Runs the pending main-thread work so the record's text is in the box before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Page 2\n", ((TextView) record.findViewById(R.id.result)).getText().toString());
        assertEquals(View.GONE, record.findViewById(R.id.scan).getVisibility());
        assertTrue(record.findViewById(R.id.save).isEnabled());

        // renamed and corrected, then saved
        record.findViewById(R.id.rl2).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.content)).setText("Page two");
        rename.findViewById(R.id.agree).performClick();
        ((TextView) record.findViewById(R.id.result)).setText("Page 2, fixed\n");
        // Saving a reopened record updates it in place: there are still two rows, with the new
        // title and text and the same rotation.
        record.findViewById(R.id.save).performClick();
        TestSupport.waitFor("the record's save", record::isFinishing);
        List<MyFile> after = rows();
        assertEquals(2, after.size());
        assertEquals(90f, after.get(1).rotate, 0);
        assertEquals("Page two", after.get(1).title);
        assertEquals("Page 2, fixed\n", after.get(1).content);
    }

    @Test
    public void renameAndDeleteSurviveARestart() throws Exception {
        for (String title : new String[]{"A", "B"}) {
            MyFile file = new MyFile();
            file.title = title;
            file.time = "2024-05-01 10.30.15";
            // Each row gets a real JPEG drawn with its title, so the list has a picture to load.
            file.path = TestSupport.textPicture(title + ".jpg", title).getPath();
            Executors.newSingleThreadExecutor().submit(() ->
                    ScanDatabase.instance(RuntimeEnvironment.getApplication()).myFileDao().insert(file)).get();
        }
        RecyclerView list = openMyFiles(2);

        list.getChildAt(0).findViewById(R.id.rename).performClick();
        Dialog rename = ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.content)).setText("Renamed");
        rename.findViewById(R.id.agree).performClick();
        // The rename finishes asynchronously, and the dialog closing marks its end.
        TestSupport.waitFor("the rename", () -> !rename.isShowing());
        assertEquals("Renamed", text(list.getChildAt(0), R.id.title));

        list.getChildAt(1).findViewById(R.id.delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirmation text is found through the dialog's decor view and must be
        // confirm_delete.
        assertEquals(list.getContext().getString(R.string.confirm_delete), text(confirm.getWindow().getDecorView(), R.id.content));
        confirm.findViewById(R.id.agree).performClick();
        // The deleted row leaves the list once the database call returns.
        TestSupport.waitFor("the delete", () -> list.getChildCount() == 1);

        // Opening the list again from home reloads it from the database. Finding one row, still
        // renamed, shows that both the rename and the delete were stored and not only displayed.
        RecyclerView again = openMyFiles(1);
        assertEquals("Renamed", text(again.getChildAt(0), R.id.title));
        MyFileActivity files = (MyFileActivity) again.getContext();
        // The back button finishes the list screen.
        files.findViewById(R.id.back).performClick();
        assertTrue(files.isFinishing());
    }
}
