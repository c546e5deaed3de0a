/*
 * Shows and hides one app-wide blocking loading dialog kept in a static field; each show first
 * dismisses the previous dialog, so the dialog shown is always new and tied to the activity passed
 * in.
 */
package com.tellaza.scantext.ui.loading;

import android.app.Activity;

import com.tellaza.scantext.R;

/**
 * 加载框帮助类
 *
 */
public class LoadingProgress {

    private static LoadingProgressDialog mProgresDialog;

    /**
     * 显示加载框
     *
     */
    public static void showProgressDialog(Activity context) {
        dismissProgressDialog();
        if(mProgresDialog == null){
            mProgresDialog = new LoadingProgressDialog(context, R.style.LodingDialog);
            mProgresDialog.setCancelable(false);
        }
        if(!mProgresDialog.isShowing()){
            mProgresDialog.show();
        }
    }

    /**
     * 隐藏加载框
     *
     */
    public static void dismissProgressDialog(){
        if(mProgresDialog != null){
            try {
                mProgresDialog.dismiss();
                mProgresDialog = null;
            } catch (Exception e) {
            } finally {
                // Clears the reference even if dismiss throws, because the exception is swallowed,
                // so the next show still builds a fresh dialog.
                mProgresDialog = null;
            }
        }
    }
}
