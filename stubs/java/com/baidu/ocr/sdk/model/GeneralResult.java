// Stand-in for the Baidu OCR Android SDK (not served by any registry here): only the members this app calls.
package com.baidu.ocr.sdk.model;

import java.util.Collections;
import java.util.List;

/**
 * Result of a general_basic recognition: the recognised lines and the cloud's raw JSON answer.
 */
public class GeneralResult {

    private final String jsonRes;
    private final List<WordSimple> wordList;

    public GeneralResult(String jsonRes, List<WordSimple> wordList) {
        this.jsonRes = jsonRes;
        this.wordList = Collections.unmodifiableList(wordList);
    }

    /** The lines of words_result, in order; empty when nothing was recognised. */
    public List<WordSimple> getWordList() {
        return wordList;
    }

    /** The cloud's answer exactly as received. */
    public String getJsonRes() {
        return jsonRes;
    }
}
