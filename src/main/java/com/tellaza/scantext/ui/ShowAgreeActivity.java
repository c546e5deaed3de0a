/*
 * Displays one of two agreement texts under a title, chosen by the boolean yinsi extra, with a
 * back button that simply finishes this screen.
 */
package com.tellaza.scantext.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;

public class ShowAgreeActivity extends BaseActivity {

    TextView content;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_show_agree);
        title=findViewById(R.id.title);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });

        content=findViewById(R.id.content);
        // A missing extra counts as false, giving the R.string.yonghu text under 用户协议; only an
        // explicit true gives R.string.yinsi under 隐私协议.
        boolean yinsi = getIntent().getBooleanExtra("yinsi", false);
        if (!yinsi){
            content.setText(getString(R.string.yonghu));
            title.setText("用户协议");
        }else {
            content.setText(getString(R.string.yinsi));
            title.setText("隐私协议");
        }

    }
}
