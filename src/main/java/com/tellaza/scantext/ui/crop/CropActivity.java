/*
 * Opens a screen holding a crop view and hands it a bundled image as the picture to crop.
 */
package com.tellaza.scantext.ui.crop;

import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;

import me.pqpo.smartcropperlib.view.CropImageView;

public class CropActivity extends BaseActivity {

    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_crop);
        cropImageView = findViewById(R.id.iv_crop);
        // The bitmap is decoded on the main thread during onCreate, before the screen is first
        // drawn.
        cropImageView.setImageToCrop(BitmapFactory.decodeResource(getResources(), R.mipmap.arrow));
    }
}
