package com.tellaza.scantext;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * First-start dialog asking the user to accept the user agreement and privacy policy. It never
 * dismisses itself, so the listener must close it.
 */
public class AgreementDialog extends Dialog {
    PickUpListener listener;
    Context context;
    TextView agree, agreeno;

    /**
     * listener must not be null, because both button handlers call it without a check.
     */
    public AgreementDialog(Context context, PickUpListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_agreement);
        //得到window对象
        Window window = getWindow();

        //点击对话框外和返回键都不取消对话框
        setCancelable(false);
        window.setGravity(Gravity.CENTER);
        //透明背景
        window.setBackgroundDrawable(new ColorDrawable(0x00000000));
        //宽度占满，高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        agreeno = (TextView) findViewById(R.id.cancle);
        agree = (TextView) findViewById(R.id.agree);
        agreeno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onCancle();
            }
        });
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onAgree();
            }
        });
    }

    /**
     * Button callbacks. Keep the method name onCancle, since implementers override it by that
     * name.
     */
    public interface PickUpListener {
        void onAgree();

        void onCancle();
    }
}
