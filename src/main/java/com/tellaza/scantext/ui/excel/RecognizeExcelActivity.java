/*
 * Crop screen for a captured table picture. It loads the file from the "path" extra into a
 * CropImageView and lets the user turn it in 90-degree steps. On next, it crops the selected area,
 * saves it and starts OnLineExcelActivity for recognition. It closes itself only when that
 * activity returns RESULT_OK, so after a failed recognition the user can crop and try again.
 */
package com.tellaza.scantext.ui.excel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.util.FileUtil;

import me.pqpo.smartcropperlib.view.CropImageView;

public class RecognizeExcelActivity extends BaseActivity implements View.OnClickListener {
    TextView tvNext;
    PopupWindow popWindow;
    RelativeLayout rlBack, rlRotate;
    CropImageView iv;
    float rotate = 0;
    Bitmap bmp;
    TextView tvLan;
    RelativeLayout rlTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reco_photo);
        iv = findViewById(R.id.iv_crop);
        // The view starts turned by 90 degrees. It is the view's rotation, not the bitmap, that is
        // later sent as "rotate", so the upload is turned the same way as shown.
        iv.setRotation(90);
        iv.setShowGuideLine(false);
        tvNext = findViewById(R.id.next);
        rlBack = findViewById(R.id.rl1);
        tvLan = findViewById(R.id.tv_lan);
        rlRotate = findViewById(R.id.rl2);
        rlTitle = findViewById(R.id.rl);
        rlTitle.setOnClickListener(this);
        tvNext.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        rlRotate.setOnClickListener(this);
        String path = getIntent().getStringExtra("path");
        iv.setImageToCrop(BitmapFactory.decodeFile(path));
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.next:
                // The crop uses the corner points currently selected and runs on the main thread;
                // only the saving and launch are moved to a worker thread.
                bmp = iv.crop(iv.getCropPoints());
                new Thread() {
                    @Override
                    public void run() {
                        String str = FileUtil.saveBitmap("temp.jpg", bmp, RecognizeExcelActivity.this);
                        Intent intent = new Intent(RecognizeExcelActivity.this, OnLineExcelActivity.class);//设置途径
                        intent.putExtra("picture", str);
                        // The rotation grows by 90 with each tap (90, 180, 270, 360, 450, …).
                        // Rotating a bitmap by 450 gives the same picture as rotating it by 90.
                        intent.putExtra("rotate", iv.getRotation());
                        intent.putExtra("type", 2);
                        // Request code 101 is the one onActivityResult checks.
                        startActivityForResult(intent, 101);//不能用startActivity
                    }
                }.start();
                break;
            case R.id.rl1:
                finish();
                break;

            case R.id.rl2:
                // Only the view turns here; the bitmap itself is turned later by the recognition
                // screen, using this angle.
                iv.setRotation(iv.getRotation() + 90);
                rotate = iv.getRotation();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks matter: a failed recognition finishes without RESULT_OK, which leaves this
        // screen open.
        if (resultCode == RESULT_OK && requestCode == 101) {
            finish();
        }
    }
}
