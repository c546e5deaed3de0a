/*
 * Walks the phone login from the launcher. The test accepts the first-start dialog, switches to
 * the second tab and taps the avatar, then drives LoginActivity with a ten-digit number followed
 * by an eleven-digit one. The login state travels back to the main screen through SaveUtils
 * preferences, and the name row shows it after the main screen resumes. That is why the main
 * controller is paused before login and resumed afterwards.
 */
package com.tellaza.scantext.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.tellaza.scantext.R;
import com.tellaza.scantext.ui.main.MainActivity;
import com.tellaza.scantext.util.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The avatar of the mine page opens the phone login; the name then shows masked.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void refusedThenValidNumberLogsIn() {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> mainController = Robolectric.buildActivity(MainActivity.class, launch).setup();
        MainActivity main = mainController.get();
        // Accepts the first-start dialog that a fresh sandbox shows on launch, before the tabs are
        // used.
        ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        ((TabLayout) main.findViewById(R.id.tablayout)).getTabAt(1).view.performClick();
        TextView name = main.findViewById(R.id.name);
        // Before login, the name row shows the logged-out text.
        assertEquals("未登录", name.getText().toString());

        main.findViewById(R.id.head_image).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Pausing here and resuming later mirrors the main screen going behind the login screen;
        // the resume is what brings the new name into the row.
        mainController.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        EditText phone = login.findViewById(R.id.phone);

        // Ten digits is one short of a valid number. Login is refused with a toast, the screen
        // stays open and IS_LOGIN stays false.
        phone.setText("1381234567");
        login.findViewById(R.id.login).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false));

        // The surrounding spaces are trimmed before the check, so this is accepted and stored as
        // 13812345678.
        phone.setText(" 13812345678 ");
        login.findViewById(R.id.login).performClick();
        assertTrue(login.isFinishing());
        assertTrue(SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false));
        assertEquals("13812345678", SaveUtils.getPreferences(SaveUtils.PHONE, ""));
        // The nickname keeps the first three and last four digits and masks the middle four, so
        // 13812345678 becomes 138****5678.
        assertEquals("138****5678", SaveUtils.getPreferences(SaveUtils.NICKNAME, ""));

        mainController.resume();
        assertEquals("138****5678", name.getText().toString());
        // logged in, the avatar opens nothing
        main.findViewById(R.id.head_image).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
