/*
 * Uploads a cropped table picture to a remote form-recognition service and waits for the result;
 * it sets no layout of its own. onCreate decodes the file named by the "picture" extra. A worker
 * thread then rotates the picture by the "rotate" extra, saves it, posts it base64-encoded and
 * reads a request_id from the answer. getResult polls the result endpoint about every 500 ms, each
 * time on a new thread, until ret_code is 3. It then shows the service's message, returns
 * RESULT_OK and closes. Any failure shows a failure message and closes with no result set.
 */
package com.tellaza.scantext.ui.excel;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.tellaza.scantext.R;
import com.tellaza.scantext.base.BaseActivity;
import com.tellaza.scantext.util.Base64Util;
import com.tellaza.scantext.util.BitmapUtil;
import com.tellaza.scantext.util.DemoException;
import com.tellaza.scantext.util.FileUtil;
import com.tellaza.scantext.util.GsonUtils;
import com.tellaza.scantext.util.HttpUtil;
import com.tellaza.scantext.util.TokenHolder;

import java.io.IOException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class OnLineExcelActivity extends BaseActivity {
    String token;
    /**
     * The token's expiry time, compared with System.currentTimeMillis and so read as milliseconds.
     * Its starting value of 0 forces a fetch on first use.
     */
    long ext;
    Bitmap bitmap;
    public String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        path = getIntent().getStringExtra("picture");
        // The 1280 and 720 arguments bound the decoded size. If decoding yields null, the worker's
        // createBitmap call throws, which ends in showFailure.
        bitmap = BitmapUtil.decodeFile(path, 1280, 720);
        postRequest();
    }

    private void postRequest() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The crop screen showed the picture turned by "rotate"; it is sent the same
                    // way up.
                    Matrix matrix = new Matrix();
                    matrix.postRotate(getIntent().getFloatExtra("rotate", 0));
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                    // The rotated copy is written under the new_file folder with a fixed name, and
                    // that file is read back for the upload.
                    path = FileUtil.saveBitmap(getString(R.string.new_file) + "/", "fddddddd.jpg", bitmap, OnLineExcelActivity.this);
                    // The body is form-encoded. The base64 text is URL-encoded because its '+',
                    // '/' and '=' characters would otherwise be misread inside a form field.
                    String result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/request", getToken(), "image=" + URLEncoder.encode(Base64Util.encode(FileUtil.readFileByBytes
                            (path)), "UTF-8"));
                    Log.d("tag", "result11:" + result);
                    JSONObject jsonResult = new JSONObject(result);
                    JSONArray resultArray = jsonResult.optJSONArray("result");
                    // Only the first entry's request_id is used. An answer without one (an error
                    // answer) is shown as a failure.
                    if (resultArray != null && resultArray.length() > 0) {
                        jsonResult = (JSONObject) resultArray.get(0);
                        String requestId = jsonResult.optString("request_id");
                        if (!TextUtils.isEmpty(requestId)) {
                            //requestId存在，直接访问接口获取结果
                            Thread.sleep(500);
                            getResult(requestId, "excel");
                            return;
                        }
                    }
                    showFailure();
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailure();
                }
            }
        }.start();
    }

    private String getToken() {
        // Refreshes only when the stored expiry has passed, which includes the first call. On an
        // IOException or DemoException the previous token, possibly null, is returned unchanged.
        if (ext < System.currentTimeMillis()) {
            try {
                TokenHolder holder = new
                        TokenHolder("YOUR_API_KEY", "YOUR_SECRET_KEY");
                holder.refresh();
                token = holder.getToken();
                ext = holder.getExpiresAt();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (DemoException e) {
                e.printStackTrace();
            }
        }
        return token;
    }

    private void getResult(String requestId, String request_type) {
        new Thread() {
            @Override
            public void run() {
                String result;
                try {
                    result = HttpUtil.post("https://aip.baidubce.com/rest/2.0/solution/v1/form_ocr/get_request_result", getToken(), "request_id=" + requestId);
                    JSONObject jsonAllResult = new JSONObject(result);
                    String res = jsonAllResult.optString("result");
                    // The "result" field holds JSON text; optString gives an empty string when it
                    // is missing. A null excelResult throws at ret_code, which is caught below and
                    // shown as a failure.
                    ExcelResult excelResult = GsonUtils.fromJson(res, ExcelResult.class);
                    Log.d("tag", "result22:" + excelResult.ret_code);
                    // poll until the task reports completion, then show it and close both screens
                    if (excelResult.ret_code != 3) {
                        Thread.sleep(500);
                        getResult(requestId, "");
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(excelResult.ret_msg);
                                // RESULT_OK tells the crop screen, which started this with request
                                // code 101, to close as well.
                                setResult(RESULT_OK);
                                finish();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showFailure();
                }


            }
        }.start();
    }

    /**
     * Tells the user the table was not recognised and closes, back to the crop screen, which
     * stays open for another try.
     */
    private void showFailure() {
        // This is called from worker threads, so the toast and finish are posted to the main
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showToast(getString(R.string.excel_failed));
                finish();
            }
        });
    }


}
