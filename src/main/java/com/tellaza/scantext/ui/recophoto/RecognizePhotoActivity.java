/*
 * Lets the user crop and rotate a photo and choose a recognition language, then passes the result
 * to OnlineRecogActivity. Every button and popup row goes through one onClick switch. The chosen
 * language code stays in lanType and the rotation stays in the crop view until next is tapped. The
 * crop is saved on a background thread, and a RESULT_OK reply from the recognizer closes this
 * screen as well.
 */
package com.tellaza.scantext.ui.recophoto;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.util.FileUtil;

import me.pqpo.smartcropperlib.view.CropImageView;

/**
 * 图片识别
 */
public class RecognizePhotoActivity extends BaseActivity implements View.OnClickListener {

    CropImageView iv;
    TextView tvNext, tvLan;
    RelativeLayout rlBack, rlRotate, rlTitle;

    PopupWindow popWindow;
    private String[] lan;
    MyPop pop;
    float rotate = 0f;
    Bitmap bmp;
    /**
     * Sent as the "lan" extra; it starts as CHN_ENG and changes only when a popup row is tapped.
     */
    private String lanType;
    /**
     * Read from the incoming "type" extra, 0 if absent, and forwarded unchanged.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reco_photo);
        iv = findViewById(R.id.iv_crop);
        // The view starts a quarter turn round, and this running rotation is what next sends as
        // "rotate".
        iv.setRotation(90f);
        iv.setShowGuideLine(false);
        // Indexed 0 to 6 for rows l1 to l7, since swithLan(i) reads lan[i - 1].
        lan = new String[]{getString(R.string.lan1),
                getString(R.string.lan2),
                getString(R.string.lan3),
                getString(R.string.lan4),
                getString(R.string.lan5),
                getString(R.string.lan6),
                getString(R.string.lan7)};
        lanType="CHN_ENG";
        tvNext = findViewById(R.id.next);
        rlBack = findViewById(R.id.rl1);
        tvLan = findViewById(R.id.tv_lan);
        rlRotate = findViewById(R.id.rl2);
        rlTitle=findViewById(R.id.rl);
        rlTitle.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        rlRotate.setOnClickListener(this);
        type = getIntent().getIntExtra("type", 0);
        // Decoded at full size from the "path" extra, which TakePhotoActivity fills with a camera
        // or gallery file path.
        iv.setImageToCrop(BitmapFactory.decodeFile(getIntent().getStringExtra("path")));

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next:
                // Kept in bmp so the worker thread below can read the cropped result.
                bmp = iv.crop(iv.getCropPoints());
                new Thread() {
                    @Override
                    public void run() {
                        // The file is always temp.jpg in the app's images folder, so each crop
                        // replaces the last; an empty string comes back if the folder can't be
                        // made or writing fails.
                        String path = FileUtil.saveBitmap("temp.jpg", bmp, RecognizePhotoActivity.this);
                        Intent ii = new Intent(RecognizePhotoActivity.this, OnlineRecogActivity.class);
                        ii.putExtra("picture", path);
                        ii.putExtra("rotate", iv.getRotation());
                        ii.putExtra("type", type);
                        ii.putExtra("lan", lanType);
                        // Code 101 lets onActivityResult finish this screen when the recognizer
                        // returns RESULT_OK.
                        startActivityForResult(ii, 101);
                    }
                }.start();
                break;
            case R.id.rl1:
                finish();
                break;
            case R.id.rl:
                // The popup is rebuilt on each title tap; its seven rows use this activity as
                // listener, so their taps reach the cases below.
                View v1 = LayoutInflater.from(this).inflate(R.layout.pop_reco_photo_chose_lan, null);
                LinearLayout l1 = v1.findViewById(R.id.l1);
                LinearLayout l2 = v1.findViewById(R.id.l2);
                LinearLayout l3 = v1.findViewById(R.id.l3);
                LinearLayout l4 = v1.findViewById(R.id.l4);
                LinearLayout l5 = v1.findViewById(R.id.l5);
                LinearLayout l6 = v1.findViewById(R.id.l6);
                LinearLayout l7 = v1.findViewById(R.id.l7);
                l1.setOnClickListener(this);
                l2.setOnClickListener(this);
                l3.setOnClickListener(this);
                l4.setOnClickListener(this);
                l5.setOnClickListener(this);
                l6.setOnClickListener(this);
                l7.setOnClickListener(this);
                popWindow = new PopupWindow(v1,
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        true);
                popWindow.setTouchable(true); //设置PopupWindow可触摸
                popWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //要为popWindow设置一个背景才有效
                // Opens under the language label, 100 pixels lower.
                popWindow.showAsDropDown(tvLan, 0, 100);
                break;
            case R.id.l1:
                swithLan(1);
                // Rows l1 and l2 both pick CHN_ENG; every row also relabels the title and closes
                // the popup through swithLan.
                lanType="CHN_ENG";
                break;
            case R.id.l2:
                lanType="CHN_ENG";
                swithLan(2);
                break;
            case R.id.l3:
                lanType="ENG";
                swithLan(3);
                break;
            case R.id.l4:
                swithLan(4);
                lanType="JAP";
                break;
            case R.id.l5:
                swithLan(5);
                lanType="KOR";
                break;
            case R.id.l6:
                swithLan(6);
                lanType="FRE";
                break;
            case R.id.l7:
                lanType="SPA";
                swithLan(7);
                break;

            case R.id.rl2:
                // The angle is not wrapped: starting from 90, three taps give 180, 270 and 360.
                iv.setRotation(iv.getRotation() + 90f);
                rotate = iv.getRotation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 101:
                    finish();
                    break;
                default:
            }
        }
    }

    /**
     * i is 1-based, so swithLan(4) shows the prefix plus lan[3], and values outside 1 to 7 throw.
     * Nulling popWindow after dismissing it lets the next title tap build a fresh one.
     */
    public void swithLan(int i) {
        tvLan.setText(getString(R.string.lan) + lan[i - 1]);
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    private class MyPop extends PopupWindow implements View.OnClickListener {

        public MyPop(Context context) {
            super(context, null);
        }
        public MyPop(Context context, AttributeSet attrs) {
            super(context, attrs, -1);
        }
        public MyPop(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            makePpw(context);
        }

        @Override
        public void onClick(View v) {
            v.getId();
        }


        private void makePpw(Context context) {
        }
    }

}
