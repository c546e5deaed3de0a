// Stand-in for the Baidu OCR Android SDK (not served by any registry here): only the members this app calls.
package com.baidu.ocr.sdk.exception;

/**
 * A failed OCR call: the cloud's error message, or why the cloud could not be reached.
 */
public class OCRError extends Exception {

    public OCRError(String message) {
        super(message);
    }

    public OCRError(String message, Throwable cause) {
        super(message, cause);
    }
}
