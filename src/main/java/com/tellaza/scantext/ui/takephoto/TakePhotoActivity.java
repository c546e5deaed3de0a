/*
 * Captures a photo through a camera preview or picks one from the gallery, then opens
 * RecognizePhotoActivity with the image path and the forwarded "type" extra. onCreate reads type,
 * wires the buttons and requests camera and storage permissions; only when all are granted is the
 * preview created and added to rlCamera. A shutter tap shows a loading dialog and starts capture,
 * and the preview's success callback dismisses the dialog and opens recognition on the UI thread.
 * A gallery pick is resolved from its content URI to a file path through the MediaStore DATA
 * column.
 */
package com.tellaza.scantext.ui.takephoto;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.ui.other.CameraPreview;
import com.tellaza.scantext.ui.recophoto.RecognizePhotoActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

public class TakePhotoActivity extends BaseActivity implements View.OnClickListener {

    CameraPreview cameraView = null;
    RelativeLayout rlCamera;
    ImageView ivBack, ivTake, ivPic;
    /**
     * All three must be granted, as the all flag reports, before the preview is made; if any is
     * denied, nothing creates the preview and cameraView stays null.
     */
    String[] per = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public boolean isAllPer = false;
    /**
     * Set once the preview is added, so a later onGranted call doesn't add a second one.
     */
    private boolean isAdd = false;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_take_photo);
        type = getIntent().getIntExtra("type", 0);
        initView();
        checkPermission();
    }

    private void checkPermission() {
        XXPermissions.with(this)
                .permission(per)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        if (all && !isAdd) {
                            //权限全部允许成功，直接执行后续操作
                            cameraView = new CameraPreview(TakePhotoActivity.this);
                            // The UI work is posted with runOnUiThread, so dismissing the dialog
                            // and starting the activity run on the main thread whatever thread
                            // calls onSucc.
                            cameraView.setCaptureSuccListener(new CameraPreview.CaptureSuccListener() {
                                @Override
                                public void onSucc() {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            try {
                                                disMissLoading();
                                                Intent ii = new Intent(TakePhotoActivity.this, RecognizePhotoActivity.class);
                                                // getImage supplies the path that
                                                // RecognizePhotoActivity decodes; any exception here
                                                // is only printed, after the dialog is already gone.
                                                ii.putExtra("path", cameraView.getImage());
                                                ii.putExtra("type", type);
                                                startActivity(ii);
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }

                                        }
                                    });


                                }
                            });
                            rlCamera.addView(cameraView);
                            rlCamera.requestLayout();
                            // The preview's onResume is called only here, once, at grant time; the
                            // activity's own onResume and onPause leave it alone.
                            cameraView.onResume(TakePhotoActivity.this);
                            isAllPer = true;
                            isAdd = true;
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                    }
                });
    }

    /**
     * 初始化控件
     */
    private void initView() {

        //解除跨进程文件限制
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        // The installed policy comes from a builder with no checks enabled, so it replaces the VM
        // policy with one that detects nothing, file URI exposure included.
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        //view初始化
        rlCamera = findViewById(R.id.rl_cameraView);
        ivBack = findViewById(R.id.iv_back);
        ivTake = findViewById(R.id.iv_take);
        ivPic = findViewById(R.id.iv_tp);

        //设置监听
        ivBack.setOnClickListener(this);
        ivTake.setOnClickListener(this);
        ivPic.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        if (cameraView != null) {
            cameraView.takePicture();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_take:
                // The loading dialog stays up until onSucc dismisses it, so it is shown only when
                // there is a preview to take the picture.
                if (cameraView == null) {
                    break;
                }
                showLoading();
                takePhoto();
                break;
            case R.id.iv_tp:
                // Request code 1 marks the gallery pick for onActivityResult.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1
                && resultCode == RESULT_OK
                && null != data) {
            Uri uri = data.getData();
            //返回的是content类型的URI
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            // Only the DATA column is requested, since it holds the file path that
            // RecognizePhotoActivity later decodes.
            Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
            // A provider without a row for the picked picture gives nothing to open.
            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                String picturePath = cursor.getString(columnIndex);

                Intent ii = new Intent(TakePhotoActivity.this, RecognizePhotoActivity.class);
                ii.putExtra("path", picturePath);
                ii.putExtra("type", type);
                startActivity(ii);
            }
            // Closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
