package com.tellaza.scantext.ui.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.tellaza.scantext.R;

/**
 * Small dialog with a spinner and a loading text; the theme gives its window style.
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_loading);
    }
}
