/*
 * Shows a photographed page, recognises its text online, and lets the user edit, translate,
 * rename, copy, share or save the result. For a new picture, intent extras supply the path,
 * rotation, type and language. Type 2 goes through a form POST to a handwriting endpoint with a
 * cached token; other types use the OCR SDK's general recognition. Both paths append lines to the
 * shared content buffer, fill the result box, re-enable the controls, stop the scan line and
 * toggle the result panel. When opened from a saved record, its fields fill the screen and no
 * recognition runs; save then updates that record instead of inserting a new one.
 */
package com.tellaza.scantext.ui.recophoto;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.GeneralBasicParams;
import com.baidu.ocr.sdk.model.GeneralResult;
import com.baidu.ocr.sdk.model.WordSimple;
import com.github.chrisbanes.photoview.PhotoView;
import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.db.MyFile;
import com.tellaza.scantext.db.ScanDatabase;
import com.tellaza.scantext.ui.dialog.ReNameDialog;
import com.tellaza.scantext.util.BaiduUtil;
import com.tellaza.scantext.util.Base64Util;
import com.tellaza.scantext.util.BitmapUtil;
import com.tellaza.scantext.util.ConnUtil;
import com.tellaza.scantext.util.DemoException;
import com.tellaza.scantext.util.FileUtil;
import com.tellaza.scantext.util.HttpUtil;
import com.tellaza.scantext.util.ShareUitl;
import com.tellaza.scantext.util.TimeUitl;
import com.tellaza.scantext.util.TokenHolder;
import com.tellaza.scantext.util.UiUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens for clicks on every control and the popup's items, and for the photo view's first
 * layout, which is needed before the scan line can know how far to travel.
 */
public class OnlineRecogActivity extends BaseActivity implements View.OnClickListener, View.OnLayoutChangeListener {

    /**
     * Direction of the next panel toggle: true means the next click grows the result panel from
     * 220dp to the full height of view, and false means it shrinks back.
     */
    private boolean show = true;
    /**
     * False while the panel height animation runs, so clicks on rl_show are ignored until the
     * animator's end callback sets it true again.
     */
    private boolean end = true;

    RelativeLayout rl1;
    RelativeLayout rl2;
    RelativeLayout rl3;
    RelativeLayout rl4;
    LinearLayout llContent;
    /**
     * Full height of view, read again on each toggle and used as the expanded panel height.
     */
    int contentHeight;
    ImageView ivBack;
    ImageView ivDown;
    View view;
    RelativeLayout rlShow;
    TextView tvShow;
    TextView save;
    EditText etResult;
    PopupWindow pwShare;
    Bitmap bitmap;
    TextView tvTitle;

    String title;
    String path;
    /**
     * Degrees applied to the photo view only; the bitmap itself is never rotated, so the angle is
     * stored with the record.
     */
    float rotate;
    /**
     * Values 0 and 1 pick the title and photo background, and 2 also selects the handwriting
     * request in place of the SDK call.
     */
    int mType;//文件类型


    MyFile myFile;
    TranslateAnimation animation;
    ImageView ivScan;
    PhotoView photoView;
    /**
     * Language type passed to the SDK's recognition parameters; it is null when the caller sent no
     * "lan" extra.
     */
    String lan;
    int photoViewHeight;

    /**
     * Cached handwriting access token; ext holds its expiry, compared with
     * System.currentTimeMillis(), and starts at 0 so the first getToken call refreshes.
     */
    String token;
    long ext;
    ReNameDialog reNameDialog;

    /**
     * Layout params of llContent, fetched on each toggle and changed by the animator on every
     * frame.
     */
    RelativeLayout.LayoutParams param;
    private ValueAnimator mValueAnimator;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_online_reco);

        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();

        rl1 = findViewById(R.id.rl1);
        rl2 = findViewById(R.id.rl2);
        rl3 = findViewById(R.id.rl3);
        rl4 = findViewById(R.id.rl4);
        tvTitle = findViewById(R.id.tv_title);
        ivDown = findViewById(R.id.down);
        view = findViewById(R.id.view);
        llContent = findViewById(R.id.ll_content);
        ivBack = findViewById(R.id.iv_back);
        rlShow = findViewById(R.id.rl_show);
        tvShow = findViewById(R.id.tv_show);
        save = findViewById(R.id.save);
        etResult = findViewById(R.id.result);
        photoView = findViewById(R.id.photo_view);
        photoView.addOnLayoutChangeListener(this);
        ivScan = findViewById(R.id.scan);

        title = getString(R.string.new_file);

        // True when a saved record is opened; it decides whether recognition runs and whether save
        // updates or inserts.
        isReco = getIntent().getBooleanExtra("isReco", false);
        lan = getIntent().getStringExtra("lan");


        if (isReco) {
            myFile = getIntent().getExtras().getParcelable("myfile");
            path = myFile.path;
            rotate = myFile.rotate;
            etResult.setText(myFile.content);
            // Seeds the shared buffer with the saved text; nothing is recognised again.
            content.append(myFile.content);
            mType = myFile.type;
            title = myFile.title;
            // For types 0 and 1 the saved title is replaced by the default string here; a type 2
            // record keeps its own.
            if (mType == 0) {
                title = getString(R.string.new_file);
                photoView.setBackground(null);
            } else if (mType == 1) {
                title = getString(R.string.new_file_1);
                photoView.setBackground(getResources().getDrawable(R.drawable.white_sty5));
            }

        } else {
            // A new picture brings its path, rotation (default 0) and type (default 0) as extras.
            path = getIntent().getStringExtra("picture");
            rotate = getIntent().getFloatExtra("rotate", 0);
            mType = getIntent().getIntExtra("type", 0);
            if (mType == 0) {
                title = getString(R.string.new_file);
                photoView.setBackground(null);
            } else if (mType == 1) {
                title = getString(R.string.new_file_1);
                photoView.setBackground(getResources().getDrawable(R.drawable.white_sty5));
            } else if (mType == 2) {
                title = getString(R.string.new_file_3);
            }
        }
        tvTitle.setText(title);
        // Only the view turns; save reads this angle back with getRotation, picking up any later
        // change to the view.
        photoView.setRotation(rotate);

        // This decoded bitmap is what is shown and what a new record writes out on save;
        // recognition reads the original file at path.
        bitmap = BitmapUtil.decodeFile(path, 1920, 1080);

        rl4.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        save.setOnClickListener(this);
        rl1.setOnClickListener(this);
        rl2.setOnClickListener(this);
        rl3.setOnClickListener(this);
        rlShow.setOnClickListener(this);

        // Called with the file path that textshare produces, which is then offered through the
        // system share chooser.
        ShareUitl.instance().setListener(new ShareUitl.ShareSuccListener() {
            @Override
            public void shareSucc(int type, String fileUrl) {
                Log.d("sharesucc", "path=" + fileUrl);
                shareAll(fileUrl);
            }
        });


        // One 200 ms linear animator is reused for both directions; its values are set anew on
        // each toggle.
        mValueAnimator = new ValueAnimator();
        mValueAnimator.setDuration(200);
        mValueAnimator.setInterpolator(new LinearInterpolator());
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int curValue = (int) animation.getAnimatedValue();
                // param is always set in the rl_show branch before start(), the only place this
                // animator is started.
                param.height = curValue;
                llContent.setLayoutParams(param);
                llContent.requestLayout();
            }
        });
        mValueAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                end = true;
            }

            @Override
            public void onAnimationStart(Animator animation) {
                end = false;
            }
        });

        photoView.setImageBitmap(bitmap);
        if (isReco) {
            ivScan.setVisibility(View.GONE);
        } else {
            // Rename, copy, share and save stay off until recognition finishes; translate and the
            // panel toggle stay usable.
            setEnable(false);
            if (mType == 2) {//手写
                // postRequest starts its own thread, so the call returns at once.
                postRequest();
            } else {//普通识别
                new Thread() {
                    @Override
                    public void run() {
                        recGeneralBasic(OnlineRecogActivity.this, path, new ServiceListener() {
                            @Override
                            public void onResult(String result) {
                                try {
                                    // The UI reset is posted before any parsing, so controls come
                                    // back and the panel toggles even when the result is empty or
                                    // fails to parse.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setEnable(true);
                                            stopScan();
                                            rlShow.performClick();
                                        }
                                    });

                                    // On an SDK error the listener receives the error message
                                    // instead; if that text is not JSON, the catch below leaves
                                    // the box unchanged.
                                    if (TextUtils.isEmpty(result)) {
                                        return;
                                    }
                                    Log.d("tag", "jsonObject" + result);
                                    JSONObject object = new JSONObject(result);
                                    JSONArray array = object.optJSONArray("words_result");
                                    if (array != null && array.length() > 0) {
                                        // Each words_result entry becomes one line, e.g.
                                        // [{"words":"Hello"},{"words":"World"}] appends
                                        // "Hello\nWorld\n".
                                        for (int i = 0; i < array.length(); i++) {
                                            JSONObject json = (JSONObject) array.get(i);
                                            Log.d("tag", "jb te--" + json.optString("words"));
                                            content.append(json.optString("words") + "\n");
                                        }
                                        etResult.setText(content);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }.start();
            }
        }

    }

    /**
     * Covers rename, copy, share and save only; translate (rl1) and the panel toggle are left as
     * they are.
     */
    private void setEnable(boolean enable) {
        rl2.setEnabled(enable);
        rl3.setEnabled(enable);
        rl4.setEnabled(enable);
        save.setEnabled(enable);
    }

    private void shareAll(String path) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        shareIntent.setType("*/*");
        startActivity(Intent.createChooser(shareIntent, "分享到:"));
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // For an opened record startScan never runs, so animation is null and stopScan must not be
        // called.
        if (!isReco) {
            stopScan();
        }
    }

    /**
     * Receives the SDK's raw JSON on success or the error message on failure, on whatever thread
     * the SDK calls back on.
     */
    interface ServiceListener {
        void onResult(String result);
    }

    public void recGeneralBasic(Context context, String filePath, ServiceListener listener) {

        // Starts token initialisation with the key pair; the recognition request below is issued
        // straight away without waiting for this callback.
        OCR.getInstance(context).initAccessTokenWithAkSk(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken result) {
                String token = result.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, context.getApplicationContext(), "YOUR_API_KEY", "YOUR_SECRET_KEY");


        // 通用文字识别参数设置
        GeneralBasicParams param = new GeneralBasicParams();
        // Direction detection lets the service read rotated text; the image is sent from the
        // original file, not the decoded bitmap.
        param.setLanguageType(lan);
        param.setDetectDirection(true);
        param.setImageFile(new File(filePath));

        // 调用通用文字识别服务
        OCR.getInstance(context).recognizeGeneralBasic(param, new OnResultListener<GeneralResult>() {
            @Override
            public void onResult(GeneralResult result) {
                // 调用成功，返回GeneralResult对象
                StringBuilder sb = new StringBuilder();
                // sb is only logged; the caller receives the full JSON and reads words_result from
                // it itself.
                for (WordSimple wordSimple : result.getWordList()) {
                    sb.append(wordSimple.getWords()).append("\n");
                }
                // json格式返回字符串
                Log.d("tag", "sb te--" + sb);
                listener.onResult(result.getJsonRes());
            }

            @Override
            public void onError(OCRError error) {
                // 调用失败
                listener.onResult(error.getMessage());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.back:
                finish();
                break;
            case R.id.rl4:
                // A new popup view is inflated on each open, and its four items send their clicks
                // back to this method.
                View viewShare = LayoutInflater.from(this).inflate(R.layout.pop_share, null);
                LinearLayout l1 = viewShare.findViewById(R.id.l1);
                LinearLayout l2 = viewShare.findViewById(R.id.l2);
                LinearLayout l3 = viewShare.findViewById(R.id.l3);
                LinearLayout l4 = viewShare.findViewById(R.id.l4);
                l1.setOnClickListener(this);
                l2.setOnClickListener(this);
                l3.setOnClickListener(this);
                l4.setOnClickListener(this);

                // Full-screen and focusable, so it takes touches until an item or an outside touch
                // closes it.
                pwShare = new PopupWindow(viewShare, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                // 指定popupwindow中的View可以点击
                pwShare.setTouchable(true);
                //设置点击外部可以关闭popupwindow
                pwShare.setOutsideTouchable(true);
                pwShare.showAtLocation(rl4, Gravity.NO_GRAVITY, 0, -400);
                break;
            // l1, l3 and l4 share the text in the result box, the user's edits included, under the
            // current title. l2 shares the source image file.
            case R.id.l1://转pdf
                ShareUitl.instance().textshare(this, etResult.getText().toString(), title, ShareUitl.SHARE_TYPE_PDF);
                // pwShare was set when rl4 opened the popup, which is the only way these items can
                // be clicked.
                pwShare.dismiss();
                break;
            case R.id.l2://转图片
                shareAll(path);
                pwShare.dismiss();
                break;
            case R.id.l3://转txt
                ShareUitl.instance().textshare(this, etResult.getText().toString(), title, ShareUitl.SHARE_TYPE_TEXT);
                pwShare.dismiss();
                break;
            case R.id.l4://转doc
                ShareUitl.instance().textshare(this, etResult.getText().toString(), title, ShareUitl.SHARE_TYPE_WORD);
                pwShare.dismiss();
                break;
            case R.id.rl1:
                // trans does blocking HTTP, so it runs off the main thread. The target language is
                // fixed to "en"; the text in the result box is translated.
                String source = etResult.getText().toString();
                new Thread() {
                    @Override
                    public void run() {
                        // source is read on the main thread before the thread starts, since the
                        // view must not be read from the worker.
                        trans(source, "en");
                    }
                }.start();
                break;
            case R.id.rl2:
                // The dialog starts from the current title; onAgree's title is then used by the
                // share items and by save.
                reNameDialog = new ReNameDialog(this, title, new ReNameDialog.ReNameDialogListener() {
                    @Override
                    public void onCancle() {
                        reNameDialog.dismiss();
                    }

                    @Override
                    public void onAgree(String newTitle) {
                        title = newTitle;
                        tvTitle.setText(title);
                        // An opened record keeps the new title when it is saved.
                        if (isReco) {
                            myFile.title = newTitle;
                        }
                        reNameDialog.dismiss();
                    }
                });

                reNameDialog.show();
                break;
            case R.id.rl3://复制结果
                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                // 创建普通字符型ClipData
                ClipData mClipData = ClipData.newPlainText("Label", etResult.getText().toString());
                // 将ClipData内容放到系统剪贴板里。
                cm.setPrimaryClip(mClipData);
                Toast.makeText(this, "已将内容复制到剪贴板", Toast.LENGTH_LONG).show();
                break;
            case R.id.save:
                // The text in the result box is saved, the user's edits included.
                String text = etResult.getText().toString();
                new Thread() {
                    @Override
                    public void run() {
                        // For an existing record, the text and the current rotation are copied onto
                        // myFile (a rename has already set its title) before the update.
                        if (isReco) {
                            myFile.content = text;
                            myFile.rotate = photoView.getRotation();
                            ScanDatabase.instance(OnlineRecogActivity.this).myFileDao().updateFile(myFile);
                            finish();
                        } else {
                            MyFile mFile = new MyFile();
                            mFile.content = text;
                            // The same time string is used as the image file name and as the
                            // record's time.
                            String time = TimeUitl.generateTime1(System.currentTimeMillis());
                            // The displayed bitmap is written under a folder named by the new_file
                            // string, and the returned path is stored in the record.
                            String newPath = FileUtil.saveBitmap(getString(R.string.new_file) + "/", time + ".jpg", bitmap, OnlineRecogActivity.this);
                            mFile.path = newPath;
                            mFile.time = time;
                            mFile.rotate = photoView.getRotation();
                            mFile.type = mType;
                            mFile.title = title;

                            ScanDatabase.instance(OnlineRecogActivity.this).myFileDao().insert(mFile);

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    showToast(getString(R.string.save_done));
                                    // RESULT_OK tells the caller that a new record was inserted.
                                    setResult(Activity.RESULT_OK);
                                    finish();
                                }
                            });
                        }

                    }
                }.start();
                break;
            case R.id.rl_show:
                // A click during the 200 ms animation is dropped, so show cannot get out of step
                // with the panel height.
                if (!end) {
                    return;
                }
                param = (RelativeLayout.LayoutParams) llContent.getLayoutParams();
                contentHeight = view.getHeight();
                if (!show) {
                    // Shrink: e.g. with view 1500 px tall and dp2px(220) giving 660, the panel
                    // goes from 1500 to 660 px.
                    mValueAnimator.setIntValues(contentHeight, UiUtils.dp2px(220.0f));
                    ivDown.setImageResource(R.mipmap.jt_xs);
                    tvShow.setText(getString(R.string.full_screen_text));
                } else {
                    // Grow: from the 220dp height up to view's height; the first call after
                    // recognition takes this branch because show starts true.
                    mValueAnimator.setIntValues(UiUtils.dp2px(220.0f), contentHeight);
                    ivDown.setImageResource(R.mipmap.xial);
                    tvShow.setText(getString(R.string.show_pic));
                }
                mValueAnimator.start();
                // The flag flips when the animation starts, so a later click, once end is true,
                // reverses this one.
                show = !show;
                break;
        }
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Runs on the first layout only; the listener is removed at once so the scan line is not
        // restarted on later layouts.
        photoViewHeight = photoView.getHeight();
        photoView.removeOnLayoutChangeListener(this);
        if (!isReco) {
            startScan();
        }
    }

    private void startScan() {
        // Moves from the top of the view down by its full height over 2 s, then reverses,
        // repeating until stopScan.
        animation = new TranslateAnimation(0, 0, 0, photoView.getHeight());
        animation.setDuration(2000);//设置动画持续时间
        animation.setRepeatCount(Animation.INFINITE);//设置重复次数
        animation.setRepeatMode(Animation.REVERSE);

        ivScan.setVisibility(View.VISIBLE);
        ivScan.startAnimation(animation);
    }

    private void stopScan() {
        // Cancel stops the motion, and clearing the animation keeps the hidden line from resuming.
        animation.cancel();
        ivScan.setVisibility(View.GONE);
        ivScan.setAnimation(null);
    }

    /**
     * Recognised text buffer that the result box is filled from. It is only appended to, never
     * cleared.
     */
    StringBuilder content = new StringBuilder();

    /**
     * Blocking network call, so callers must use a background thread. The connect timeout is 10s;
     * the translated lines are shown in the result box.
     */
    private void trans(String content, String target) {
        // BaiduUtil builds the query string from the text and the target language.
        String result = BaiduUtil.getTransParam(content, target);
        String url = "https://fanyi-api.baidu.com/api/trans/vip/translate?" + result;
        Log.d("tag", "url----" + url);
        try {
            URL url2 = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection con = (HttpURLConnection) url2.openConnection();
            con.setConnectTimeout(10000);
            // The whole response body is read into memory and decoded with the platform default
            // charset.
            byte[] data = ConnUtil.getInputStreamContent(con.getInputStream());
            String json = new String(data);
            System.out.println("Token result json:" + json);
            // An error answer has no trans_result and leaves the box as it is.
            JSONArray array = new JSONObject(json).getJSONArray("trans_result");
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < array.length(); i++) {
                // Each trans_result entry's dst becomes one line, e.g. two entries "Hi" and "Yes"
                // give "Hi\nYes\n".
                sb.append(array.getJSONObject(i).optString("dst")).append("\n");
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Only the box is replaced; the content buffer keeps the recognised text,
                    // while save stores whatever the box shows.
                    etResult.setText(sb);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Log.d("tag", "url----" + e.toString());
        } catch (IOException e) {
            Log.d("tag", "url----" + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Set from the "isReco" extra in onCreate; it chooses between showing a saved record and
     * running recognition.
     */
    boolean isReco = false;//是否开始识别过

    private void postRequest() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The whole image file is Base64-encoded and URL-encoded as the form field
                    // image.
                    byte[] img = FileUtil.readFileByBytes(path);
                    String imgStr = Base64Util.encode(img);
                    String params = "image=" + URLEncoder.encode(imgStr, "UTF-8");


                    // The token from getToken goes with the request; a failed refresh leaves it
                    // null on the first call.
                    String result2 = HttpUtil.post("https://aip.baidubce.com/rest/2.0/ocr/v1/handwriting", getToken(), params);
                    Log.d("tag", "result11:" + result2);

                    JSONObject object = new JSONObject(result2);
                    // Reads the "result" array; when it is missing, array is null and the loop
                    // below does not run.
                    JSONArray array = object.optJSONArray("result");
                    // Each result entry becomes one line, as in the general branch.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        content.append(array.getJSONObject(i).optString("words") + "\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after success or any exception, so the controls are always re-enabled and
                // the scan stopped.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        etResult.setText(content);
                        setEnable(true);
                        stopScan();
                        rlShow.performClick();
                    }
                });
            }
        }.start();
    }

    private String getToken() {
        // Refreshes once the stored expiry has passed; ext starts at 0, so the first call always
        // fetches.
        if (ext < System.currentTimeMillis()) {
            try {
                TokenHolder holder = new TokenHolder("YOUR_API_KEY", "YOUR_SECRET_KEY");
                holder.refresh();
                token = holder.getToken();
                // On an IOException or DemoException the old token and expiry stay, so the next
                // call tries again.
                ext = holder.getExpiresAt();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DemoException e) {
                e.printStackTrace();
            }
        }

        return token;
    }
}
