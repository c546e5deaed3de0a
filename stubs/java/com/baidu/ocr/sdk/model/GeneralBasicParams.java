// Stand-in for the Baidu OCR Android SDK (not served by any registry here): only the members this app calls.
package com.baidu.ocr.sdk.model;

import java.io.File;

/**
 * Parameters of a general_basic (text) recognition.
 */
public class GeneralBasicParams {

    private String languageType;
    private boolean detectDirection;
    private File imageFile;

    /** e.g. CHN_ENG, ENG, JAP, KOR, FRE, SPA; null leaves it to the cloud's default. */
    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public String getLanguageType() {
        return languageType;
    }

    public void setDetectDirection(boolean detectDirection) {
        this.detectDirection = detectDirection;
    }

    public boolean isDetectDirection() {
        return detectDirection;
    }

    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    public File getImageFile() {
        return imageFile;
    }
}
