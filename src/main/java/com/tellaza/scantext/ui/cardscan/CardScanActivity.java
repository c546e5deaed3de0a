/*
 * Runs a document capture screen. A banner offers seven card kinds, and the make button on a page
 * stores its position in mPos and a capture stage in type, hides the banner and updates the
 * cameraRect overlay. A CameraPreview is added only once camera and storage permissions are all
 * granted, and the shutter works only after a kind is chosen. ID card and household register take
 * two photos in turn, stacked into one saved image, while other kinds use one photo. Every path,
 * gallery pick included, opens OnlineRecogActivity with picture, rotate 0 and type 1, then
 * finishes.
 */
package com.tellaza.scantext.ui.cardscan;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.ui.ShowAgreeActivity;
import com.tellaza.scantext.ui.custom.CameraTopRectView;
import com.tellaza.scantext.ui.other.CameraPreview;
import com.tellaza.scantext.ui.recophoto.OnlineRecogActivity;
import com.tellaza.scantext.util.FileUtil;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.zhouwei.mzbanner.MZBannerView;
import com.zhouwei.mzbanner.holder.MZHolderCreator;
import com.zhouwei.mzbanner.holder.MZViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles the back, shutter and gallery icons itself, all routed through onClick below.
 */
public class CardScanActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Assigned only inside the permission callback, so onClick and takePhoto check it for null
     * because the user can act before or without a grant.
     */
    CameraPreview cameraView = null;

    // 证件扫描类型
    int type = 0;

    /**
     * Requested together; the preview is built only when the callback reports all three granted,
     * so a partial grant leaves the screen without a camera.
     */
    String per[] = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public boolean isAllPer=false;
    /**
     * Keeps a second preview from being added if the granted callback runs more than once.
     */
    private boolean isAdd=false;
    /**
     * Filled in onCreate in the same order as ids and names, so a page's position equals its index
     * here and the mPos values tested in the capture callback.
     */
    List<MyCardBanner> list = new ArrayList<>();
    int[] ids=null;
    String[] names=null;
    private CameraTopRectView cameraRect;
    /**
     * File paths of the captured front and back of the ID card, held between the two shutter
     * presses until both are merged.
     */
    public String sfzHead;
    public String sfzBack;
    /**
     * The same two-step storage for the two household register pages.
     */
    public String hukou1,hukou2;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_card_scan);

        mMZBanner=findViewById(R.id.banner);
        mMZBanner.setIndicatorVisible(false);
        cameraRect = findViewById(R.id.camera_rect);
        //身份证
        //银行卡
        //户口本
        //护照
        //驾驶证
        //行驶证
        //房产证
        ids = new int[]{R.mipmap.icon_sfz,R.mipmap.bank_card,R.mipmap.icon_hukou,R.mipmap.icon_huzhao,R.mipmap.icon_jiazhao,R.mipmap.icon_xingshi,R.mipmap.icon_fangchan};
        names = new String[]{getString(R.string.sfz), getString(R.string.yinhangka), getString(R.string.hukou), getString(R.string.huzhao), getString(R.string.jiazhao),getString(R.string.xingshizheng), getString(R.string.fangchanzheng) };
        // The bound 7 matches both arrays; a new kind needs an entry in ids, in names and a larger
        // bound here.
        for(int i=0;i<7;i++){
            list.add(new MyCardBanner(ids[i],names[i]));
        }
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        rlCamera = findViewById(R.id.rl_cameraView);
        ivBack = findViewById(R.id.iv_back);
        ivTake = findViewById(R.id.iv_take);
        ivPic = findViewById(R.id.iv_tp);
        ivBack.setOnClickListener(this);
        ivTake.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        String tip = getString(R.string.tip);
        // sb is static and outlives this activity instance, so it is cleared before the tip and
        // privacy text are appended again; otherwise the text would repeat each time the screen
        // opens.
        sb.clear();
        sb.append(tip);
        String yinsi = getString(R.string.yinsi_1);
        SpannableString clickableSpan = new SpannableString(yinsi);
        // Only the yinsi_1 part is tinted green; the tip before it keeps the view's default color.
        clickableSpan.setSpan(new ForegroundColorSpan(ContextCompat.getColor(this,R.color.green)), 0, yinsi.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.append(clickableSpan);
        // cameraView stays null until the granted callback runs with every permission.
        checkPermission();
        mMZBanner.pause();
        mMZBanner.setPages(list, new MZHolderCreator<BannerViewHolder>() {
            @Override
            public BannerViewHolder createViewHolder() {
                return new BannerViewHolder();
            }
        });
        // Sets 5000 ms between automatic page turns.
        mMZBanner.setDelayedTime(5000);
        mMZBanner.addPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Creates the output folder used for the per-side capture files and the merged images.
        File file = new File("sdcard/baiduScanTemp/scan/");
        if(!file.exists()){
            file.mkdirs();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void checkPermission(){
        XXPermissions.with(CardScanActivity.this)
                .permission(per)
                .request(new OnPermissionCallback() {

                    @Override
                    public void onGranted(List<String> permissionList, boolean isAll) {
                        // A partial grant does nothing, and onDenied is empty, so the screen then
                        // stays without a preview.
                        if (isAll) {
                            if(!isAdd){
                                cameraView = new CameraPreview(CardScanActivity.this);
                                cameraView.setCaptureSuccListener(new CameraPreview.CaptureSuccListener(){
                                    @Override
                                    public void onSucc() {
                                        // The work is posted to the UI thread because it changes
                                        // cameraRect and starts activities.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Any exception thrown in these branches is only
                                                // printed; the loading indicator is already gone and
                                                // the screen stays open.
                                                try {
                                                    // Closes the loading shown by the shutter press
                                                    // before any branch runs.
                                                    disMissLoading();
                                                        if(mPos==0){                                //身份证
                                                            // type tracks the side: 1 means the front was just
                                                            // taken, 2 the back.
                                                            if(type==1){
                                                                sfzHead=cameraView.getImage();
                                                                // Moving to stage 2 with a new output file keeps the
                                                                // back from overwriting sfz_head.jpg, and the next
                                                                // shutter press lands in the type==2 branch.
                                                                type=2;
                                                                cameraRect.setType(type);
                                                                cameraView.setOutPutDir(new File("sdcard/baiduScanTemp/scan/sfz_back.jpg"));
                                                           }else if(type==2){
                                                                sfzBack=cameraView.getImage();
                                                                //合并成一张图
                                                                Bitmap bm1 = BitmapFactory.decodeFile(sfzHead);
                                                                Bitmap bm2 = BitmapFactory.decodeFile(sfzBack);
                                                                // Front on top, back below; the millisecond
                                                                // timestamp gives each merged file its own name.
                                                                Bitmap finalBitmap = mergeBitmap(bm1, bm2);
                                                                // The value saveBitmap returns is passed on as the
                                                                // picture path.
                                                                String s = FileUtil.saveBitmap("sdcard/baiduScanTemp/scan/", "sfz_"+System.currentTimeMillis() + ".jpg", finalBitmap);
                                                                Intent intent = new Intent(CardScanActivity.this, OnlineRecogActivity.class);
                                                                intent.putExtra("picture", s);
                                                                // Every route sends rotate 0 and type 1, whatever
                                                                // the type field holds.
                                                                intent.putExtra("rotate", 0);
                                                                intent.putExtra("type",1);
                                                                CardScanActivity.this.startActivity(intent);
                                                                CardScanActivity.this.finish();
                                                            }
                                                        }else if(mPos==1){     //银行卡
                                                            Intent intent = new Intent(CardScanActivity.this, OnlineRecogActivity.class);
                                                            intent.putExtra("picture", cameraView.getImage());
                                                            intent.putExtra("rotate", 0);
                                                            intent.putExtra("type",1);
                                                            CardScanActivity.this.startActivity(intent);
                                                            CardScanActivity.this.finish();
                                                        }else if(mPos==2){        //户口本
                                                            // The same two-stage flow as the ID card, with type
                                                            // 4 for the first page and 5 for the second, which
                                                            // is written to hukou_2.jpg.
                                                            if(type==4){
                                                                hukou1 = cameraView.getImage();
                                                                type=5;
                                                                cameraRect.setType(type);
                                                                cameraView.setOutPutDir(new File("sdcard/baiduScanTemp/scan/hukou_2.jpg"));
                                                            }else if(type==5){
                                                                hukou2 = cameraView.getImage();
                                                                //合并成一张图
                                                                Bitmap bm1 = BitmapFactory.decodeFile(hukou1);
                                                                Bitmap bm2 = BitmapFactory.decodeFile(hukou2);
                                                                Bitmap finalBitmap = mergeBitmap(bm1, bm2);
                                                                String s = FileUtil.saveBitmap("sdcard/baiduScanTemp/scan/", "hk_"+System.currentTimeMillis() + ".jpg", finalBitmap);
                                                                Intent intent = new Intent(CardScanActivity.this, OnlineRecogActivity.class);
                                                                intent.putExtra("picture", s);
                                                                intent.putExtra("rotate", 0);
                                                                intent.putExtra("type",1);
                                                                CardScanActivity.this.startActivity(intent);
                                                                CardScanActivity.this.finish();
                                                            }

                                                        }else if(mPos==3||mPos==4||mPos==5||mPos==6||mPos==7||mPos==8||mPos==9){
                                                            Intent intent = new Intent(CardScanActivity.this, OnlineRecogActivity.class);
                                                            intent.putExtra("picture", cameraView.getImage());
                                                            intent.putExtra("rotate", 0);
                                                            intent.putExtra("type",1);
                                                            CardScanActivity.this.startActivity(intent);
                                                            CardScanActivity.this.finish();
                                                        }
                                                }catch (Exception ex){
                                                    ex.printStackTrace();
                                                }
                                            }
                                        });
                                    }

                                });

                                // The preview goes into rl_cameraView and a layout pass is
                                // requested before its onResume gets this activity; isAdd then
                                // blocks a second preview.
                                rlCamera.addView(cameraView);
                                rlCamera.requestLayout();
                                cameraView.onResume(CardScanActivity.this);
                                isAllPer=true;
                                isAdd=true;
                            }
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissionList, boolean doNotAskAgain) {

                    }
                });
    }


    /**
     * Set by a banner page's make button and never cleared here, so after the first choice the
     * shutter stays enabled.
     */
    private boolean isClickMake;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
                case R.id.iv_take:
                    // The shutter is ignored until a card kind is picked with a banner's make
                    // button, and while there is no preview to take the picture.
                    if(!isClickMake||cameraView==null){
                        return;
                    }
                    // The loading shown here is dismissed in the capture callback.
                    showLoading();
                    takePhoto();
                    break;
                case R.id.iv_tp:
                    // Opens the gallery picker; request code 1 is matched in onActivityResult.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                break;
        }

    }

    public void takePhoto() {
        if (cameraView != null) {
          cameraView.takePicture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picture picked from the gallery goes on like a one-shot card.
        if (requestCode == 1 && resultCode == RESULT_OK && null != data) {
            // Asks the media store for the DATA column, the file path, of the picked item, so
            // index 0 below is that path.
            Cursor cursor = getContentResolver().query(data.getData(), new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            // A provider without a row for the picked picture gives nothing to open.
            if (cursor != null && cursor.moveToFirst()) {
                // This route does not check isClickMake, so it works before any kind is chosen.
                Intent intent = new Intent(CardScanActivity.this, OnlineRecogActivity.class);
                intent.putExtra("picture", cursor.getString(0));
                intent.putExtra("rotate", 0);
                intent.putExtra("type",1);
                startActivity(intent);
                finish();
            }
            // The cursor is closed whether or not it had a row.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    ImageView ivBack;
    ImageView ivTake;
    ImageView ivPic;
    MZBannerView mMZBanner;
    /**
     * Static, so one builder is shared by every holder and activity instance; each agree view is
     * given this same text.
     */
    static SpannableStringBuilder sb = new SpannableStringBuilder();


    /**
     * Holder for one banner page: createView inflates banner_item and wires the agree text, onBind
     * fills image and title and wires the make button.
     */
    public class BannerViewHolder implements MZViewHolder<MyCardBanner> {
        private ImageView mImageView;
        private TextView tv;
        private TextView agree,make;
        @Override
        public View createView(Context context) {
            // 返回页面布局
            View view = LayoutInflater.from(context).inflate(R.layout.banner_item, null);
            mImageView = view.findViewById(R.id.iv);
            tv =view.findViewById(R.id.title);
            agree =view.findViewById(R.id.agree);
            make=view.findViewById(R.id.make);
            agree.setText(sb);
            // Tapping the agree text opens ShowAgreeActivity with yinsi true, so the privacy text
            // is shown.
            agree.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("tag","onClick");
                    Intent i = new Intent(context,ShowAgreeActivity.class);
                    i.putExtra("yinsi",true);
                    context.startActivity(i);
                }

            });

            return view;
        }

        @Override
        public void onBind(Context context, int position, MyCardBanner data) {
            // 数据绑定
            mImageView.setImageResource(data.imageId);
            tv.setText(data.name);
            // The listener captures this page's position, which chosePos turns into mPos and type.
            make.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    isClickMake=true;
                    chosePos(position);
                }
            });

        }

        /**
         * Maps position to the first type stage: 0 to 1, 1 to 3, 2 to 4, 3 to 6, 4 and 5 to 7, 6
         * to 8; any other position keeps the previous type. Values 1 and 4 are the stages the
         * capture callback advances to 2 and 5.
         */
        public void chosePos(int position){
            mMZBanner.setVisibility(View.GONE);
            mPos=position;
            if(mPos==0){
                type=1;
                // cameraView exists only after all permissions are granted.
                if(cameraView!=null){
                    cameraView.setOutPutDir(new File("sdcard/baiduScanTemp/scan/sfz_head.jpg"));
                }
            }else if(mPos==1){
                type=3;                           //银行卡
            }else if(mPos==2){
                type=4;                            //户口本
            }else if(mPos==3){                     //护照
                type=6;
            }else if(mPos==4||mPos==5){
                type=7;                           //驾驶证,行驶证
            }else if(mPos==6){
                type=8;                           //房产证
            }else if(mPos==9){
                type=9;
            }
            // The overlay is given the type even when it was left unchanged.
            cameraRect.setType(type);
        }
        /**
         * Span that forwards clicks to the wrapped listener and draws in the paint's link color
         * without an underline.
         */
        class Clickable extends ClickableSpan implements View.OnClickListener {
            private  View.OnClickListener mListener;
            public Clickable(View.OnClickListener mListener){
                this.mListener = mListener ;
            }

            @Override
            public void onClick(View view) {
                mListener.onClick(view);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        }
    }

    RelativeLayout rlCamera;

///////////////////////合并图片/////////////////////////////////////////////////////
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap) {
        // Stacks two images on a white canvas as wide as the first; the gap of 100 is split into
        // 50 px above and below the second. Example: 1000x600 and 800x500 give 1000x1200, with the
        // second drawn at x 100, y 650. A second image wider than the first stays at x 0 and is
        // cut at the right edge.
        int w = firstBitmap.getWidth();
        int h = firstBitmap.getHeight();
        int w2 = secondBitmap.getWidth();
        int h2 = secondBitmap.getHeight();
        //以第一张图片的宽为基准，100为两张图片的间隔
        Bitmap bitmap = Bitmap.createBitmap(w, h +h2 + 100, firstBitmap.getConfig());
        Canvas bitCanvas = new Canvas(bitmap);
        // White fills the gap and any side margins around a narrower second image.
        bitCanvas.drawRGB(255,255,255);
        // 画原图
        Matrix m = new Matrix();
        bitCanvas.drawBitmap(firstBitmap, m, null);
        // 画第二张图片起始坐标
        int xc = 0;
        if (w > w2) {
            xc = (w - w2) / 2;
        }
        bitCanvas.drawBitmap(secondBitmap, xc,h +50, null);
        return bitmap;
    }

    /**
     * Banner position last chosen; it stays 0, the ID card, until a make button is pressed, and
     * the capture callback branches on it.
     */
    public int mPos=0;

}
