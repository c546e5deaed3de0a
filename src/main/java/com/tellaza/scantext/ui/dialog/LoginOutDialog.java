/*
 * Shows a centered, full-width confirmation dialog that cannot be cancelled and displays the text
 * given to the constructor. Button taps go to a PickUpListener. The constructor only stores the
 * text and the listener; the views are looked up and filled in onCreate, which runs when the
 * dialog is first shown. Neither button handler dismisses the dialog, so it stays up unless the
 * listener's code closes it.
 */
package com.tellaza.scantext.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tellaza.scantext.R;

public class LoginOutDialog extends Dialog {
    PickUpListener listener;
    Context context;
    TextView tvContent;
    TextView tvTitle;
    String content;
    String title;
    SpannableStringBuilder sb;
    SpannableStringBuilder sb1;
    SpannableStringBuilder sb2;
    TextView agree, agreeno;
    ImageView iv1, iv2, iv3;
    private float remain; //余额
    private EditText money;
    private EditText account;
    private EditText name;

    /**
     * The click handlers call the listener without a null check, so it must not be null. A null
     * content leaves the text view empty.
     */
    public LoginOutDialog(Context context, String content, PickUpListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_logout);
        //得到window对象
        Window window = getWindow();

        //点击对话框外不取消对话框
        setCancelable(false);
        window.setGravity(Gravity.CENTER);
        //透明背景
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        //宽度占满，高度自适应
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        //内容
        tvContent = findViewById(R.id.content);

        // This has to come after setContentView, because findViewById finds nothing before the
        // layout is set. That is why the text is applied here and not in the constructor.
        tvContent.setText(content);

        agreeno = findViewById(R.id.cancle);
        agree = findViewById(R.id.agree);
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
     * The two callbacks, one per button, are called once per tap on the main thread.
     */
    public interface PickUpListener {
        void onAgree();

        void onCancle();
    }


}
