/*
 * Shows a centered, full-width dialog that cannot be cancelled, puts the given text in its content
 * view and, on confirm, hands that view's current text to a ReNameDialogListener. The constructor
 * stores the text and the listener. onCreate inflates the rename layout, fills the content view
 * and wires the two buttons. Neither button handler dismisses the dialog, so it stays up until the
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

public class ReNameDialog extends Dialog {
    ReNameDialogListener listener;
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

    public ReNameDialog(Context context, String content, ReNameDialogListener listener) {
        super(context);
        this.listener = listener;
        this.context = context;
        this.content = content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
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

        // Only the starting text is set here. If the content view in the layout is editable,
        // whatever the user types is what onAgree receives, because the text is read again at tap
        // time.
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
                // The text is read when the button is tapped, not taken from the constructor
                // value. An empty field gives an empty string.
                listener.onAgree(tvContent.getText().toString());
            }
        });
    }

    /**
     * onAgree receives the text shown when confirm was tapped; onCancle receives nothing.
     */
    public interface ReNameDialogListener {
        void onAgree(String content);

        void onCancle();
    }


}
