package com.tellaza.scantext;

import android.content.Context;

import com.tellaza.scantext.ui.dialog.LoginOutDialog;

/**
 * First-start confirm dialog asking the user to accept the user agreement and privacy policy. Like
 * every LoginOutDialog it never dismisses itself, so the listener must close it.
 */
public class AgreementDialog extends LoginOutDialog {

    public AgreementDialog(Context context, PickUpListener listener) {
        super(context, "请阅读并同意《用户协议》和《隐私协议》后使用本应用。", listener);
    }
}
