/*
 * Clicks through the rows of the launcher's second tab: the agreement and privacy pages, customer
 * service, and account cancel and log-out in both login states. openMine relaunches the app each
 * time and points main at the new activity, which the helpers then click and read. Login state is
 * written to SaveUtils before openMine so the page picks it up when shown. ShadowDialog is reset
 * around each launch so later dialog checks see only dialogs opened by a row.
 */
package com.tellaza.scantext.ui.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.tellaza.scantext.R;
import com.tellaza.scantext.TestSupport;
import com.tellaza.scantext.ui.ShowAgreeActivity;
import com.tellaza.scantext.ui.main.MainActivity;
import com.tellaza.scantext.util.SaveUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The mine page of the launcher, its rows clicked as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Set by openMine; click, name and assertAgreePage read it, so openMine has to run first.
     */
    private MainActivity main;

    /** Starts the launcher, agrees to the first-start dialog if shown and opens the "mine" tab. */
    private void openMine() {
        ShadowDialog.reset();
        main = (MainActivity) TestSupport.launch();
        // The agreement dialog shows only until it has been accepted, so in the loop of the
        // logged-in test it appears on the first pass only.
        if (ShadowDialog.getLatestDialog() != null) {
            ShadowDialog.getLatestDialog().findViewById(R.id.agree).performClick();
        }
        TabLayout tabs = main.findViewById(R.id.tablayout);
        tabs.getTabAt(1).view.performClick();
        // Forgets the agreement dialog, so getLatestDialog afterwards returns a dialog opened by a
        // row, or null.
        ShadowDialog.reset();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private String name() {
        return ((TextView) main.findViewById(R.id.name)).getText().toString();
    }

    /**
     * Clicks a row, checks that it started ShowAgreeActivity, and runs that intent. It then
     * compares the page's title with the given string and its body with the string resource passed
     * as text.
     */
    private void assertAgreePage(int row, String title, int text) {
        click(row);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ShowAgreeActivity.class.getName(), intent.getComponent().getClassName());
        ShowAgreeActivity page = Robolectric.buildActivity(ShowAgreeActivity.class, intent).setup().get();
        assertEquals(title, ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(page.getString(text), ((TextView) page.findViewById(R.id.content)).getText().toString());
    }

    @Test
    public void agreementAndPrivacyPages() {
        openMine();
        assertAgreePage(R.id.rl_yonghu, "用户协议", R.string.yonghu);
        assertAgreePage(R.id.rl_ys, "隐私协议", R.string.yinsi);
    }

    @Test
    public void customerServiceNeedsQQ() {
        openMine();
        click(R.id.rl_kefu);
        // No chat app is installed in the sandbox, so the row only shows a toast and starts
        // nothing.
        assertEquals("请安装QQ客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // Registering the package with the shadow package manager is enough for the row to find it
        // and start a view intent instead of the toast.
        shadowOf(main.getPackageManager()).installPackage(qq);
        click(R.id.rl_kefu);
        Intent chat = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("mqqwpa", chat.getData().getScheme());
        assertEquals("wpa", chat.getData().getQueryParameter("chat_type"));
    }

    @Test
    public void cancelAccountAndLogOutWhenLoggedOut() {
        openMine();
        assertEquals("未登录", name());
        for (int row : new int[]{R.id.rl_zhuxiao, R.id.rl_quit}) {
            // Reset for each row so the checked toast is the one this row produced.
            ShadowToast.reset();
            click(row);
            assertEquals("您还未登录", ShadowToast.getTextOfLatestToast());
            // While logged out, neither row opens a confirmation dialog.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }

    @Test
    public void cancelAccountAndLogOutWhenLoggedIn() {
        int[] rows = {R.id.rl_zhuxiao, R.id.rl_quit};
        String[] done = {"注销账户成功", "退出账户成功"};
        for (int i = 0; i < rows.length; i++) {
            // Written before openMine so the page shows the logged-in name. It is rewritten on
            // each pass because the previous pass logged out.
            SaveUtils.putPreferences(SaveUtils.IS_LOGIN, true);
            SaveUtils.putPreferences(SaveUtils.NICKNAME, "138****5678");
            openMine();
            assertEquals("138****5678", name());

            click(rows[i]);
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Cancel closes the dialog and keeps the login.
            dialog.findViewById(R.id.cancle).performClick();
            assertFalse(dialog.isShowing());
            assertTrue(SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false));

            click(rows[i]);
            dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            dialog.findViewById(R.id.agree).performClick();
            assertFalse(dialog.isShowing());
            // Agreeing logs out. The name returns to the logged-out text, and IS_LOGIN reads false
            // even with a default of true, so it was written. The toast is the success text at the
            // same index as the row.
            assertEquals("未登录", name());
            assertFalse(SaveUtils.getPreferences(SaveUtils.IS_LOGIN, true));
            assertEquals(done[i], ShadowToast.getTextOfLatestToast());
        }
    }
}
