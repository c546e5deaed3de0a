/*
 * Launches MainActivity through the package's launch intent and checks its two tabs and the
 * first-start agreement dialog. The dialog's outcome is kept in SaveUtils under ISFIRST, which
 * later launches read. Agreeing clears the flag and suppresses the dialog next time; cancelling
 * leaves it set and finishes the activity.
 */
package com.tellaza.scantext.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;


import com.google.android.material.tabs.TabLayout;
import com.tellaza.scantext.R;
import com.tellaza.scantext.util.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The launcher named in the manifest opens the two tabs and, on a first start, the
 * agreement dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity launch() {
        Context context = RuntimeEnvironment.getApplication();
        // Starts from the package's launch intent, as a launcher would, rather than naming the
        // class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void firstStartShowsTabsAndAgreeIsRemembered() {
        MainActivity activity = launch();
        TabLayout tabs = activity.findViewById(R.id.tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals(activity.getString(R.string.nav_1), tabs.getTabAt(0).getText());
        assertEquals(activity.getString(R.string.nav_4), tabs.getTabAt(1).getText());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.agree).performClick();
        assertFalse(dialog.isShowing());
        // The value is read with a default of true, so false can only come from what the agree
        // button wrote.
        assertFalse(SaveUtils.getPreferences(SaveUtils.ISFIRST, true));

        // Clears the recorded dialogs so the null check below sees only what the second launch
        // shows.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void cancelFinishesTheApp() {
        MainActivity activity = launch();
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertTrue(activity.isFinishing());
        // Cancelling leaves ISFIRST unwritten, so the next start shows the dialog again.
        assertTrue(SaveUtils.getPreferences(SaveUtils.ISFIRST, true));
    }
}
