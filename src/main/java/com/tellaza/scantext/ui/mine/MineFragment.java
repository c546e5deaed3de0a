/*
 * Shows the user page: a name label that reflects the stored login state, plus rows that open
 * login, the agreement pages, a chat contact, or confirm and clear the login flag. Login state
 * lives only in SaveUtils preferences. The name is refreshed from them in onResume and again
 * whenever the page becomes visible in the pager. The account and logout dialogs only set IS_LOGIN
 * to false and reset the label. isQQ decides whether the chat row opens its link or shows a toast
 * instead.
 */
package com.tellaza.scantext.ui.mine;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.tellaza.scantext.R;
import com.tellaza.scantext.ui.ShowAgreeActivity;
import com.tellaza.scantext.ui.dialog.LoginOutDialog;
import com.tellaza.scantext.ui.login.LoginActivity;
import com.tellaza.scantext.util.SaveUtils;

import java.util.List;

public class MineFragment extends Fragment implements View.OnClickListener {

    ImageView ivHead;
    TextView tvName;
    RelativeLayout rlQuestion, rlKefu, rlYonghu, rlYs, rlZhuxiao, rlQuit;
    /**
     * Set once onCreateView has bound the views; setUserVisibleHint can be called before that,
     * while tvName is still null.
     */
    private boolean isLoad;

    LoginOutDialog cancelDialog;
    LoginOutDialog quitDialog;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the view to container
        // itself.
        View root = inflater.inflate(R.layout.fragment_mine, container, false);

        ivHead = root.findViewById(R.id.head_image);
        tvName = root.findViewById(R.id.name);

        rlQuestion = root.findViewById(R.id.rl_question);
        rlKefu = root.findViewById(R.id.rl_kefu);
        rlYonghu = root.findViewById(R.id.rl_yonghu);
        rlYs = root.findViewById(R.id.rl_ys);
        rlZhuxiao = root.findViewById(R.id.rl_zhuxiao);
        rlQuit = root.findViewById(R.id.rl_quit);

        // Every clickable view routes to onClick below, which dispatches on the view id.
        ivHead.setOnClickListener(this);
        rlQuestion.setOnClickListener(this);
        rlKefu.setOnClickListener(this);
        rlYonghu.setOnClickListener(this);
        rlYs.setOnClickListener(this);
        rlZhuxiao.setOnClickListener(this);
        rlQuit.setOnClickListener(this);

        isLoad = true;

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();

        // When logged in, the label shows the stored NICKNAME, or empty text if none was saved;
        // otherwise it shows a fixed not-logged-in label.
        boolean isLogin = SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false);

        if (isLogin) {
            String name = SaveUtils.getPreferences(SaveUtils.NICKNAME, "");
            tvName.setText(name);
        } else {
            tvName.setText("未登录");
        }


    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 界面可见，并且View已经被加载
        if (isVisibleToUser && isLoad) {
            // Same refresh as onResume; it is needed because pages kept alive in the pager are not
            // resumed again when swiped into view.
            boolean isLogin = SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false);

            if (isLogin) {
                String name = SaveUtils.getPreferences(SaveUtils.NICKNAME, "");
                tvName.setText(name);
            } else {
                tvName.setText("未登录");
            }

        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.head_image:

                boolean isLogin = SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false);

                // Tapping the avatar only acts when logged out; a logged-in user gets no action.
                if (!isLogin) {
                    //未登录  去登录
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                }
                break;

            //常见问题
            case R.id.rl_question:
                break;
            //客服中心
            case R.id.rl_kefu:

                // The chat link opens only when the required client package is installed; the URL
                // is handed to the system through ACTION_VIEW.
                if (isQQ(getActivity())) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), "请安装QQ客户端", Toast.LENGTH_SHORT).show();
                }

                break;
            //用户协议
            case R.id.rl_yonghu:
                Intent intent1 = new Intent(getActivity(), ShowAgreeActivity.class);
                // The boolean yinsi extra is the only difference from the privacy row below, which
                // passes true.
                intent1.putExtra("yinsi", false);
                startActivity(intent1);
                break;
            //隐私协议
            case R.id.rl_ys:
                Intent intent2 = new Intent(getActivity(), ShowAgreeActivity.class);
                intent2.putExtra("yinsi", true);
                startActivity(intent2);
                break;
            //注销账户
            case R.id.rl_zhuxiao:
                // Any earlier confirmation is dismissed before a new one replaces the field, so an
                // older dialog is not left showing.
                if (cancelDialog != null) {
                    cancelDialog.dismiss();
                }
                boolean isLogin1 = SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false);
                if (!isLogin1) {
                    Toast.makeText(getContext(), "您还未登录", Toast.LENGTH_LONG).show();
                    // Logged-out users get a toast and no dialog; return and break end the click
                    // the same way here.
                    return;
                }
                cancelDialog = new LoginOutDialog(getActivity(), "您确定要注销账户吗？", new LoginOutDialog.PickUpListener() {
                    @Override
                    public void onCancle() {
                        cancelDialog.dismiss();

                    }

                    @Override
                    public void onAgree() {
                        tvName.setText("未登录");
                        // Account deletion here only clears IS_LOGIN and the label; NICKNAME stays
                        // stored, so the outcome matches the logout row.
                        SaveUtils.putPreferences(SaveUtils.IS_LOGIN, false);
                        cancelDialog.dismiss();
                        Toast.makeText(getActivity(), "注销账户成功", Toast.LENGTH_LONG).show();
                    }
                });
                cancelDialog.show();


                break;
            //退出登录
            case R.id.rl_quit:

                // Same flow as the account row above, with its own dialog field and messages.
                if (quitDialog != null) {
                    quitDialog.dismiss();
                }
                boolean isLogin2 = SaveUtils.getPreferences(SaveUtils.IS_LOGIN, false);
                if (!isLogin2) {
                    Toast.makeText(getContext(), "您还未登录", Toast.LENGTH_LONG).show();
                    return;
                }
                quitDialog = new LoginOutDialog(getActivity(), "您确定要退出账户吗？", new LoginOutDialog.PickUpListener() {
                    @Override
                    public void onCancle() {
                        quitDialog.dismiss();

                    }

                    @Override
                    public void onAgree() {
                        tvName.setText("未登录");
                        SaveUtils.putPreferences(SaveUtils.IS_LOGIN, false);
                        quitDialog.dismiss();
                        Toast.makeText(getActivity(), "退出账户成功", Toast.LENGTH_LONG).show();
                    }
                });
                quitDialog.show();


                break;


        }

    }


    /**
     * Scans the full installed-package list for one exact package name and stops at the first
     * match; a null list or no match returns false.
     */
    public static boolean isQQ(Context context) {
        boolean isQQ = false;
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        if (packages != null) {
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if (packageInfo.packageName.equals("com.tencent.mobileqq")) {
                    isQQ = true;
                    break;
                }
            }
        }
        return isQQ;

    }


}
