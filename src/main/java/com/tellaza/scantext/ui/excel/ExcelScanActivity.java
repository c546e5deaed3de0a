/*
 * Camera screen for photographing a table. It first asks for camera and storage permissions. Once
 * all of them are granted, it adds a CameraPreview to the layout. A shutter tap shows a loader and
 * captures a picture, and the capture callback hides the loader and opens RecognizeExcelActivity
 * with the image. The preview exists only after the permission callback has run, so cameraView
 * stays null until then, and the lifecycle methods and the shutter branch check for that. isAdd
 * stops a later grant callback from adding a second preview.
 */
package com.tellaza.scantext.ui.excel;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.ui.other.CameraPreview;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class ExcelScanActivity extends BaseActivity implements View.OnClickListener {
    CameraPreview cameraView = null;
    RelativeLayout rlCamera;
    ImageView ivBack, ivTake, ivPic;
    /**
     * All three must be granted together; if only some are granted, no preview is created.
     */
    String[] per = new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public boolean isAllPer = false;
    private boolean isAdd = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_take_photo);
        initView();
        checkPermission();

    }

    private void checkPermission() {
        // If permissions are denied, onDenied does nothing and the camera area stays empty; the
        // shutter then does nothing because cameraView is null.
        XXPermissions.with(this).permission(per).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean alls) {
                if (alls && !isAdd) {
                    cameraView = new CameraPreview(ExcelScanActivity.this);
                    cameraView.setCaptureSuccListener(new CameraPreview.CaptureSuccListener() {
                        @Override
                        public void onSucc() {
                            // Hiding the loader and starting an activity are main-thread work, so
                            // they are posted here whichever thread reports the capture.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        disMissLoading();
                                        Intent intent = new Intent(ExcelScanActivity.this, RecognizeExcelActivity.class);
                                        // The crop screen reads this value under the key "path"
                                        // and decodes it as an image file.
                                        intent.putExtra("path", cameraView.getImage());
                                        startActivity(intent);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                    });
                    rlCamera.addView(cameraView);
                    rlCamera.requestLayout();
                    // onResume may already have run while cameraView was still null, so the
                    // preview is started here directly.
                    cameraView.onResume(ExcelScanActivity.this);
                    isAllPer = true;
                    isAdd = true;
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {

            }
        });
    }

    private void initView() {
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        rlCamera = this.findViewById(R.id.rl_cameraView);
        ivBack = findViewById(R.id.iv_back);
        ivTake = findViewById(R.id.iv_take);
        ivPic = findViewById(R.id.iv_tp);
        ivBack.setOnClickListener(this);
        ivTake.setOnClickListener(this);
        // INVISIBLE, unlike GONE, keeps the button's space in the layout, so the other buttons
        // stay where they are.
        ivPic.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // the preview only exists once the permissions were granted
        if (cameraView != null) {
            cameraView.onResume(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            // Paired with onResume, so the preview is paused and resumed along with the screen.
            cameraView.onPause();
        }

    }

    public void takePhoto() {
        if (cameraView != null) {
            cameraView.takePicture();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take:
                // The loading view is hidden in the capture success callback. If there is no
                // preview, nothing is captured, so it is not shown.
                if (cameraView == null) {
                    break;
                }
                showLoading();
                takePhoto();
                break;
            case R.id.iv_tp:
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
                break;
        }
    }


}
