package com.tellaza.scantext.ui.login;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.util.SaveUtils;
import com.tellaza.scantext.util.UiUtils;

/**
 * Phone login. An 11-digit number is stored as the login, with the masked number as the nickname
 * that the mine page shows.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    TextView tvBack;
    EditText etPhone;
    TextView tvLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        tvBack = findViewById(R.id.back);
        etPhone = findViewById(R.id.phone);
        tvLogin = findViewById(R.id.login);

        tvBack.setOnClickListener(this);
        tvLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                login();
                break;
        }
    }

    /**
     * mixPhone gives "" for any number that is not 11 characters long, which is refused here.
     */
    private void login() {
        String phone = etPhone.getText().toString().trim();
        String name = UiUtils.mixPhone(phone);
        if ("".equals(name)) {
            showToast("请输入正确的手机号");
            return;
        }
        SaveUtils.putPreferences(SaveUtils.PHONE, phone);
        SaveUtils.putPreferences(SaveUtils.IS_LOGIN, true);
        SaveUtils.putPreferences(SaveUtils.NICKNAME, name);
        showToast("登录成功");
        finish();
    }
}
