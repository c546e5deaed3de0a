package com.tellaza.scantext.base;

import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.tellaza.scantext.ui.loading.LoadingProgress;

/**
 * Common base of every screen: a shared loading dialog and a short toast.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Shows the non-cancelable loading dialog, replacing any dialog still shown.
     */
    public void showLoading() {
        LoadingProgress.showProgressDialog(this);
    }

    public void disMissLoading() {
        LoadingProgress.dismissProgressDialog();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
}
