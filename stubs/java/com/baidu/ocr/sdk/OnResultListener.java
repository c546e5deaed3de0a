// Stand-in for the Baidu OCR Android SDK (not served by any registry here): only the members this app calls.
package com.baidu.ocr.sdk;

import com.baidu.ocr.sdk.exception.OCRError;

/**
 * Answer of an OCR call: exactly one of the two methods is called, on the main thread.
 */
public interface OnResultListener<T> {

    void onResult(T result);

    void onError(OCRError error);
}
